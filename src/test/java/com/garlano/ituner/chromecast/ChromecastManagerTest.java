/*
 * Binds the media service as the app does, serves streams from a LoopbackServer, and selects a
 * MediaRouter route that carries a CastDevice so that ChromecastManager connects to it. Tests open
 * radios or a podcast episode, then poll the main looper until the device or the local engine
 * reaches the expected state. playsHere tells local playback apart from device playback by the
 * known duration. tearDown stops the service, unselects the route and closes the server.
 */
package com.garlano.ituner.chromecast;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.media.MediaRouter;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.Utils;
import com.garlano.player.LoopbackServer;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The player service, bound as the activities bind it, with a cast device that a route offers:
 * the session, and the radio played on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromecastManagerTest {

    /**
     * The duration the platform player's shadow reports for every source; playsHere compares
     * getDuration against it.
     */
    private static final int LENGTH = 3600000;

    private LoopbackServer mServer;
    private MediaService mService;
    /**
     * Gives each radio built by radio() a new id within the test.
     */
    private int mRadios;
    /**
     * The device whose state the tests read; offerRoute writes it into the route's extras.
     */
    private final CastDevice mDevice = new CastDevice();
    private final MediaRouter mRouter = MediaRouter.getInstance(MyApplication.getInstance());

    @Before
    public void setUp() throws Exception {
        mServer = new LoopbackServer();
        // the platform player (under FFmpeg's stand-in) takes any stream here; the device tries it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        // Binds with a null callback; after the looper is idled, the static MediaService.sService
        // is the instance the tests drive.
        Utils.bindToService(MyApplication.getInstance(), null);
        idle();
        mService = MediaService.sService;
    }

    @After
    public void tearDown() {
        mService.stop();
        mRouter.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        mServer.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the stream is stored, with the radio's id as both its own id and its radio link; the
     * RadioObject itself is built in memory and handed to open.
     */
    private RadioObject radio(String url) throws Exception {
        RadioObject radio = new RadioObject();
        radio.mId = ++mRadios;
        radio.mName = "Radio Seven";
        StreamObject stream = new StreamObject();
        stream.mId = radio.mId;
        stream.mRadio = radio.mId;
        stream.mUrl = url;
        StreamObject.getDao().create(stream);
        return radio;
    }

    private void offerRoute() {
        Bundle extras = new Bundle();
        mDevice.putInBundle(extras);
        // Selecting a route whose extras hold the device is what makes the manager connect; the
        // wait ends once isConnected turns true.
        mRouter.selectRoute(new MediaRouter.RouteInfo("living-room", extras));
        idleUntil(() -> ChromecastManager.getInstance().isConnected());
    }

    /**
     * Playing here, not on the device: the local engine knows the stream's length (the one that the
     * platform player's shadow gives), the device does not (-1).
     */
    private boolean playsHere() {
        return mService.isPlaying() && mService.getDuration() == LENGTH;
    }

    private void playStop() {
        // Delivers PLAY_STOP under NOTIFICATION_COMMAND directly to onStartCommand; the first test
        // calls it twice, first stopping playback and then starting it again on the device.
        mService.onStartCommand(new Intent(MyApplication.getInstance(), MediaService.class)
                .setAction(MediaService.NOTIFICATION_COMMAND)
                .putExtra(MediaService.NOTIFICATION_COMMAND, MediaService.PLAY_STOP), 0, 1);
        idle();
    }

    @Test
    public void theRadioMovesToTheOfferedDeviceAndBackWhenTheRouteGoes() throws Exception {
        String live = mServer.stream("/live", "audio-bytes".getBytes(), "Artist - Song");
        // Before any route exists, the radio plays in the local engine, which knows the length.
        mService.open(radio(live));
        idleUntil(this::playsHere);

        offerRoute();
        // Once connected, the device has launched a receiver application with this id.
        assertEquals("YOUR_CAST_APP_ID", mDevice.getApplicationId());
        idleUntil(() -> mService.isPlaying() && mDevice.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
        assertEquals(live, mDevice.getMedia().getContentId());
        // The title sent to the device is the radio's name in upper case.
        assertEquals("RADIO SEVEN", mDevice.getMedia().getMetadata().getString(
                com.google.android.gms.cast.MediaMetadata.KEY_TITLE));

        // The stream's metadata title reaches the device as a message.
        idleUntil(() -> mDevice.getMessages().contains("Artist - Song"));

        playStop();
        assertTrue(mService.isStoped());
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, mDevice.getPlayerState());

        playStop();
        idleUntil(() -> mDevice.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);

        // Dropping the route disconnects the manager, clears the device's application and media,
        // and playback returns to the local engine.
        mRouter.unselect(MediaRouter.UNSELECT_REASON_DISCONNECTED);
        idle();
        assertFalse(ChromecastManager.getInstance().isConnected());
        assertNull(mDevice.getApplicationId());
        assertNull(mDevice.getMedia());
        idleUntil(this::playsHere);
    }

    @Test
    public void playbackEndsWhenTheStreamCannotBeRelayedOrTheDeviceCannotLoadItOrHasPlayedItAll() throws Exception {
        offerRoute();

        // Three endings: a source the shadow player fails to open, a path the server was never
        // told to serve (the device idles with ERROR), and a short served file that the device
        // plays to its end (FINISHED).
        String unreadable = mServer.url("/unreadable");
        // Registering the IOException for this data source makes the platform player throw when it
        // opens it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable), new IOException("can't open"));
        mService.open(radio(unreadable));
        idleUntil(mService::isStoped);

        mService.open(radio(mServer.url("/gone")));
        idleUntil(mService::isStoped);
        assertEquals(MediaStatus.IDLE_REASON_ERROR, mDevice.getIdleReason());

        mService.open(radio(mServer.serve("/song", "a short song")));
        idleUntil(mService::isStoped);
        assertEquals(MediaStatus.IDLE_REASON_FINISHED, mDevice.getIdleReason());
    }

    @Test
    public void aPodcastEpisodeAfterARadioSeeksOnTheDevice() throws Exception {
        offerRoute();
        mService.open(radio(mServer.stream("/live", "audio-bytes".getBytes(), null)));
        idleUntil(() -> mDevice.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);

        PodcastObject podcast = new PodcastObject();
        podcast.mId = 500;
        podcast.mName = "Morning Talk";
        mService.open(new PodcastEpisodeRemoteObject(podcast, 1, "Episode 1", mServer.stream("/episode", "audio-bytes".getBytes(), null)));
        idleUntil(() -> mService.isPlaying() && mService.getCurrentPlayable() instanceof PodcastEpisodeRemoteObject);
        // seekTo returns the target position, and the device's position then reaches it; the radio
        // opened before does not stop the episode from seeking.
        assertEquals(600000, mService.seekTo(600000));
        idleUntil(() -> mService.getCurrentPosition() >= 600000);
    }

    @Test
    public void theSessionEndsWhenTheDeviceClosesTheReceiverApp() throws Exception {
        offerRoute();
        mService.open(radio(mServer.stream("/live", "audio-bytes".getBytes(), null)));
        idleUntil(() -> mDevice.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);

        // The device closing its receiver application ends the session from the device side: the
        // manager disconnects and playback resumes locally.
        mDevice.closeApplication();
        idle();
        assertFalse(ChromecastManager.getInstance().isConnected());
        idleUntil(this::playsHere);
    }
}
