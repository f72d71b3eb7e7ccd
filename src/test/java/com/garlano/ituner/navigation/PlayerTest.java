/*
 * Robolectric tests that drive the player bar and the tablet metadata panel while MediaService
 * plays media from a local LoopbackServer. setUp registers two streamed paths, makes
 * ShadowMediaPlayer report an hour-long length for just those two sources, and stores a radio
 * whose stream row points at the live path. The play helper opens a Playable on the shared
 * MediaService.sService and waits until it plays. view looks a control up inside the player
 * layout. Each test starts an activity through AppDriver before it plays, then clicks controls and
 * checks both the views and the service's state.
 */
package com.garlano.ituner.navigation;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.navigation.AppDriver.city;
import static com.garlano.ituner.navigation.AppDriver.clickRow;
import static com.garlano.ituner.navigation.AppDriver.country;
import static com.garlano.ituner.navigation.AppDriver.radio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.activities.TabletMainActivity;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.fragments.FavoritesTabsFragment;
import com.garlano.ituner.navigation.fragments.NavigationListFragment;
import com.garlano.itunerlib.R;
import com.garlano.player.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The player under the screens, and the tablet's panel, while a radio plays from the loopback
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class PlayerTest {

    /**
     * Created for each test and closed in tearDown, so the stream URLs are only valid inside one
     * test.
     */
    private LoopbackServer mServer;
    private RadioObject mRadio;
    /**
     * URL of the "/episode" stream, used as the enclosure of the podcast episode in the seek test.
     */
    private String mEpisode;

    @Before
    public void setUp() throws Exception {
        mServer = new LoopbackServer();
        final String live = mServer.stream("/live", "audio-bytes".getBytes());
        mEpisode = mServer.stream("/episode", "audio-bytes".getBytes());
        // MediaInfo(3600000, 0) is a 3,600,000 ms (one hour) length with no preparation delay.
        // That leaves room for the 600,000 ms drag in the seek test. Any other source gets null,
        // which means no media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(live))
                || source.equals(DataSource.toDataSource(mEpisode)) ? new ShadowMediaPlayer.MediaInfo(3600000, 0) : null);
        // The radio most tests play. Its one stream row is built below with the live URL and the
        // same radio id.
        mRadio = radio(100, "Boston Jazz", city(10, "Boston", country(1, "us", "United States")));
        StreamObject stream = new StreamObject();
        stream.mId = 1;
        stream.mRadio = mRadio.mId;
        stream.mUrl = live;
        StreamObject.getDao().create(stream);
    }

    @After
    public void tearDown() {
        mServer.close();
    }

    private static void play(Playable playable) throws Exception {
        // The call goes straight to the static service instance, so an activity must already be
        // started, as each test does before calling play.
        MediaService.sService.open(playable);
        idleUntil(() -> MediaService.sService.isPlaying());
    }

    private static View view(FragmentActivity activity, int id) {
        // Searching inside R.id.player keeps ids that also appear elsewhere, such as in the
        // now-playing view, on the player bar's copy.
        return activity.findViewById(R.id.player).findViewById(id);
    }

    @Test
    public void thePlayerControlsAPlayingRadio() throws Exception {
        final DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);
        play(mRadio);
        assertEquals(View.VISIBLE, view(main, R.id.ib_icon_stop).getVisibility());
        assertEquals(View.INVISIBLE, view(main, R.id.ib_icon_play).getVisibility());
        // The bar shows the name in upper case, so "Boston Jazz" reads "BOSTON JAZZ".
        assertEquals("BOSTON JAZZ", ((TextView) view(main, R.id.tv_metadata_title)).getText().toString());
        // The content fragment's now-playing view mirrors the player's title while the radio
        // plays.
        View nowPlaying = AppDriver.content(main).getView().findViewById(R.id.metadata_view);
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());
        assertEquals("BOSTON JAZZ", ((TextView) nowPlaying.findViewById(R.id.tv_title)).getText().toString());

        view(main, R.id.ib_icon_fav).performClick();
        // Checked without idling: the favorite is stored by the click itself.
        assertTrue(UserSelectedEntitiesObject.isFavorite(mRadio));

        view(main, R.id.ib_icon_rec).performClick();
        // The looper must run before the service reports recording. The rec button carries an
        // animation while it records.
        AppDriver.idle();
        assertTrue(MediaService.sService.isRecording());
        assertNotNull(view(main, R.id.ib_icon_rec).getAnimation());

        ((SeekBar) view(main, R.id.sb_volume)).setProgress(3);
        // The volume bar's progress maps one to one onto the STREAM_MUSIC volume, so progress 3
        // gives volume 3.
        assertEquals(3, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        // Row 1 of the drawer opens the navigation list, and the player's home button brings back
        // the favorites tabs.
        clickRow(AppDriver.drawer(main), 1);
        assertTrue(AppDriver.content(main) instanceof NavigationListFragment);
        view(main, R.id.ib_icon_home).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.content(main) instanceof FavoritesTabsFragment);

        // The stop button does not stop the player by itself. It starts the service with an
        // intent, which Robolectric queues instead of delivering.
        view(main, R.id.ib_icon_stop).performClick();
        Intent command;
        do {
            // This drains queued start intents until the one with action NOTIFICATION_COMMAND
            // appears. If none is queued, command becomes null and the loop throws.
            command = shadowOf(MyApplication.getInstance()).getNextStartedService();
        } while (!"NOTIFICATION_COMMAND".equals(command.getAction()));
        // Delivering the intent by hand is what actually stops playback and shows the play button
        // again.
        MediaService.sService.onStartCommand(command, 0, 1);
        AppDriver.idle();
        assertEquals(View.VISIBLE, view(main, R.id.ib_icon_play).getVisibility());

        // This radio gets no stream row, unlike mRadio. Opening it must end with the service
        // stopped and the player's error text in the message zone.
        RadioObject silent = radio(101, "Silent", city(11, "Salem", country(2, "fr", "France")));
        MediaService.sService.open(silent);
        final View messages = view(main, R.id.message_zone);
        // All three conditions are polled together, so the test waits until the stop and the shown
        // message agree.
        idleUntil(() -> MediaService.sService.isStoped() && messages.getVisibility() == View.VISIBLE
                && ((TextView) messages.findViewById(R.id.tv_message))
                .getText().toString().equals(main.getString(R.string.trans_player_error)));
    }

    @Test
    public void holdingForwardAndDraggingTheBarSeekAPlayingEpisode() throws Exception {
        DrawerMainActivity main = AppDriver.startMain(DrawerMainActivity.class);
        PodcastObject podcast = new PodcastObject();
        podcast.mName = "Talk";
        // The episode streams from the "/episode" path, one of the two sources with media info.
        play(new PodcastEpisodeRemoteObject(podcast, 1, "First", mEpisode));

        View front = view(main, R.id.ib_icon_front);
        assertEquals(View.VISIBLE, front.getVisibility());
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Only the
        // action matters to the button.
        front.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idleFor advances the main looper's clock by 550 ms and runs the seek steps the hold
        // posts meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        front.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int held = MediaService.sService.getCurrentPosition();
        // A 550 ms hold must have moved playback at least 2000 ms.
        assertTrue("at " + held, held >= 2000);
        // a hold whose gesture is cancelled (the parent takes it over) stops as a release does
        front.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        front.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // The position is read at the cancel. The next 550 ms of looper time must add less than
        // 2000 ms, which shows no seek steps keep running.
        held = MediaService.sService.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertTrue(MediaService.sService.getCurrentPosition() < held + 2000);

        SeekBar bar = (SeekBar) view(main, R.id.sb_playable_progress);
        // The app's own listener is taken from the shadow, so starting and stopping tracking
        // around setProgress acts like a user drag.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // 600000 ms is ten minutes, inside the hour the shadow reports.
        bar.setProgress(600000);
        drag.onStopTrackingTouch(bar);
        AppDriver.idle();
        int dragged = MediaService.sService.getCurrentPosition();
        // After the drag ends the service has seeked to at least the bar's position.
        assertTrue("at " + dragged, dragged >= 600000);
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void theTabletPanelShowsThePlayingRadio() throws Exception {
        // The sw720dp landscape qualifiers select the tablet layout that holds
        // R.id.tablet_metadata.
        TabletMainActivity main = AppDriver.startMain(TabletMainActivity.class);
        play(mRadio);
        View panel = main.findViewById(R.id.tablet_metadata);
        assertEquals("BOSTON JAZZ", ((TextView) panel.findViewById(R.id.tv_source_title)).getText().toString());
        // The panel's favorite button stores the favorite just as the player's does, with no
        // idling needed.
        panel.findViewById(R.id.ib_metadata_fav).performClick();
        assertTrue(UserSelectedEntitiesObject.isFavorite(mRadio));
    }
}
