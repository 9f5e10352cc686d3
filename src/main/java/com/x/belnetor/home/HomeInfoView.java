/*
 * Shows a home-screen date card. The constructor inflates the layout into this view and caches its
 * five text views. Callers then push the day number, month caption, festival name,
 * days-to-festival countdown and ganzhi date through the setters. Each setter formats a string
 * resource and writes to cached views, so none may run before initViews has filled the fields.
 */
package com.x.belnetor.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.x.belnetor.R;
import com.x.belnetor.ui.KaiTextView;

public class HomeInfoView extends RelativeLayout {

    private KaiTextView dayText;
    private KaiTextView monthText;
    private KaiTextView festivalNameView;
    private KaiTextView festivalCountdownView;
    private KaiTextView ganZhiView;

    public HomeInfoView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing true attaches the inflated layout to this RelativeLayout, so the returned view
        // is this and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.home_info_view, this, true);
        monthText = view.findViewById(R.id.calendar_month);
        monthText.setBold(true);
        dayText = view.findViewById(R.id.calendar_day);
        dayText.setBold(true);
        festivalNameView = view.findViewById(R.id.festival_name);
        festivalNameView.setBold(true);
        ganZhiView = view.findViewById(R.id.ganzhi_info);
        festivalCountdownView = view.findViewById(R.id.festival_countdown);
        // The four bold calls use fake bold, so each view keeps the kaiti typeface set by
        // KaiTextView.
        festivalCountdownView.setBold(false);
    }

    public void setFestivalDayLeft(int days) {
        // Zero picks the fixed "today" string. Any other value, negatives included, is formatted
        // into the day-left resource and parsed as HTML, so that resource may carry markup.
        if (days == 0) {
            festivalCountdownView.setText(getResources().getString(R.string.format_festival_today));
        } else {
            festivalCountdownView.setText(Html.fromHtml(String.format(getResources().getString(R.string.format_festival_day_left), days)));
        }
    }

    public void setFestivalName(String name) {
        festivalNameView.setText(name);
    }

    public void setDate(int month, int day) {
        dayText.setText(String.valueOf(day));
        // The month number fills the format_days resource, while the day is written as a bare
        // number.
        monthText.setText(String.format(getResources().getString(R.string.format_days), month));
    }

    public void setGanZhi(String year, String month, String day) {
        // The three ganzhi parts fill the format_date_ganzhi resource in year, month, day order.
        ganZhiView.setText(String.format(getResources().getString(R.string.format_date_ganzhi), year, month, day));
    }
}
