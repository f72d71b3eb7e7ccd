/*
 * Checks the navigation drawer of DrawerMainActivity and the bundled-music screen behind its sixth
 * row. The drawer opens by itself until the user has opened it once. A locked track stops after
 * its preview with a toast. Without the music assets, the screen shows an overlay offering the
 * download until the expansion file exists. The last test runs under NoMusicAssetsApplication so
 * that the assets are empty, and it also feeds progress to a screen already left.
 */
package com.garlano.ituner.navigation;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class DrawerTest {

    @Test
    public void theDrawerOpensByItselfUntilTheUserHasOpenedItOnce() {
        DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // First start: the drawer is open without any user action.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Closed and reopened without animation, so the user's opening counts at once and sets the
        // learned flag.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("navigation_drawer_learned", false));

        // A second start in the same test sees the stored flag and leaves the drawer closed.
        main = AppDriver.startMain(DrawerMainActivity.class);
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void theMusicRowListsTheBundledMusicAndALockedSongStopsAfterItsPreview() throws Exception {
        DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);
        // Drawer row 5 opens the bundled music.
        AppDriver.clickRow(AppDriver.drawer(main), 5);
        ListView music = AppDriver.list(main, 2);
        // Two tracks are listed, Evening Tone first, and the overlay stays hidden because the
        // music is present.
        assertEquals("Evening Tone", ((BundledMusic) music.getItemAtPosition(0)).mTitle);
        assertEquals(android.view.View.GONE, AppDriver.content(main).getView().findViewById(R.id.overlay).getVisibility());

        // Every source gets a 3600000 ms duration, far longer than the wait below, so the stop
        // cannot come from the track ending.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        AppDriver.clickRow(music, 0);
        idleUntil(() -> MediaService.sService.isPlaying());
        // Advancing the clock 31 seconds passes the end of the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(MediaService.sService.isStoped());
        assertEquals("This song is a preview. Unlock all the music for $4.99.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The app as built without the sample music in its assets, so the music has to come as the
     * expansion file.
     */
    public static class NoMusicAssetsApplication extends TestMyApplication {
        @Override
        public AssetManager getAssets() {
            // Returns a new AssetManager instead of the app's own, so the bundled music is not
            // found among the assets.
            return new AssetManager();
        }
    }

    @Test
    @Config(application = NoMusicAssetsApplication.class)
    public void withoutBundledMusicTheOverlayOffersTheDownloadUntilTheExpansionFileIsThere() throws Exception {
        DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);
        ListView drawer = AppDriver.drawer(main);
        AppDriver.clickRow(drawer, 5);
        View music = AppDriver.content(main).getView();
        // Without the music, the overlay shows the missing-music message.
        assertEquals(View.VISIBLE, music.findViewById(R.id.overlay).getVisibility());
        assertEquals(main.getString(R.string.trans_bundled_music_missing),
                ((TextView) music.findViewById(R.id.tv_message)).getText().toString());

        // No store answers the stand-in downloader, so a started download fails and start is offered again.
        music.findViewById(R.id.btn_start).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, music.findViewById(R.id.btn_start).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.btn_stop).getVisibility());
        assertEquals(View.VISIBLE, music.findViewById(R.id.overlay).getVisibility());

        File expansion = new File(Helpers.generateSaveFileName(main,
                Helpers.getExpansionAPKFileName(main, true, VersionManager.getInstance().getExpansionVersion())));
        // Both calls must succeed, so the directory must not exist yet; an empty file under the
        // expected name is enough.
        assertTrue(expansion.getParentFile().mkdirs() && expansion.createNewFile());
        // The screen being left is kept so that it can be called after it is gone.
        Fragment left = AppDriver.content(main);
        // Reopening the music row finds the file and hides the overlay.
        AppDriver.clickRow(drawer, 5);
        assertEquals(View.GONE, AppDriver.content(main).getView().findViewById(R.id.overlay).getVisibility());

        // the download's progress can still arrive for the screen that was left
        assertFalse(left.isAdded());
        // The private field is read by reflection; the test passes only if this call on the
        // detached screen returns without throwing.
        ReflectionHelpers.<IDownloaderClient>getField(left, "mDownloaderClient").onDownloadProgress(new DownloadProgressInfo(2097152, 524288));
    }
}
