/*
 * Shrinks its window to a single pixel in the top-left corner and hands itself to KeepLiveManager,
 * which ScreenReceiver asks to start it on screen off and to finish it on screen on or unlock.
 */
package com.x.belnetor.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.x.belnetor.keeplive.KeepLiveManager;

/**
 * 一像素的保活页面：熄屏时打开，亮屏或解锁时关闭
 */
public class KeepLiveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        KeepLiveManager.getInstance().setKeepLiveActivity(this);
    }
}
