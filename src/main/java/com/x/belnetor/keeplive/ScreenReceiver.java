package com.x.belnetor.keeplive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the keep-live activity when the screen goes off and closes it when the screen comes on
 * or the user unlocks.
 */
public class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // KeepLiveManager registers only SCREEN_OFF, SCREEN_ON and USER_PRESENT.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            KeepLiveManager.getInstance().startKeepLiveActivity(context);
        } else {
            KeepLiveManager.getInstance().finishKeepLiveActivity(context);
        }
    }
}
