/*
 * Splash screen that opens MainActivity after a two-second countdown, or sooner when the skip view
 * is tapped, and then finishes itself. Both paths go through goToMain.
 */
package com.x.belnetor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.x.belnetor.R;
import com.x.belnetor.home.MainActivity;

/**
 * 一个时间较短的闪屏页面
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    private CountDownTimer countDownTimer;

    private View skipView;

    /**
     * 启动计时器
     */
    private void startCountdown() {
        // Runs 2000 ms in total with a tick every 1000 ms; the ticks do nothing, so only onFinish
        // has an effect.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                goToMain();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        skipView = findViewById(R.id.skip_view);
        skipView.setOnClickListener(this);

        startCountdown();

        placeholder();
    }

    @Override
    protected void onDestroy() {
        // A splash left before the timer ends does not open the main screen afterwards.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void placeholder() {

    }

    public void goToMain() {
        // Cancelling here means that, after a skip tap, the pending onFinish cannot start
        // MainActivity a second time.
        countDownTimer.cancel();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back on the main screen does not
        // return here.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (skipView == v) {
            goToMain();
        }
    }
}
