// Stand-in for the umeng analytics SDK, which is not served.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /**
     * Every event given, as the event id followed by its parameters.
     */
    public static final List<String> events = new ArrayList<>();

    public enum PageMode {
        AUTO
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        String event = eventId + " " + params;
        events.add(event);
        Log.d("MobclickAgent", event);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
