/*
 * Expandable list adapter that shows days grouped under DayGroup headers. Each header shows its
 * title, a day count and an arrow that reflects expansion. Each child row shows one CalendarDate
 * with its date, weekday, lunar date, gan-zhi, almanac entries and distance from today. Data
 * arrives through setGroups, and the list stays empty until then. Rows are built in code as inner
 * view classes and reused through convertView, so each bind sets every shown field. Tapping a row
 * opens MainActivity with that day as an extra.
 */
package com.x.belnetor.calendarlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.x.belnetor.R;
import com.x.belnetor.home.MainActivity;
import com.x.belnetor.ui.KaiTextView;
import com.x.belnetor.ui.calendarbase.Almanac;
import com.x.belnetor.ui.calendarbase.CalendarDate;
import com.x.belnetor.ui.calendarbase.CalendarManager;
import com.x.belnetor.ui.calendarbase.LunarFormatter;

import java.util.List;

public class CalendarListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Captured once at construction and used by every row's difference-from-today text.
     */
    private CalendarDate today;

    private List<DayGroup> groups;

    public CalendarListAdapter(Context context) {
        this.context = context;
        today = CalendarManager.getToday();
    }

    @Override
    public int getGroupCount() {
        // groups stays null until setGroups gets a list, so the counts report 0 instead of
        // throwing.
        if(groups == null) {
            return 0;
        }

        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }

        return groups.get(groupPosition).getDays().size();
    }

    @Override
    public DayGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public CalendarDate getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getDays().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list cannot use ids to track rows across
        // data changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A header is created only when there is no view to reuse; the bind below rewrites
        // everything it shows.
        if (convertView == null) {
            convertView = new GroupHeaderView(context);
        }
        DayGroup data = getGroup(groupPosition);
        GroupHeaderView headerView = (GroupHeaderView) convertView;
        headerView.bindGroup(data);

        // 第一组不需要分隔线
        headerView.setDividerVisible(groupPosition != 0);

        // The arrow's selected state stands for expanded, so the drawable used for selected gives
        // the expanded look.
        headerView.setExpanded(isExpanded);

        return convertView;
    }

    /**
     * A null list is ignored and the current groups are kept. The list is held by reference, so
     * later changes to it appear only after notifyDataSetChanged.
     */
    public void setGroups(List<DayGroup> groups) {
        if (groups == null) {
            return;
        }

        this.groups = groups;
        notifyDataSetChanged();
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new DayItemView(context);
        }
        CalendarDate data = getChild(groupPosition, childPosition);

        DayItemView itemView = (DayItemView) convertView;
        itemView.bindDay(data);
        // Only the last day of a group shows a divider, which separates it from the next header.
        itemView.setDividerVisible(isLastChild);



        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Because children are not selectable, taps are handled by each row's own click listener
        // set in DayItemView.
        return false;
    }


    /**
     * One day row, inflated from a layout into itself. Its click listener reads the CalendarDate
     * from the view tag, so bindDay must set the tag before a tap can open the right day.
     */
    private class DayItemView extends RelativeLayout {
        private KaiTextView yearMonthView;
        private KaiTextView dayView;
        private KaiTextView weekView;
        private KaiTextView lunarView;
        private KaiTextView xingxiuView;
        private KaiTextView zhishenView;
        private KaiTextView differView;

        private View dividerView;

        private Context context;

        public DayItemView(Context context) {
            super(context);
            this.context = context;

            // The row is inflated with the adapter's context; the adapter creates these rows only
            // with that same context.
            LayoutInflater inflater = LayoutInflater.from(CalendarListAdapter.this.context);

            View view = inflater.inflate(R.layout.sub_calendar_date_layout, this);

            yearMonthView = view.findViewById(R.id.year_month_info);
            dayView = view.findViewById(R.id.date_info);
            weekView = view.findViewById(R.id.week_info);
            lunarView = view.findViewById(R.id.lunar_info);
            zhishenView = view.findViewById(R.id.zhishen_info);
            xingxiuView = view.findViewById(R.id.xingxiu_info);
            differView = view.findViewById(R.id.differ_info);
            dividerView = view.findViewById(R.id.divider);

            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.group_day_item_min_height));

            view.setBackgroundColor(Color.WHITE);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the day bound last, so a reused row opens the date it
                    // currently shows.
                    CalendarDate day = (CalendarDate) v.getTag();
                    Intent intent = new Intent(context, MainActivity.class);
                    Bundle bundle = new Bundle();
                    // Sent under the key "Calendar"; putSerializable accepts the day only because
                    // CalendarDate is Serializable.
                    bundle.putSerializable("Calendar", day);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }

        public void setDividerVisible(boolean visible) {
            dividerView.setVisibility(visible ? VISIBLE : GONE);
        }

        @SuppressLint("StringFormatMatches")
        public void bindDay(CalendarDate day) {
            setTag(day);
            Resources res = context.getResources();

            // The month is written without padding, so month 3 appears as ".3", while the day
            // below is padded.
            yearMonthView.setText(day.getYear() + "." + day.getMonth());

            String dayValue;
            int dayDate = day.getDay();
            // Pads single-digit days to two digits: day 7 becomes "07", and day 12 stays "12".
            if (dayDate < 10) {
                dayValue = "0" + dayDate;
            } else {
                dayValue = String.valueOf(dayDate);
            }

            dayView.setText(dayValue);
            Almanac almanac = day.getAlmanac();
            weekView.setText(String.format(res.getString(R.string.calendar_overview_week, almanac.week)));


            // The first argument joins the lunar month name, built from the lunar month and its
            // leap value, with the lunar day name. After it come the year, month and day gan-zhi
            // and the solar year, in the order the string resource expects.
            String lunar = String.format(res.getString(R.string.calendar_lunar_info,
                    LunarFormatter.getLunarMonthName(day.getLunarCalendar().getMonth(), day.getLunarCalendar().getLeapMonth())
                            + LunarFormatter.getLunarDayName(day.getLunarCalendar().getDay()),
                    almanac.yearGanZhi, almanac.monthGanZhi, almanac.dateGanZhi,
                    day.getYear()
            ));
            lunarView.setText(lunar);

            String zhishen = String.format(res.getString(R.string.calendar_overview_zhishen_info, almanac.zhishen, almanac.jianchu));
            zhishenView.setText(zhishen);
            String xingxiu = String.format(res.getString(R.string.calendar_overview_xingxiu_info, almanac.xingxiu));
            xingxiuView.setText(xingxiu);

            // day.differ(today) gives the distance from today, and the formatted text is parsed as
            // HTML so that markup in the resource is shown as styling.
            String differ = String.format(getResources().getString(R.string.calendar_overview_differ_info), day.differ(today));
            differView.setText(Html.fromHtml(differ));
        }
    }

    /**
     * Group header row; it sets no click listener of its own, so expanding and collapsing stays
     * with the list.
     */
    private class GroupHeaderView extends LinearLayout {

        public ImageView arrowView;
        public KaiTextView countView;
        public KaiTextView titleView;
        public View dividerView;

        public GroupHeaderView(Context context) {
            super(context);

            LayoutInflater inflater = LayoutInflater.from(CalendarListAdapter.this.context);

            View view = inflater.inflate(R.layout.sub_calendar_group_header_layout, this);

            arrowView = view.findViewById(R.id.time_arrow);
            titleView = view.findViewById(R.id.time_title);
            countView = view.findViewById(R.id.time_count);

            dividerView  = view.findViewById(R.id.divider);

            setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.group_title_view_min_height));

            setOrientation(LinearLayout.VERTICAL);

            view.setBackgroundColor(Color.WHITE);
        }

        public void bindGroup(DayGroup data) {
            titleView.setText(data.title);
            // The count is the size of the group's day list, formatted into a resource string and
            // rendered as HTML.
            countView.setText(Html.fromHtml(String.format(getResources().getString(R.string.days_count_summarize), data.days.size())));
        }


        public void setExpanded(boolean expanded) {
            arrowView.setSelected(expanded);
            Log.d("lihua", "expanded" + expanded);
        }

        public void setDividerVisible(boolean visible) {
            dividerView.setVisibility(visible ? VISIBLE : GONE);
        }

    }
}
