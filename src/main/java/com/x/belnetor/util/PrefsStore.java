/*
 * Singleton over the default SharedPreferences holding two boolean flags: notifications enabled
 * and CTA confirmed. Every method takes a Context, but only the first call uses it to open the
 * preferences. Later contexts are ignored once the field is set.
 */
package com.x.belnetor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {
    private SharedPreferences preferences;
    private static final String PREF_NOTIFICATION = "PREF_NOTIFICATION";
    private static final String PREF_CTA_CONFIRMED = "PREF_CTA_CONFIRMED";

    public static PrefsStore getInstance() {
        // The holder idiom creates the instance on the first getInstance call, and the JVM runs
        // that class initialisation once even across threads.
        return SingletonHolder.instance;
    }

    private void ensurePreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    private PrefsStore() {
    }

    public void setNotificationEnabled(Context context, boolean enabled) {
        ensurePreferences(context);
        // apply writes to disk in the background, but it updates the in-memory values at once, so
        // a read right after sees the new value.
        preferences.edit().putBoolean(PREF_NOTIFICATION, enabled).apply();
    }

    public void setCtaConfirmed(Context context, boolean confirmed) {
        ensurePreferences(context);
        preferences.edit().putBoolean(PREF_CTA_CONFIRMED, confirmed).apply();
    }

    public boolean isNotificationEnabled(Context context) {
        ensurePreferences(context);
        // Notifications count as enabled until turned off, while the CTA flag stays false until it
        // is explicitly set.
        return preferences.getBoolean(PREF_NOTIFICATION, true);
    }

    public boolean isCtaConfirmed(Context context) {
        ensurePreferences(context);
        return preferences.getBoolean(PREF_CTA_CONFIRMED, false);
    }

    private static class SingletonHolder {
        private final static PrefsStore instance = new PrefsStore();
    }
}
