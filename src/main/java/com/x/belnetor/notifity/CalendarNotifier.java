/*
 * Builds the persistent calendar notification. Today's date comes from CalendarManager, its lunar
 * fields are filled, and its almanac is looked up in the application-wide database. The results
 * are then written into a compact and an expanded RemoteViews layout. showCalendarNotification
 * creates the high-importance "calendar" channel on Android O and later, then posts the
 * notification under id 1 with the ongoing flag and the ticker text "calendar".
 * cancelCalendarNotification later finds it among the app's active notifications by that ticker
 * text.
 */
package com.x.belnetor.notifity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.x.belnetor.MyApplication;
import com.x.belnetor.R;
import com.belnetor.almanac.db.DatabaseHelper;
import com.x.belnetor.home.MainActivity;
import com.x.belnetor.ui.calendarbase.Almanac;
import com.x.belnetor.ui.calendarbase.CalendarDate;
import com.x.belnetor.ui.calendarbase.CalendarManager;
import com.x.belnetor.ui.calendarbase.LunarFormatter;

public class CalendarNotifier {
    /**
     * Fills both layouts in place. The small view gets the date line plus at most three "do" and
     * three "don't" items. The big view gets the full lists and a ganzhi line. The date line is
     * set even when no almanac is found.
     */
    private static void updateRemoteViews(Context context, RemoteViews smallView, RemoteViews bigView) {
        CalendarDate date = CalendarManager.getToday();
        LunarFormatter.fillLunarInfo(date);
        Resources resources = context.getResources();
        String bigText = String.format(resources.getString(R.string.format_lunar_date), date.getMonth(), date.getDay(), LunarFormatter.weekName(date.getWeek()));
        smallView.setTextViewText(R.id.datetime_info, bigText);
        bigView.setTextViewText(R.id.datetime_info, bigText);
        DatabaseHelper dbh = new DatabaseHelper(context);

        SQLiteDatabase sqLiteDatabase = MyApplication.Companion.getCalendarDatabase();
        // With no open database the lookup is skipped. A null almanac then leaves every list and
        // ganzhi view as the layout defines it.
        if (sqLiteDatabase != null) {
            dbh.findAlmanac(sqLiteDatabase, date);
        }

        Almanac almanac = date.getAlmanac();
        String yiText = null, jiText = null;
        if (almanac != null) {
            // Both entries are comma-separated lists.
            String yi = almanac.dateYi;
            String ji = almanac.dateJi;
            if (!TextUtils.isEmpty(yi)) {
                // The big view shows every entry separated by spaces; for example "a,b,c,d"
                // becomes "a b c d".
                bigView.setTextViewText(R.id.do_list, yi.replace(",", " "));
                // 小视图只显示前三项
                String[] yis = yi.split(",");
                StringBuffer firstThree = new StringBuffer();
                // For the small view "a,b,c,d" yields "a b c " with a trailing space. Lists with
                // fewer than three items are kept whole.
                for (int i = 0; i < yis.length && i < 3; i++) {
                    firstThree.append(yis[i]).append(" ");
                }
                yiText = firstThree.toString();
            } else {
                // An empty or null list shows the no_available string in both views.
                yiText = context.getResources().getString(R.string.no_available);
                bigView.setTextViewText(R.id.do_list, yiText);
            }
            if (!TextUtils.isEmpty(ji)) {
                bigView.setTextViewText(R.id.dont_do_list, ji.replace(",", " "));
                String[] jis = ji.split(",");
                StringBuffer firstThree = new StringBuffer();
                for (int i = 0; i < jis.length && i < 3; i++) {
                    firstThree.append(jis[i]).append(" ");
                }
                jiText = firstThree.toString();
            } else {
                jiText = context.getResources().getString(R.string.no_available);
                bigView.setTextViewText(R.id.dont_do_list, jiText);
            }
            smallView.setTextViewText(R.id.do_list, yiText);
            smallView.setTextViewText(R.id.dont_do_list, jiText);
            if (almanac != null) {
                bigView.setViewVisibility(R.id.ganzhi_date, View.VISIBLE);
                // The ganzhi line combines the lunar month and day with the year, month and day
                // ganzhi in the format_ji_yi resource.
                bigView.setTextViewText(R.id.ganzhi_date,
                        String.format(resources.getString(R.string.format_ji_yi), almanac.lunarMonth, almanac.lunarDate, almanac.yearGanZhi, almanac.monthGanZhi, almanac.dateGanZhi));
            } else {
                bigView.setViewVisibility(R.id.ganzhi_date, View.GONE);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public static void showCalendarNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews bigRemote = new RemoteViews(context.getPackageName(), R.layout.content_big_notification);
        RemoteViews smallRemote = new RemoteViews(context.getPackageName(), R.layout.content_notification);
        // Both layouts are filled before they are handed to the builder, which keeps references to
        // them.
        updateRemoteViews(context, smallRemote, bigRemote);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "calendar");
        builder.setSmallIcon(R.drawable.ic_status_bar);
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // Auto-cancel is off, so tapping opens the app but leaves the notification in the shade.
        builder.setAutoCancel(false);
        builder.setContentIntent(pendingIntent);
        // PRIORITY_HIGH only ranks the notification below Android O. On O and later the channel
        // importance set below takes its place.
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setCustomBigContentView(bigRemote);
        builder.setCustomContentView(smallRemote);
        builder.setCustomHeadsUpContentView(smallRemote);
        // On O and later a notification needs an existing channel. The id "calendar" matches the
        // one given to the builder constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("calendar", "日历信息", importance);
            //开启指示灯
            notificationChannel.enableLights(true);
            notificationChannel.setDescription("日历信息");
            notificationChannel.setImportance(importance);
            notificationChannel.setLightColor(Color.YELLOW);
            // This replaces the name passed to the constructor, so the user-visible channel name
            // is the package name.
            notificationChannel.setName(context.getPackageName());
            // The values alternate wait and vibrate durations in milliseconds: wait 200, vibrate
            // 200, wait 1000, vibrate 200, wait 1000, vibrate 200.
            notificationChannel.setVibrationPattern(new long[]{200, 200, 1000, 200, 1000, 200});
            notificationManager.createNotificationChannel(notificationChannel);
            //使用上面创建的渠道
            builder.setChannelId("calendar");
        }
        Notification notification = builder.build();

        // These fields are set on the already built object, so they apply to what notify posts.
        // The ticker text "calendar" is the marker cancelCalendarNotification looks for.
        notification.icon = R.drawable.ic_status_bar;
        //提示栏显示的文字
        notification.tickerText = "calendar";
        //常驻通知栏
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        builder.setPublicVersion(notification);
        // Using the fixed id 1 means each call replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(1, notification);
    }

    public static void cancelCalendarNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications returns only notifications posted by this app.
        StatusBarNotification[] statusBarNotifications = notificationManager.getActiveNotifications();
        if (statusBarNotifications.length == 0) {
            return;
        }
        for (StatusBarNotification notification : statusBarNotifications) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, notifications on channel "1" are cancelled as well.
                if (notification.getNotification().getChannelId().equals("1")) {
                    notificationManager.cancel(notification.getId());
                }
            }
            CharSequence sequence = notification.getNotification().tickerText;
            if (sequence != null) {
                // Matches the ticker text set in showCalendarNotification. Every matching
                // notification is cancelled, not just the first.
                if ("calendar".equals(sequence.toString())) {
                    notificationManager.cancel(notification.getId());
                }
            }

        }
    }
}
