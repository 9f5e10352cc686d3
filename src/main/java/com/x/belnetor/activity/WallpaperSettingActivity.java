/*
 * Previews three bundled video clips as muted, looping wallpapers and applies the selected one as
 * a live wallpaper. Tapping a tab stores the clip's resource URI and a fixed name in videoUri and
 * wallpaperName, plays the clip, updates the title and slides the indicator line under the tab.
 * The apply button hands the current pair to CalendarVideoWallpaperService. When a result with
 * request code 1110 arrives and the video wallpaper is active, the chosen name is reported to
 * AnalyticsHelper. Playback pauses and resumes with the activity.
 */
package com.x.belnetor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.x.belnetor.R;
import com.x.belnetor.ui.KaiTextView;
import com.x.belnetor.util.AnalyticsHelper;
import com.x.belnetor.wallpaper.CalendarVideoWallpaperService;

/**
 * app壁纸设置的入口页面
 */
public class WallpaperSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private VideoView videoView;
    private KaiTextView blessingView;
    private KaiTextView wealthView;
    private KaiTextView patriotismView;
    private View indicatorView;

    /**
     * The tab whose clip is showing; it starts as the blessing tab, so tapping that tab first does
     * nothing.
     */
    private View selectedView;

    /**
     * android.resource URI of the clip being previewed; applyWallpaper reads it, so it must always
     * match the selected tab.
     */
    private String videoUri;

    /**
     * Passed with the URI to the wallpaper service and used as the analytics label.
     */
    private String wallpaperName;

    private RelativeLayout tabLayout;

    private KaiTextView nameView;

    private View applyView;

    private void applyWallpaper() {
        CalendarVideoWallpaperService.setVideoWallpaper(this, videoUri, wallpaperName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is recorded unless the video wallpaper is active when the result for request
        // 1110 arrives.
        if (requestCode == 1110) {
            if (CalendarVideoWallpaperService.isVideoWallpaperActive(this)) {
                AnalyticsHelper.trackWallpaper(this, wallpaperName);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == applyView) {
            applyWallpaper();
        } else {
            // Tapping the current tab again returns early, so the clip is not reloaded from the
            // start.
            if (selectedView == v) {
                return;
            }

            selectedView = v;
            moveIndicator(selectedView);

            if (v == blessingView) {
                videoUri = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_blessing;
                wallpaperName = "祈福";
                videoView.setVideoURI(Uri.parse(videoUri));
                videoView.start();
                nameView.setText(R.string.wallpaper_name_blessing);
            } else if (v == wealthView) {
                videoUri = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_wealth;
                wallpaperName = "招财";
                videoView.setVideoURI(Uri.parse(videoUri));
                videoView.start();
                nameView.setText(R.string.wallpaper_name_wealth);
            } else if (v == patriotismView) {
                videoUri = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_patriotism;
                wallpaperName = "爱国";
                videoView.setVideoURI(Uri.parse(videoUri));
                videoView.start();
                nameView.setText(R.string.wallpaper_name_patriotism);
            }
        }
    }

    /**
     * Looks for the view among tabLayout's direct children and shifts the indicator by half the
     * tab's width to the left of its x. For a tab at x 300 with width 120, translationX becomes
     * 300 - 60 = 240. The width is halved with integer division, so an odd width drops the half
     * pixel.
     */
    private void moveIndicator(View view) {
        int childCount = tabLayout.getChildCount();

        // 计算选择线的左边位
        for (int i = 0; i < childCount; i++) {
            View child = tabLayout.getChildAt(i);
            if (child == view) {
                float x = child.getX() - child.getWidth() / 2;
                indicatorView.setTranslationX(x);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallpaper_setting);

        videoView = findViewById(R.id.videoView);
        indicatorView = findViewById(R.id.line_view);
        nameView = findViewById(R.id.title_view);
        tabLayout = findViewById(R.id.tab_layout);

        wealthView = findViewById(R.id.wealth_button);
        blessingView = findViewById(R.id.blessing_button);
        patriotismView = findViewById(R.id.patriotism_button);

        applyView = findViewById(R.id.apply_button);

        wealthView.setOnClickListener(this);
        blessingView.setOnClickListener(this);
        patriotismView.setOnClickListener(this);
        applyView.setOnClickListener(this);


        // The blessing clip is loaded up front, matching selectedView below, so apply works before
        // any tab is tapped.
        videoUri = "android.resource://" + getPackageName() + "/" + R.raw.wallpaper_blessing;
        wallpaperName = "祈福";
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.start();

        selectedView = blessingView;


        // One listener set here mutes and loops every clip, including those loaded later through
        // setVideoURI, because each of them goes through prepare.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setVolume(0f, 0f);
                mp.setLooping(true);
            }
        });

        // Posted so that it runs after layout, when the tab's x and width are known; called
        // directly here, both would still be zero.
        selectedView.post(new Runnable() {
            @Override
            public void run() {
                moveIndicator(selectedView);
            }
        });

        AnalyticsHelper.trackPageShow(this, "wallpaper_setting");
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }
}
