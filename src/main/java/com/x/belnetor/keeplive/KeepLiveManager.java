/*
 * Process-wide singleton that registers one receiver for screen-off, screen-on and user-present
 * broadcasts, and launches and tracks a KeepLiveActivity. The activity is held only through a weak
 * reference, so the manager never keeps a destroyed activity in memory. finishKeepLiveActivity
 * reaches only an activity that was last passed to setKeepLiveActivity. unregisterScreenReceiver
 * undoes only the most recent registerScreenReceiver.
 */
package com.x.belnetor.keeplive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.x.belnetor.activity.KeepLiveActivity;

import java.lang.ref.WeakReference;

public class KeepLiveManager {
    private static final KeepLiveManager instance = new KeepLiveManager();
    private WeakReference<KeepLiveActivity> keepLiveActivity;
    private ScreenReceiver screenReceiver;

    private KeepLiveManager() {
    }

    public static KeepLiveManager getInstance() {
        return instance;
    }

    public void registerScreenReceiver(Context context) {
        // Each call replaces the stored receiver, so only the latest registered instance can be
        // unregistered later.
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(screenReceiver, filter);
    }

    public void startKeepLiveActivity(Context context) {
        Log.d("keeplive","startKeepLiveActivity");
        Intent intent = new Intent(context, KeepLiveActivity.class);
        // NEW_TASK lets the activity start from a non-activity context such as a service or
        // broadcast receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void unregisterScreenReceiver(Context context) {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            // Clearing the field turns a repeated unregister into a no-op instead of a second
            // unregisterReceiver call.
            screenReceiver = null;
        }
    }

    public void setKeepLiveActivity(KeepLiveActivity activity) {
        // At most one activity is tracked. Any earlier one that is still alive is finished and its
        // reference cleared before the new one is stored.
        if(keepLiveActivity != null) {
            // the previous activity may already have been collected
            KeepLiveActivity previous = keepLiveActivity.get();
            if (previous != null) {
                previous.finish();
            }
            keepLiveActivity.clear();
        }
        Log.d("keeplive","=======setKeepLiveActivity " + activity);
        keepLiveActivity = new WeakReference<KeepLiveActivity>(activity);
    }

    public void finishKeepLiveActivity(Context context){
        Log.d("keeplive","finish0"+ keepLiveActivity);
        // Finishing leaves the weak reference in place. A later setKeepLiveActivity clears it.
        if (keepLiveActivity != null && keepLiveActivity.get()!=null){
            Log.d("keeplive","finish10"+ keepLiveActivity.get());
            keepLiveActivity.get().finish();
        }
    }
}
