/*
 * Shows one of two bundled HTML pages in a WebView that is created in code and used as the whole
 * content view, with the page chosen from the "type" extra sent by the caller.
 */
package com.x.belnetor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 隐私相关的Activity，通过type判断哪种类型的隐私相关问题
 */

public class PrivacyActivity extends AppCompatActivity {

    private String pageUrl = "file:///android_asset/policy_privacy.html";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);

        setContentView(webView);

        Intent intent = getIntent();
        pageUrl = intent.getStringExtra("type");

        String url;
        // The constant is on the left, so a missing extra (null) does not throw; any value other
        // than the exact agreement path shows the privacy policy.
        if ("file:///android_asset/services_agreement.html".equals(pageUrl)) {
            url = "file:///android_asset/services_agreement.html";
        } else {
            url = "file:///android_asset/policy_privacy.html";
        }

        webView.loadUrl(url);
    }
}
