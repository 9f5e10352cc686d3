/*
 * Shows the searchable yi/ji names from a string array as a grid. A tap starts
 * AlmanacDayCheckActivity with the tapped name under the key from AlmanacHomeFragment, and that
 * activity reads the name back with the same key.
 */
package com.x.belnetor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.x.belnetor.R;
import com.x.belnetor.home.AlmanacHomeFragment;
import com.x.belnetor.ui.KaiTextView;

/**
 * Lists the yi/ji items that can be searched. A tap opens the day search for that item.
 */
public class AlmanacCheckListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alma_activity_check_list);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        ((KaiTextView) findViewById(R.id.title_view)).setText(R.string.alma_check_title);
        String[] names = getResources().getStringArray(R.array.alma_check_items);
        GridView grid = findViewById(R.id.alma_list);
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.alma_check_item, names));
        // position indexes names directly because the adapter was built from that same array, in
        // the same order.
        grid.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, AlmanacDayCheckActivity.class).putExtra(
                        AlmanacHomeFragment.Companion.getAlmanacNameKey(), names[position])));
    }
}
