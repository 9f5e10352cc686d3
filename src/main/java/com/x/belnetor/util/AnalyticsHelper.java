/*
 * Wraps the Umeng SDK. preInitUmeng and initUmeng configure reporting, and the two track methods
 * send the "wallpaper" and "show" events. Each event's parameter map starts from buildBaseParams,
 * which puts the general device id under "device_id", and then adds one key of its own.
 */
package com.x.belnetor.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    public static void trackWallpaper(Context context, String name) {
        Map<String, Object> map = buildBaseParams(context);
        map.put("wallpaper_name", name);
        MobclickAgent.onEventObject(context, "wallpaper", map);
    }

    public static String[] getDeviceIds(Context context) {
        // Slot 0 holds the general device id and slot 1 the MAC. Both stay null when the context
        // is null. If the lookup throws, any slot not yet filled stays null.
        String[] ids = new String[2];

        if (context != null) {
            try {
                ids[0] = DeviceConfig.getDeviceIdForGeneral(context);
                ids[1] = DeviceConfig.getMac(context);
            } catch (Exception ignored) {
            }
        }

        return ids;
    }

    public static void initUmeng(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void preInitUmeng(Context context) {
        // Logging is enabled before pre-initialisation, which uses the same key and channel as
        // initUmeng.
        UMConfigure.setLogEnabled(true);
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "umeng");
    }

    public static void trackPageShow(Context context, String page) {
        Map<String, Object> map = buildBaseParams(context);
        map.put("page", page);
        MobclickAgent.onEventObject(context, "show", map);
    }

    private static Map<String, Object> buildBaseParams(Context context) {
        Map<String, Object> map = new HashMap<>();

        // A null id is still stored, since HashMap accepts null values.
        map.put("device_id", getDeviceIds(context)[0]);
        return map;
    }
}
