/*
 * Drives the almanac screens under Robolectric and checks what they show against rows read
 * straight from the bundled SQLite databases. openAlmanacPage builds MainActivity, picks a fixed
 * day through the activity's ViewModel and switches to the almanac tab. Each test then clicks into
 * a screen and passes the intent the previous activity recorded to follow, which builds the next
 * activity from it. Expected values come from day, which reads one cale_data column for a date,
 * and from the cale_dict lookup in assertFromDict. This way the tests track the data rather than
 * fixed strings.
 */
package com.x.belnetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.x.belnetor.MyApplication;
import com.x.belnetor.R;
import com.x.belnetor.home.MainActivity;
import com.x.belnetor.home.MainActivityViewModel;
import com.x.belnetor.ui.calendarbase.CalendarDate;
import com.x.belnetor.ui.calendarbase.HourUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The 2000dp height lets lists bind many rows at once, so findViewHolderForAdapterPosition finds
 * positions a normal screen would leave unbound. The decode test shrinks the height on purpose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlmanacScreensTest {
    /**
     * The date is written in the format stored in cale_data's field2, which is the column day and
     * the notification lookups filter on.
     */
    private static final String DAY = "2027/05/20";
    /**
     * Kept so the check-list test can hand an intent back to this same MainActivity through
     * newIntent.
     */
    private ActivityController<MainActivity> main;

    /** MainActivity on the almanac tab with DAY selected. */
    private MainActivity openAlmanacPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        CalendarDate date = new CalendarDate();
        date.setYear(2027);
        date.setMonth(5);
        date.setDay(20);
        // The date goes in through the activity's ViewModel rather than an intent. The tab click
        // and idle that follow let the page pick it up and lay out.
        new ViewModelProvider(a).get(MainActivityViewModel.class).selectCalendar(date);
        a.findViewById(R.id.tab_almanac).performClick();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first column of the first row and assumes a row exists, since reading from a
     * cursor with no rows throws. try-with-resources closes the cursor.
     */
    private static String query(SQLiteDatabase db, String sql, String arg) {
        try (Cursor c = db.rawQuery(sql, new String[]{arg})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * The column name is concatenated into the SQL because identifiers cannot be bound; only the
     * date is a bound argument.
     */
    private static String day(String column, String date) {
        return query(MyApplication.Companion.getCalendarDatabase(),
                "select " + column + " from cale_data where field2 = ?", date);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each call sees the
     * next start. Building from that exact intent passes its extras to the new activity.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, intent).setup().get();
    }

    /** The first item of a decode section is one of the day's names with its cale_dict text. */
    private static void assertFromDict(View section, int container, String names) {
        // Only the first child is checked. Its title must be one of the comma-separated names, and
        // its content must be the field4 text that cale_dict stores under that name in field3.
        View item = ((ViewGroup) section.findViewById(container)).getChildAt(0);
        String name = text(item, R.id.item_title);
        assertTrue(Arrays.asList(names.split(",")).contains(name));
        assertEquals(query(MyApplication.Companion.getDictDatabase(),
                "select field4 from cale_dict where field3 = ?", name), text(item, R.id.item_content));
    }

    @Test
    public void almanacPageShowsTheChosenDay() {
        View page = openAlmanacPage().getWindow().getDecorView();
        // The page replaces the stored commas with two spaces, so a stored "a,b" appears as "a
        // b".
        assertEquals(day("field15", DAY).replace(",", "  "), text(page, R.id.view_yi));
        assertEquals(day("field16", DAY).replace(",", "  "), text(page, R.id.view_ji));
        assertEquals(day("field28", DAY), text(page, R.id.view_zhi_shen));
        // The first child of con_jishen shows the first two names joined by two spaces, so the
        // day's field17 must hold at least two names.
        String[] jishen = day("field17", DAY).split(",");
        assertEquals(jishen[0] + "  " + jishen[1],
                ((TextView) ((ViewGroup) page.findViewById(R.id.con_jishen)).getChildAt(0)).getText().toString());
    }

    /** The page's view is made anew when its fragment is attached again; it keeps six sections. */
    @Test
    public void almanacPageRebuiltKeepsItsSections() {
        // Fragment 1 is taken to be the almanac page. Detaching and attaching it destroys and
        // recreates its view while the fragment object stays, and the adapter count is read from
        // the rebuilt list.
        FragmentManager fm = openAlmanacPage().getSupportFragmentManager();
        Fragment page = fm.getFragments().get(1);
        fm.beginTransaction().detach(page).commitNow();
        fm.beginTransaction().attach(page).commitNow();
        idle();
        assertEquals(6, ((RecyclerView) page.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Counts open connections whose name ends in cale_dict.db, using SQLiteDebug's process-wide
     * stats.
     */
    private static int openDictDatabases() {
        int count = 0;
        for (SQLiteDebug.DbStats db : SQLiteDebug.getDatabaseInfo().dbStats) {
            count += db.dbName.endsWith("cale_dict.db") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void decodeFillsSectionsFromDictAndScrollsToTappedTitle() {
        MainActivity a = openAlmanacPage();
        // Tapping the section title with this tag opens the decode screen, which must land on that
        // section.
        a.getWindow().getDecorView().findViewWithTag("吉神").performClick();
        // The height drops to 470dp before the decode activity is built, so fewer sections are
        // bound. A null holder at position 0 then shows the list opened scrolled away from the
        // top.
        RuntimeEnvironment.setQualifiers("h470dp");
        int dictDatabases = openDictDatabases();
        AlmanacDecodeActivity decode = follow(a, AlmanacDecodeActivity.class);
        // The sections read the app's open dictionary; binding them opens no other connection.
        assertTrue(openDictDatabases() <= dictDatabases);
        RecyclerView list = decode.findViewById(R.id.detail_list);
        // Position 6 is the section for the tapped tag, and its first item must come from the
        // day's field17 names.
        assertFromDict(list.findViewHolderForAdapterPosition(6).itemView, R.id.container,
                day("field17", DAY));
        assertNull(list.findViewHolderForAdapterPosition(0));

        RecyclerView titles = decode.findViewById(R.id.day_list);
        // Tapping the first title scrolls the list back to the top; three seconds of idle let the
        // smooth scroll finish before the first visible position is read.
        titles.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        View yiji = list.findViewHolderForAdapterPosition(0).itemView;
        assertFromDict(yiji, R.id.yi_container, day("field15", DAY));
        assertFromDict(yiji, R.id.ji_container, day("field16", DAY));
    }

    @Test
    public void hourScreenMarksOnlyTheCurrentHour() {
        MainActivity a = openAlmanacPage();
        // There are two routes into the hour screen, from the first hour text and from con_16's
        // parent. The first activity is only checked for its class; the second one is inspected.
        a.findViewById(R.id.view_hour_text_0).performClick();
        follow(a, AlmanacTimeActivity.class);
        ((View) a.findViewById(R.id.con_16).getParent()).performClick();
        RecyclerView list = follow(a, AlmanacTimeActivity.class).findViewById(R.id.hour_list);
        assertEquals(12, list.getAdapter().getItemCount());
        // The expected mark comes from the real clock through HourUtil, so the row that must be
        // highlighted changes with the time the test runs.
        int now = HourUtil.getHourIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        // The list is scrolled to the current hour, so which neighbours are laid out depends on the time.
        int shown = 0;
        for (int i = 0; i < 12; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                // The shadow reports which resource the background drawable was created from. The
                // current row must use the selected drawable, and every other bound row the normal
                // one.
                assertEquals(i == now ? R.drawable.ui_hour_item_bg_selected : R.drawable.ui_hour_item_bg_normal,
                        shadowOf(holder.itemView.getBackground()).getCreatedFromResId());
                shown++;
            }
        }
        // Requires the current row plus at least one other to be bound, so the loop compared more
        // than a lone selected row.
        assertTrue(list.findViewHolderForAdapterPosition(now) != null && shown > 1);
    }

    @Test
    public void checkListLeadsThroughDaySearchToMainAtTheTappedDay() {
        MainActivity a = openAlmanacPage();
        a.findViewById(R.id.view_check_list).performClick();
        AlmanacCheckListActivity checkList = follow(a, AlmanacCheckListActivity.class);
        GridView grid = checkList.findViewById(R.id.alma_list);
        // Clicks the first grid cell. Its text is the name the day search runs on, and it is
        // checked below against the chosen day's yi column.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AlmanacDayCheckActivity search = follow(checkList, AlmanacDayCheckActivity.class);
        ((ExpandableListView) search.findViewById(R.id.alma_days)).getChildAt(1).performClick();

        // Tapping the list's second row must start MainActivity with the chosen day as a
        // serializable Calendar extra.
        Intent back = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        CalendarDate date = (CalendarDate) back.getSerializableExtra("Calendar");
        assertTrue(day("field15", date.formatString()).contains(((TextView) grid.getChildAt(0)).getText()));
        // The intent is delivered back to the MainActivity built in openAlmanacPage. Its title
        // must show that day with dots in place of slashes, so 2027/06/03 would appear as
        // 2027.06.03.
        main.newIntent(back);
        idle();
        assertEquals(date.formatString().replace('/', '.'), text(a.getWindow().getDecorView(), R.id.title_date_config));
    }

    @Test
    public void daySearchFollowsWeekendAndYiJiChoices() {
        // Built directly with the almanac_name extra, skipping the check list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlmanacDayCheckActivity.class)
                .putExtra("almanac_name", "求嗣");
        AlmanacDayCheckActivity search = Robolectric.buildActivity(AlmanacDayCheckActivity.class, intent).setup().get();
        ExpandableListAdapter days = ((ExpandableListView) search.findViewById(R.id.alma_days)).getExpandableListAdapter();
        // After the weekend filter, every listed day's week value must be one of the two
        // characters in "六日".
        search.findViewById(R.id.alma_weekend).performClick();
        assertTrue(days.getGroupCount() > 0);
        for (int g = 0; g < days.getGroupCount(); g++) {
            for (int c = 0; c < days.getChildrenCount(g); c++) {
                assertTrue("六日".contains(((CalendarDate) days.getChild(g, c)).getAlmanac().week));
            }
        }
        // With the same name switched to ji, the data must contain no day listing it, so no groups
        // remain.
        search.findViewById(R.id.alma_ji).performClick();
        assertEquals(0, days.getGroupCount());
    }
}
