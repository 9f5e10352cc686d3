/*
 * Shows a muted, looping video as the live wallpaper. The static helpers check whether this
 * service is the active wallpaper and either open the system picker for it or just store the new
 * video path. Both routes save the path in default SharedPreferences under one key, and the engine
 * reads it with a bundled raw video as the fallback. The engine releases its player when it is
 * hidden while playing, then recreates it at the saved position when it becomes visible. Any
 * playback error clears the wallpaper.
 */
package com.x.belnetor.wallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.x.belnetor.R;
import com.x.belnetor.util.AnalyticsHelper;

import java.io.IOException;

public class CalendarVideoWallpaperService extends WallpaperService {

    /**
     * This is the preference key shared by savePathPreference and getVideoPath.
     */
    private static final String ACTION_VIDEO_PATH = "action_video_path";

    /**
     * 检查是否是视频壁纸
     *
     * @return true: 是视频壁纸
     */
    public static boolean isVideoWallpaperActive(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // The active wallpaper is matched by this service's fully qualified class name, written as
        // a literal string.
        return info != null && "com.x.belnetor.wallpaper.CalendarVideoWallpaperService".equals(info.getServiceName());
    }

    /**
     * If the service is not active, this saves the path and opens the picker without tracking. If
     * the service is already active, a non-empty path is saved and tracked, and an empty path
     * changes nothing. A running engine picks up a new path only when it next creates a player.
     */
    public static void setVideoWallpaper(Activity context, String filePath, String wallpaperName) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        if (info == null || !"com.x.belnetor.wallpaper.CalendarVideoWallpaperService".equals(info.getServiceName())) {
            requestLiveWallpaper(context, filePath);
            return;
        }
        if (!TextUtils.isEmpty(filePath)) {
            persistVideoPath(context, filePath);
            AnalyticsHelper.trackWallpaper(context, wallpaperName);
        }
    }

    /**
     * Preference保存路径
     */
    private static void savePathPreference(Context context, String path) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ACTION_VIDEO_PATH, path);
        // apply writes to disk in the background, but the new value can be read at once within the
        // process.
        editor.apply();
    }

    public static void clearWallpaper(Context context) {
        try {
            // This resets the system to its default wallpaper; a failure is only printed.
            WallpaperManager.getInstance(context).clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void requestLiveWallpaper(Activity context, String filePath) {
        // The path is saved before the picker opens, so the engine started after the user confirms
        // already finds it.
        savePathPreference(context, filePath);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, CalendarVideoWallpaperService.class));
        // The outcome comes back to the calling activity's onActivityResult with request code
        // 1110.
        context.startActivityForResult(intent, 1110);
    }

    private static void persistVideoPath(Context context, String filePath) {
        savePathPreference(context, filePath);
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private String getVideoPath() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The fallback URI points to a video bundled in the app's raw resources, addressed by its
        // resource id.
        String defaultPath = "android.resource://com.x.belnetor/" + R.raw.wallpaper_blessing;
        return settings.getString(ACTION_VIDEO_PATH, defaultPath);
    }

    private class VideoEngine extends Engine implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private MediaPlayer mediaPlayer;
        /**
         * Holds the position in milliseconds where playback stopped when the wallpaper was last
         * hidden, and is used again when it becomes visible.
         */
        private int playbackPosition = 0;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            super.onDestroy();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            CalendarVideoWallpaperService.clearWallpaper(getApplicationContext());
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // A player that is already playing is kept, so a repeated surface callback does not
            // start a second video.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) return;
            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(getVideoPath()));
            // Null when the saved video is gone or cannot be decoded.
            if (mediaPlayer == null) return;
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setSurface(holder.getSurface());
            // Playback starts from the beginning with looping on and both volumes at 0, without
            // waiting for onPrepared.
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.start();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Any player that already exists is left as it is, so only a player released while
                // hidden gets rebuilt here.
                if (mediaPlayer != null) return;
                mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(getVideoPath()));
                if (mediaPlayer == null) return;
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setSurface(getSurfaceHolder().getSurface());
                mediaPlayer.setLooping(true);
                // Playback resumes where the previous player stopped; the position is 0 if the
                // wallpaper has never been hidden while playing.
                mediaPlayer.seekTo(playbackPosition);
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.start();
            } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // The player is released and set to null only if it is playing; the null is what
                // allows the visible branch to rebuild it later.
                playbackPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
