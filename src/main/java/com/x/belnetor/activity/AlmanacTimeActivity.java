/*
 * Lists the hours of one almanac day, one card per hour, each with its name, branch label, luck,
 * clash, direction text and yi/ji. fillHourData splits seven comma-separated Almanac fields into
 * parallel arrays indexed the same way, and HourAdapter reads them by position; hourNames sets the
 * item count. The card at currentHourIndex, derived from the current clock hour through HourUtil,
 * gets the selected backgrounds, and the list opens scrolled to it. HourSpacingDecoration pads
 * every card by fixed dimensions.
 */
package com.x.belnetor.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.x.belnetor.R;
import com.x.belnetor.home.AlmanacHomeFragment;
import com.x.belnetor.ui.KaiTextView;
import com.x.belnetor.ui.calendarbase.Almanac;
import com.x.belnetor.ui.calendarbase.HourUtil;

import java.util.Calendar;

public class AlmanacTimeActivity extends AppCompatActivity implements View.OnClickListener {
	private ImageView backButton;
	private RecyclerView hourList;
	private HourAdapter hourAdapter;
	private LinearLayoutManager layoutManager;

	private Almanac almanac;
	private String[] hourNames;
	private String[] hourLuckLevels;
	private String[] hourXiShen;
	private String[] hourCaiShen;
	private String[] hourChongSha;
	private String[] hourYi;
	private String[] hourJi;

	private KaiTextView titleView;

	private int currentHourIndex;

	/**
	 * Every other array must have at least as many entries as hourNames, because the adapter
	 * indexes all of them with the same hourIndex. A null almanac leaves the arrays and the title
	 * unset.
	 */
	private void fillHourData() {
		if (almanac == null) {
			return;
		}

		String title = String.format(getString(R.string.almanac_time_day_title), almanac.lunarMonth,
				almanac.lunarDate);
		titleView.setText(title);

		hourNames = almanac.hour.split(",");
		hourLuckLevels = almanac.hourJX.split(",");
		hourChongSha = almanac.hourShafang.split(",");
		hourXiShen = almanac.hourXishen.split(",");
		hourCaiShen = almanac.hourCaishen.split(",");
		hourYi = almanac.hourYi.split(",");
		hourJi = almanac.hourJi.split(",");
	}

	@Override
	public void onClick(final View v) {
		if (v == backButton) {
			super.finish();
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		// The intent must carry extras. almanac itself may still be null, which fillHourData and
		// getItemCount handle.
		almanac = (Almanac) data.getSerializable(AlmanacHomeFragment.Companion.getAlmanacDataKey());

		setContentView(R.layout.activity_near_time);

		backButton = findViewById(R.id.back_button);
		titleView = findViewById(R.id.title_view);
		hourList = findViewById(R.id.hour_list);
		backButton.setOnClickListener(this);
		// Runs before the adapter is attached, because getItemCount reads hourNames.
		fillHourData();
		currentHourIndex = HourUtil.getHourIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

		hourAdapter = new HourAdapter();
		layoutManager = new LinearLayoutManager(getBaseContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		hourList.setLayoutManager(layoutManager);
		// The top padding dimension is passed for both top and bottom, so each card gets equal
		// space above and below. Neighbouring cards are therefore separated by twice that value.
		HourSpacingDecoration decoration = new HourSpacingDecoration(
				getResources().getDimensionPixelSize(R.dimen.hour_cell_padding_left),
				getResources().getDimensionPixelSize(R.dimen.hour_cell_padding_top),
				getResources().getDimensionPixelSize(R.dimen.hour_cell_padding_right),
				getResources().getDimensionPixelSize(R.dimen.hour_cell_padding_top));
		hourList.addItemDecoration(decoration);
		hourList.setAdapter(hourAdapter);
		// This is the same index as currentHourIndex, so the list opens on the highlighted card.
		int index = HourUtil.getHourIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		hourList.scrollToPosition(index);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class HourAdapter extends RecyclerView.Adapter<HourAdapter.HourHolder> {

		@Override
		public void onBindViewHolder(@NonNull final HourHolder holder, final int position) {
			int count = hourNames.length;
			// The item count equals hourNames.length, so the modulo leaves position unchanged. For
			// example, with 5 names, position 3 reads index 3 in every array.
			int hourIndex = position % count;
			String hourName = hourNames[hourIndex];
			String luckDesc = hourLuckLevels[hourIndex];
			String xiShen = hourXiShen[hourIndex];
			String caiShen = hourCaiShen[hourIndex];
			String chongSha = hourChongSha[hourIndex];

			String yi = hourYi[hourIndex];
			String ji = hourJi[hourIndex];
			String title = String.format(getString(R.string.almanac_hour_position_title), xiShen,
					caiShen);

			// An empty yi or ji is shown as the almanac_empty_string placeholder rather than as a
			// blank label.
			String emptyString = getResources().getString(R.string.almanac_empty_string);
			if (TextUtils.isEmpty(yi)) {
				yi = emptyString;
			}
			if (TextUtils.isEmpty(ji)) {
				ji = emptyString;
			}
			holder.bindHour(hourName, HourUtil.getHourBranch(hourIndex), luckDesc, chongSha, title, yi, ji,
					position == currentHourIndex);
		}

		@NonNull
		@Override
		public HourHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
			View view = LayoutInflater.from(getBaseContext())
					.inflate(R.layout.ui_cell_hour_item, parent, false);
			return new HourHolder(view);
		}

		@Override
		public int getItemCount() {
			// A null almanac yields no items, so hourNames is never read.
			return almanac == null ? 0 : hourNames.length;
		}

		public class HourHolder extends RecyclerView.ViewHolder {

			private LinearLayout rowContainer;
			private KaiTextView hourTitle;
			private KaiTextView branchLabel;
			private KaiTextView luckLabel;
			private KaiTextView shaLabel;
			private KaiTextView directionLabel;
			private KaiTextView yiLabel;
			private KaiTextView jiLabel;
			private FrameLayout backgroundHolder;

			public HourHolder(final View itemView) {
				super(itemView);
				hourTitle = itemView.findViewById(R.id.hour_title);
				hourTitle.setBold(true);
				branchLabel = itemView.findViewById(R.id.hour_branch);
				luckLabel = itemView.findViewById(R.id.hour_luck);
				shaLabel = itemView.findViewById(R.id.hour_sha);
				shaLabel.setBold(true);
				directionLabel = itemView.findViewById(R.id.hour_pos_info);
				yiLabel = itemView.findViewById(R.id.hour_yi);
				jiLabel = itemView.findViewById(R.id.hour_ji);
				backgroundHolder = itemView.findViewById(R.id.hour_item);
				rowContainer = itemView.findViewById(R.id.hour_holder);
			}

			private void bindHour(String hour, String branch, String luckDesc, String chongSha,
					String positionInfo, String yi, String ji, boolean currentSelected) {
				hourTitle.setText(hour);
				branchLabel.setText(branch);
				luckLabel.setText(luckDesc);
				// Only an exact "吉" gets the red background. Any other text, including an empty
				// one, gets gray.
				if (TextUtils.equals(luckDesc, "吉")) {
					luckLabel.setBackgroundResource(R.drawable.ui_almanac_hour_luck_bg_red);
				} else {
					luckLabel.setBackgroundResource(R.drawable.ui_almanac_hour_luck_bg_gray);
				}
				shaLabel.setText(chongSha);
				directionLabel.setText(positionInfo);
				yiLabel.setText(yi);
				jiLabel.setText(ji);
				// Both branches set backgrounds because holders are recycled. Without this, a card
				// that was once highlighted would keep the selected look at another position.
				if (currentSelected) {
					backgroundHolder.setBackgroundResource(R.drawable.ui_hour_item_bg_selected);
					rowContainer.setBackgroundResource(R.drawable.ui_hour_item_row_selected);
				} else {
					backgroundHolder.setBackgroundResource(R.drawable.ui_hour_item_bg_normal);
					rowContainer.setBackgroundResource(R.drawable.ui_hour_item_row_normal);
				}
			}
		}
	}

	public class HourSpacingDecoration extends RecyclerView.ItemDecoration {

		private int left;
		private int right;
		private int bottom;
		private int top;

		public HourSpacingDecoration(final int left, final int top, final int right,
				final int bottom) {
			this.left = left;
			this.right = right;
			this.bottom = bottom;
			this.top = top;
		}

		@Override
		public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
				final RecyclerView.State state) {
			// The same offsets apply to every item, including the first and the last.
			outRect.left = left;
			outRect.right = right;
			outRect.bottom = bottom;
			outRect.top = top;
		}
	}
}
