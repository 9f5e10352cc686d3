/*
 * Looks up one yi/ji name, passed in by AlmanacCheckListActivity, in the dictionary database to
 * show its description. It then lists matching days from the calendar database in an expandable
 * list. Both the yi/ji radio group and the weekend box call search(), which reads their current
 * state, queries from today and expands every resulting month group.
 */
package com.x.belnetor.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.belnetor.almanac.db.DatabaseHelper;
import com.x.belnetor.MyApplication;
import com.x.belnetor.R;
import com.x.belnetor.calendarlist.CalendarListAdapter;
import com.x.belnetor.home.AlmanacHomeFragment;
import com.x.belnetor.ui.KaiTextView;
import com.x.belnetor.ui.calendarbase.AlmanacItem;
import com.x.belnetor.ui.calendarbase.CalendarManager;

/**
 * Shows one yi/ji item with its description and the coming days whose yi (or ji) holds it,
 * grouped by month. The search runs again whenever the yi/ji or weekend choice changes.
 */
public class AlmanacDayCheckActivity extends AppCompatActivity {
    /** Months listed at most. */
    private static final int MAX_GROUPS = 12;

    private String name;
    private DatabaseHelper dbHelper;
    private RadioGroup kindGroup;
    private CheckBox weekendBox;
    private ExpandableListView dayList;
    private CalendarListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alma_activity_day_check);
        name = getIntent().getStringExtra(AlmanacHomeFragment.Companion.getAlmanacNameKey());
        dbHelper = new DatabaseHelper(this);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
        ((KaiTextView) findViewById(R.id.title_view)).setText(name);
        // A name with no dictionary entry leaves the description view as the layout has it.
        AlmanacItem item = dbHelper.queryDictEntry(MyApplication.Companion.getDictDatabase(), name);
        if (item != null) {
            ((KaiTextView) findViewById(R.id.alma_desc)).setText(item.desc);
        }
        kindGroup = findViewById(R.id.alma_kind);
        weekendBox = findViewById(R.id.alma_weekend);
        dayList = findViewById(R.id.alma_days);
        adapter = new CalendarListAdapter(this);
        dayList.setAdapter(adapter);
        // Both listeners and the first search() come after every view and the adapter are
        // assigned, since search() uses each of them.
        kindGroup.setOnCheckedChangeListener((group, checkedId) -> search());
        weekendBox.setOnCheckedChangeListener((button, checked) -> search());
        search();
    }

    private void search() {
        // Any checked id other than alma_ji searches with kind 0, including none checked (-1).
        int kind = kindGroup.getCheckedRadioButtonId() == R.id.alma_ji ? 1 : 0;
        adapter.setGroups(dbHelper.searchByKeyword(MyApplication.Companion.getCalendarDatabase(),
                name, weekendBox.isChecked(), MAX_GROUPS, CalendarManager.getToday(), kind));
        // Each new result is expanded in full so its days show without tapping a month.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            dayList.expandGroup(i);
        }
    }
}
