/*
 * Shows a decoded almanac day as a list of ten section titles beside a list of ten detail cells,
 * both driven by the shared selectedPosition. The Almanac arrives as a serializable intent extra,
 * and an optional "almanac_key" extra picks the first section by title. Tapping a title updates
 * selectedPosition, rebinds the titles so the highlight moves, and smooth-scrolls the detail list.
 * scrollPending and the scroll listener finish moves to cells that start off screen. Each detail
 * cell fills itself through loadItems, which either builds the clash entry from the almanac text
 * or looks entries up in the dictionary database by section index.
 */
package com.x.belnetor.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.x.belnetor.MyApplication;
import com.x.belnetor.R;
import com.belnetor.almanac.db.DatabaseHelper;
import com.x.belnetor.home.AlmanacHomeFragment;
import com.x.belnetor.ui.KaiTextView;
import com.x.belnetor.ui.calendarbase.Almanac;
import com.x.belnetor.ui.calendarbase.AlmanacItem;

import java.util.ArrayList;
import java.util.List;

public class AlmanacDecodeActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Order matters: each title's index is its position in both lists, the case number in
	 * InfoHolder.bind and the type handed to loadItems, where 0 is the yi/ji cell and 2 is the
	 * clash entry.
	 */
	private static final String[] ITEM_TITLES = new String[]{
			"宜忌", "五行", "冲煞", "彭祖", "值神", "星宿", "吉神", "凶煞", "胎神", "建除"
	};

	/**
	 * Parallel to ITEM_TITLES by index. An empty entry makes InfoHolder.bind hide its content
	 * view, and YiJiHolder never reads entry 0.
	 */
	private static final String[] ITEM_DESCRIPTIONS = new String[]{
			"",
			"今日的日柱干支纳音。",
			"",
			"指天干地支记日中的某日或者当日里的某时不要做某事否则会发生某事。",
			"古人认为每天都有一个星神值日，如果遇到青龙、明堂、金匮、天德、玉堂、司命六个吉神值日，诸事皆宜，称为黄道吉日。如果遇到天刑、朱雀、白虎、天牢、玄武、勾陈六个凶神当道，或遇到天象异常如日食、月食、日中黑子、彗星见、变星见、陨石坠等，这一天就是不吉利的，称为黑道凶日。",
			"二十八星宿，又名二十八舍或二十八星，它把南中天的恒星分为二十八群，且其沿黄道或天球赤道（地球赤道延申到天上）所分布的一圈星宿。它分为四组，又称四象、四兽、四维、四方神，每组各有七个星宿，其起源至今尚不完全清楚。",
			"宜接近，会有吉利的神明。吉神或凶神统称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。",
			"应远离，会有冲煞犯不好的事发生的神明。吉神或凶神统称为神煞，一般代表的是天干地支特殊组合的关系，有年、月、日、时四类神煞。",
			"所谓胎神，就是胎儿的神识，与胎儿的成长安危息息相关。民间相信，从孕妇怀孕开始到生产以后的百日内，都有胎神常在左右，他可能在孕妇房间，也可能在周遭的任何器物上，因此胎神每日的位置所在，就不可以随意敲打或移动物件，以免对胎儿不利，甚至造成孕妇的流产。",
			"指建、除、满、平、定、执、破、危、成、收、开、闭。在农历中值星即以此十二字为序，周而复始。",
	};

	private ImageView backButton;
	private KaiTextView titleView;
	private RecyclerView titleList;
	private RecyclerView detailList;
	/**
	 * Layout manager of detailList. scrollToSection and the scroll listener read its first and
	 * last visible positions from it.
	 */
	private LinearLayoutManager layoutManager;
	private TitleAdapter titleAdapter;
	private DetailAdapter detailAdapter;
	private int selectedTextColor;
	private int normalTextColor;
	private int selectedBackgroundColor;
	private int normalBackgroundColor;
	/**
	 * Set when scrollToSection targets a cell below the visible range. The next onScrolled clears
	 * it and tries to align that cell with the top.
	 */
	private boolean scrollPending;
	private DatabaseHelper dbHelper;

	private Almanac almanac;
	/**
	 * One index into ITEM_TITLES shared by both lists. The title list highlights it and the detail
	 * list scrolls to it.
	 */
	private int selectedPosition = 0;

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			super.finish();
		} else if (v instanceof KaiTextView) {
			// Apart from backButton, only title cells register this listener. TitleHolder.bind tags
			// each one with its position.
			selectedPosition = (Integer) v.getTag();
			selectSection(selectedPosition);
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new DatabaseHelper(this);
		Resources resources = getResources();
		selectedTextColor = resources.getColor(R.color.almanac_decode_day_selected_text_color);
		normalTextColor = resources.getColor(R.color.almanac_decode_day_normal_text_color);
		selectedBackgroundColor =
				resources.getColor(R.color.almanac_decode_day_selected_background_color);
		normalBackgroundColor =
				resources.getColor(R.color.almanac_decode_day_normal_background_color);
		// The intent must carry extras, because data is used here and again below for almanac_key.
		Bundle data = getIntent().getExtras();
		almanac = (Almanac) data.getSerializable(AlmanacHomeFragment.Companion.getAlmanacDataKey());

		// Views are looked up only after the layout is set.
		setContentView(R.layout.activity_almanac_decode);

		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		titleView = findViewById(R.id.title_view);
		titleView.setText(R.string.almanac_decode_title_2);
		titleList = findViewById(R.id.day_list);
		detailList = findViewById(R.id.detail_list);
		layoutManager = new LinearLayoutManager(this);
		detailList.setLayoutManager(layoutManager);

		// indexOfTitle falls back to 0 for an unknown title, so the yi/ji section is selected. A
		// missing or empty key also keeps 0.
		String key = data.getString("almanac_key");
		if (!TextUtils.isEmpty(key)) {
			selectedPosition = indexOfTitle(key);
		}

		// The adapters are created after selectedPosition and the colors are set, because
		// TitleHolder.bind reads them on the first layout.
		titleAdapter = new TitleAdapter();
		detailAdapter = new DetailAdapter();

		titleList.setAdapter(titleAdapter);
		detailList.setAdapter(detailAdapter);
		detailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The target was off screen: once it has scrolled in, move it to the top.
				if (scrollPending) {
					scrollPending = false;
					// Child index of the target. For example, with the first visible item at 3 and
					// selectedPosition 7, the target is child 4. If that child is not attached
					// yet, the flag is still cleared and no correction runs.
					int targetIndex = selectedPosition - layoutManager.findFirstVisibleItemPosition();
					if (targetIndex >= 0 && targetIndex < recyclerView.getChildCount()) {
						View item = recyclerView.getChildAt(targetIndex);
						// Scrolling by the child's top offset brings its top edge to the top of
						// the list.
						recyclerView.smoothScrollBy(0, item.getTop());
					}
				}
			}
		});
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
		// Jumps without animation, so the chosen section is in view on first display and whenever
		// the activity resumes.
		detailList.scrollToPosition(selectedPosition);
	}

	/**
	 * Handles three cases. A position at or before firstPosition goes straight to smoothScrollToPosition. One up to
	 * lastPosition is moved by its child's top offset. One past lastPosition sets scrollPending so
	 * onScrolled finishes the move.
	 */
	public void scrollToSection(int position) {
		int firstPosition = layoutManager.findFirstVisibleItemPosition();
		int lastPosition = layoutManager.findLastVisibleItemPosition();
		if (position <= firstPosition) {
			detailList.smoothScrollToPosition(position);
		} else if (position <= lastPosition) {
			// The visible child index is the adapter position minus the first visible one. With
			// first 2 and position 4 this is child 2, and its top offset is the distance to
			// scroll.
			View view = detailList.getChildAt(position - firstPosition);
			int top = view.getTop();
			detailList.smoothScrollBy(0, top);
		} else {
			detailList.smoothScrollToPosition(position);
			scrollPending = true;
		}
	}

	public void selectSection(int position) {
		// Rebinds every title cell so the highlight follows selectedPosition, which onClick sets
		// before calling this.
		titleAdapter.notifyDataSetChanged();
		scrollToSection(position);
	}

	private int indexOfTitle(String title) {
		for (int i = 0; i < ITEM_TITLES.length; i++) {
			if (TextUtils.equals(title, ITEM_TITLES[i])) {
				return i;
			}
		}
		return 0;
	}

	private List<AlmanacItem> loadItems(int type, String value) {
		// A null or empty value gives an empty list, so the cell shows only its title and
		// description.
		if (TextUtils.isEmpty(value)) {
			return new ArrayList<>(0);
		}
		String[] datas = value.split(",");
		// The clash entry is described from its own text instead of the dictionary.
		if (type == 2) {
			List<AlmanacItem> items = new ArrayList<>(0);
			String chongStr = datas[0].substring(datas[0].length() - 1);
			String shaStr = datas[1].substring(datas[1].length() - 1);
			AlmanacItem item = new AlmanacItem();
			item.desc = String
					.format(getResources().getString(R.string.almanac_decode_desc_chong_sha),
							chongStr, shaStr, shaStr);
			item.name = datas[0] + " " + datas[1];
			items.add(item);
			return items;
		}

		// Quoted, comma separated list for the dictionary lookup.
		StringBuffer ids = new StringBuffer();
		ids.append("(");
		for (int i = 0; i < datas.length; i++) {
			ids.append("\"");
			ids.append(datas[i]);
			ids.append("\"");
			if (i != datas.length - 1) {
				ids.append(",");
			}
		}
		ids.append(")");
		SQLiteDatabase db = MyApplication.Companion.getDictDatabase();
		if (db != null) {
			// The dictionary type is one above the section index: position 0 queries type 1 and
			// position 9 queries type 10. Without a dictionary database the section lists nothing.
			return dbHelper.queryDictEntriesIn(db, type + 1, ids.toString());
		} else {
			return new ArrayList<>(0);
		}
	}

	private class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.InfoHolder> {
		@Override
		public void onBindViewHolder(@NonNull final InfoHolder holder, final int position) {
			holder.bind(position);
		}

		@Override
		public int getItemCount() {
			return ITEM_TITLES.length;
		}

		@NonNull
		@Override
		public InfoHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
			// Only position 0 gets view type 0, so YiJiHolder only ever binds the yi/ji section.
			if (viewType == 0) {
				View view = LayoutInflater.from(getBaseContext())
						.inflate(R.layout.ui_info_cell_yiji, parent, false);
				return new YiJiHolder(view);
			} else {
				View view = LayoutInflater.from(getBaseContext())
						.inflate(R.layout.ui_info_cell_normal, parent, false);
				return new InfoHolder(view);
			}
		}

		@Override
		public int getItemViewType(final int position) {
			if (position == 0) {
				return 0;
			}
			return 1;
		}

		public class InfoHolder extends RecyclerView.ViewHolder {
			private KaiTextView titleView;
			private KaiTextView contentView;
			private LinearLayout container;
			private LinearLayout.LayoutParams itemParams;

			public InfoHolder(final View itemView) {
				super(itemView);
				// A bottom margin between the added item views.
				itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.setMargins(0, 0, 0,
						getResources().getDimensionPixelSize(R.dimen.almanac_decode_item_margin));
				container = itemView.findViewById(R.id.container);
				titleView = itemView.findViewById(R.id.info_title);
				contentView = itemView.findViewById(R.id.info_content);
			}

			/**
			 * Inflated without a parent and then added with itemParams, so each row gets the
			 * shared full-width layout and bottom margin.
			 */
			public void addItem(ViewGroup parent, String title, String content) {
				View view = LayoutInflater.from(getBaseContext())
						.inflate(R.layout.ui_almanac_decode_chong_item, null, false);
				KaiTextView titleView = view.findViewById(R.id.item_title);
				titleView.setBold(true);
				KaiTextView contentView = view.findViewById(R.id.item_content);
				titleView.setText(title);
				contentView.setText(content);
				parent.addView(view, itemParams);
			}

			public void bind(int position) {
				titleView.setText(ITEM_TITLES[position]);
				String desc = ITEM_DESCRIPTIONS[position];
				if (TextUtils.isEmpty(desc)) {
					contentView.setVisibility(View.GONE);
				} else {
					contentView.setVisibility(View.VISIBLE);
					contentView.setText(desc);
				}

				// Holders are recycled across positions, so rows from an earlier binding are
				// removed before new ones are added.
				container.removeAllViews();
				String value = null;
				// There is no case 0 because that position uses YiJiHolder. Any unmatched position
				// leaves value null, and loadItems then returns nothing.
				switch (position) {
					case 1:
						value = almanac.wuxing;
						break;
					case 2:
						value = almanac.chongsha;
						break;
					case 3:
						value = almanac.pzbj;
						break;
					case 4:
						value = almanac.zhishen;
						break;
					case 5:
						value = almanac.xingxiu;
						break;
					case 6:
						value = almanac.jishen;
						break;
					case 7:
						value = almanac.xiongsha;
						break;
					case 8:
						value = almanac.taishen;
						break;
					case 9:
						value = almanac.jianchu;
						break;
				}

				List<AlmanacItem> data = loadItems(position, value);
				for (AlmanacItem item : data) {
					addItem(container, item.name, item.desc);
				}
			}
		}

		public class YiJiHolder extends InfoHolder {
			private LinearLayout yiContainer;
			private LinearLayout jiContainer;
			private KaiTextView titleView;
			/**
			 * The yi and ji containers are never cleared, so bind fills them once per holder.
			 * Later rebinds keep the rows already added, which stay correct because this holder
			 * only shows position 0.
			 */
			private boolean bound = false;

			public YiJiHolder(final View itemView) {
				super(itemView);
				yiContainer = itemView.findViewById(R.id.yi_container);
				jiContainer = itemView.findViewById(R.id.ji_container);
				titleView = itemView.findViewById(R.id.info_title);
			}

			@Override
			public void bind(final int position) {
				if (bound) {
					return;
				}
				titleView.setText(ITEM_TITLES[position]);

				// Both lists use section 0, so the dictionary lookup uses type 1 for yi and ji
				// alike.
				List<AlmanacItem> yiItems = loadItems(position, almanac.dateYi);
				List<AlmanacItem> jiItems = loadItems(position, almanac.dateJi);
				for (AlmanacItem item : yiItems) {
					addItem(yiContainer, item.name, item.desc);
				}
				for (AlmanacItem item : jiItems) {
					addItem(jiContainer, item.name, item.desc);
				}
				bound = true;
			}
		}
	}

	private class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleHolder> {
		@Override
		public void onBindViewHolder(@NonNull final TitleHolder holder, final int position) {
			holder.bind(position);
		}

		@Override
		public int getItemCount() {
			return ITEM_TITLES.length;
		}

		@NonNull
		@Override
		public TitleHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
			KaiTextView view = (KaiTextView) LayoutInflater.from(getBaseContext())
					.inflate(R.layout.ui_almanac_decode_day_cell, parent, false);
			// The activity handles the click, and onClick reads the position tag set in
			// TitleHolder.bind.
			view.setOnClickListener(AlmanacDecodeActivity.this);
			return new TitleHolder(view);
		}

		public class TitleHolder extends RecyclerView.ViewHolder {
			KaiTextView label;

			public TitleHolder(@NonNull final KaiTextView itemView) {
				super(itemView);
				label = itemView;
			}

			public void bind(int position) {
				// The tag carries the adapter position as an Integer for onClick. The colors are
				// chosen by comparing against selectedPosition at bind time.
				label.setTag(position);
				label.setText(ITEM_TITLES[position]);
				label.setBackgroundColor(
						position == selectedPosition ? selectedBackgroundColor :
								normalBackgroundColor);
				label.setTextColor(
						position == selectedPosition ? selectedTextColor : normalTextColor);
			}
		}
	}
}
