/*
 * Tests WallpaperSettingActivity together with CalendarVideoWallpaperService. Applying the wealth
 * video opens the live wallpaper chooser when the service is not yet the wallpaper. When it
 * already is, the video's resource path is saved under action_video_path instead. The service's
 * engine reads that path and plays it with MediaPlayer, whose instances ShadowMediaPlayer records.
 * makeServiceTheWallpaper must run before applyWealth to take the saved-path branch.
 */
package com.x.belnetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.x.belnetor.R;
import com.x.belnetor.wallpaper.CalendarVideoWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingActivityTest {
    private final WallpaperSettingActivity activity = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
    /**
     * This android.resource URI is built from the package name and the raw resource id; both the
     * saved preference and each player's data source must equal it.
     */
    private final String wealthPath = "android.resource://com.x.belnetor/" + R.raw.wallpaper_wealth;

    private void applyWealth() {
        activity.findViewById(R.id.wealth_button).performClick();
        activity.findViewById(R.id.apply_button).performClick();
    }

    private void makeServiceTheWallpaper() throws Exception {
        // Setting a wallpaper component needs this permission, so it is granted to the shadow
        // application first.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(activity).setWallpaperComponent(new ComponentName(activity, CalendarVideoWallpaperService.class));
    }

    @Test
    public void tabThenApplyOpensChooserAndTracksOnceSet() throws Exception {
        applyWealth();
        assertEquals(activity.getString(R.string.wallpaper_name_wealth), ((TextView) activity.findViewById(R.id.title_view)).getText().toString());
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        // The chooser must be started for a result with request code 1110, and the result below is
        // delivered back against it.
        assertEquals(1110, chooser.requestCode);
        makeServiceTheWallpaper();
        // Once the service is the wallpaper, a RESULT_OK must record an event that starts with
        // "wallpaper " and names the video as wallpaper_name=招财.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        String last = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        assertTrue(last, last.startsWith("wallpaper ") && last.contains("wallpaper_name=招财"));
    }

    @Test
    public void applyWhenSetSavesPathThatEnginePlays() throws Exception {
        makeServiceTheWallpaper();
        applyWealth();
        // With the service already set, no chooser starts; the path is stored instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(wealthPath, PreferenceManager.getDefaultSharedPreferences(activity).getString("action_video_path", null));

        DataSource source = DataSource.toDataSource(wealthPath);
        // Registering a 1000 ms duration with no prepare delay lets ShadowMediaPlayer accept this
        // source. The create listener collects every player the engine makes.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        WallpaperService.Engine engine = Robolectric.setupService(CalendarVideoWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Hiding and then showing the engine must release the first player (END) and start a
        // second one on the same source, so a visibility change recreates the player rather than
        // reusing it.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        for (ShadowMediaPlayer player : players) {
            assertEquals(source, player.getDataSource());
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    /** The saved video was deleted: the player cannot be made, and the engine keeps running. */
    @Test
    public void engineOutlivesAMissingVideo() {
        // commit writes synchronously, so the engine created next reads the deleted file's path.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("action_video_path", "file:///sdcard/deleted.mp4").commit();
        WallpaperService.Engine engine = Robolectric.setupService(CalendarVideoWallpaperService.class).onCreateEngine();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        // There is no assertion; the test passes as long as none of these calls throws.
        engine.onDestroy();
    }
}
