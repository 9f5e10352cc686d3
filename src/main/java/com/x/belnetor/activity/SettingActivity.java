/*
 * Settings screen that shows the app name with its version, opens the privacy policy or the
 * services agreement in PrivacyActivity, and toggles the calendar notification. The switch starts
 * from the flag kept in PrefsStore, and each change both shows or cancels the notification through
 * CalendarNotifier and writes the new value back, so the stored flag and the visible notification
 * move together. Both buttons share one onClick, which tells them apart by comparing the clicked
 * view with the stored references.
 */
package com.x.belnetor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.x.belnetor.R;
import com.x.belnetor.notifity.CalendarNotifier;
import com.x.belnetor.ui.KaiTextView;
import com.x.belnetor.util.PrefsStore;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    private View agreementButton;
    private View privacyButton;

    private KaiTextView titleView;
    private Switch notifySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);

        titleView = findViewById(R.id.app_name_version);

        KaiTextView versionTitle = findViewById(R.id.version_title);
        versionTitle.setBold(true);

        titleView.setBold(true);
        titleView.setText(getAppVersionTitle());

        agreementButton = findViewById(R.id.agreement_setting_btn);
        privacyButton = findViewById(R.id.privacy_btn);

        agreementButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        notifySwitch = findViewById(R.id.notification_setting_btn);
        // The saved state is applied before the listener is attached below, so restoring it does
        // not fire a change that would show or cancel the notification again.
        notifySwitch.setChecked(PrefsStore.getInstance().isNotificationEnabled(getApplicationContext()));

        notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNotificationEnabled(isChecked);
                PrefsStore.getInstance().setNotificationEnabled(getApplicationContext(), isChecked);
            }
        });

    }

    /**
     * Joins the app name, two spaces and versionName; with version 1.2 the title reads name + "
     * 1.2". If the package info cannot be read, only the name is shown.
     */
    private String getAppVersionTitle() {
        String appName = getResources().getString(R.string.app_name);

        PackageInfo info = getPackageInfo(this, getPackageName());

        if (info != null) {
            return appName + "  " + info.versionName;
        }

        return appName;
    }

    /**
     * Returns null instead of throwing when the package is not found; the caller here passes this
     * app's own package name.
     */
    private PackageInfo getPackageInfo(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void clear(View view) {
        finish();
    }

    /**
     * The extra carries the asset path that PrivacyActivity compares against to pick its page, so
     * the two strings must match exactly.
     */
    public void openPrivacyPolicy() {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);

        intent.putExtra("type", "file:///android_asset/policy_privacy.html");

        startActivity(intent);
    }

    /**
     * This path is the one value PrivacyActivity treats as the agreement; any other value shows
     * the privacy policy.
     */
    public void openServicesAgreement() {
        Intent intent = new Intent(getApplicationContext(), PrivacyActivity.class);

        intent.putExtra("type", "file:///android_asset/services_agreement.html");

        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (privacyButton == view) {
            openPrivacyPolicy();
        } else if (agreementButton == view) {
            openServicesAgreement();
        }
    }

    /**
     * Only shows or cancels the notification; saving the choice to PrefsStore is done by the
     * switch listener right after this call.
     */
    public void setNotificationEnabled(boolean enabled) {
        if (enabled) {
            CalendarNotifier.showCalendarNotification(this);
        } else {
            CalendarNotifier.cancelCalendarNotification(this);
        }
    }
}
