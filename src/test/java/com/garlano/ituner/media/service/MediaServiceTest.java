/*
 * Runs the MediaService, bound through Utils.bindToService, against a LoopbackServer. The server
 * serves a live stream, an M3U playlist pointing at it, and a PLS playlist pointing at a path it
 * never serves. One local-broadcast receiver turns play-state, error, record-state and favourites
 * broadcasts into the mEvents list, so each test asserts the exact order of what the service
 * announced. The tests cover play and stop by command, failing over between a radio's ranked
 * streams, the error when none plays, recording, favourites, stream metadata and sharing, a
 * bundled track, and seeking.
 */
package com.garlano.ituner.media.service;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RecordObject;
import com.garlano.ituner.data.objects.StreamObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.utils.Utils;
import com.garlano.player.LoopbackServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays radios whose streams the loopback server serves; the platform player (under FFmpeg's
 * stand-in) decodes what the server streams at /live and nothing else.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

    /**
     * Actions matched as literal strings; for every action but the play state, the receiver keeps
     * only the part after the last dot.
     */
    private static final String PLAY_STATE = "com.apgeneration.ituner.playstatechanged";
    private static final String ERROR = "com.apgeneration.ituner.errorocurrence";
    private static final String RECORD_STATE = "com.apgeneration.ituner.recordstatechanged";

    private LoopbackServer mServer;
    private MediaService mService;
    /**
     * Filled by the receiver on the main looper, in delivery order.
     */
    private final List<String> mEvents = new ArrayList<>();
    private String mErrorMessage;

    @Before
    public void setUp() throws Exception {
        mServer = new LoopbackServer();
        // stream returns the URL that the M3U playlist points to; the title given here is what the
        // metadata test reads back from the service.
        String live = mServer.stream("/live", "audio-bytes".getBytes(), "Jazz Quartet - Blue Train");
        mServer.serve("/radio.m3u", "#EXTM3U\n" + live + "\n");
        // /gone is never served, so this playlist leads to nothing playable.
        mServer.serve("/dead.pls", "[playlist]\nFile1=" + mServer.url("/gone") + "\n");
        // Only the live stream's source gets media info, a 3600000 ms duration with no preparation
        // delay; every other source gets none.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                source.equals(DataSource.toDataSource(live)) ? new ShadowMediaPlayer.MediaInfo(3600000, 0) : null);

        IntentFilter filter = new IntentFilter(PLAY_STATE);
        filter.addAction(ERROR);
        filter.addAction(RECORD_STATE);
        filter.addAction(FavoriteEntity.NOTIFICATION_FAVORITES_UPDATED);
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(PLAY_STATE)) {
                    // The state is read from the service when the broadcast arrives, not from the
                    // intent, so the entry shows the state at delivery.
                    mEvents.add("state " + mService.getPlayerState());
                } else {
                    // Other actions are cut to their last segment, so the error action becomes
                    // "errorocurrence".
                    mEvents.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
                    if (intent.getAction().equals(ERROR)) {
                        mErrorMessage = intent.getStringExtra("error_message");
                    }
                }
            }
        }, filter);

        // The binding completes only once the main looper runs, after which the static sService is
        // expected to hold the service.
        Utils.bindToService(MyApplication.getInstance(), null);
        shadowOf(Looper.getMainLooper()).idle();
        mService = MediaService.sService;
        assertNotNull(mService);
    }

    @After
    public void tearDown() {
        // Closed after each test so that every test starts its own server.
        mServer.close();
    }

    private RadioObject radio(String... paths) throws Exception {
        RadioObject radio = new RadioObject();
        radio.mId = 7;
        radio.mName = "Radio Seven";
        int rank = 0;
        for (String path : paths) {
            StreamObject stream = new StreamObject();
            // Ids and ranks count up from 1 in argument order: radio("/dead.pls", "/radio.m3u")
            // ranks the dead playlist 1 and the working one 2, both under radio 7.
            stream.mId = ++rank;
            stream.mRadio = radio.mId;
            stream.mRank = rank;
            stream.mUrl = mServer.url(path);
            // Only the streams are written to the database; the radio is returned without being
            // stored.
            StreamObject.getDao().create(stream);
        }
        return radio;
    }

    @Test
    public void playsARadioWhosePlaylistIsServedAndStopsOnTheCommand() throws Exception {
        mService.open(radio("/radio.m3u"));
        idleUntil(mService::isPlaying);

        Intent playStop = new Intent(MyApplication.getInstance(), MediaService.class)
                .setAction(MediaService.NOTIFICATION_COMMAND)
                .putExtra(MediaService.NOTIFICATION_COMMAND, MediaService.PLAY_STOP);
        // The same PLAY_STOP intent stops the playing radio here and starts it again below, with
        // different start ids.
        mService.onStartCommand(playStop, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The stop adds a single state 0 after the two states that opening produced.
        assertEquals(Arrays.asList("state 1", "state 2", "state 0"), mEvents);

        mService.onStartCommand(playStop, 0, 2);
        idleUntil(mService::isPlaying);
        assertEquals(Arrays.asList("state 1", "state 2", "state 0", "state 1", "state 2"), mEvents);
        // Playing also recorded the radio as a user-selected entity; its id 7 is the first that
        // getAll returns for these arguments.
        assertEquals(7, UserSelectedEntitiesObject.getAll(1, new int[] {0}).get(0).mEntityId);
    }

    @Test
    public void fallsOverToTheNextStreamWhenTheFirstFailsToOpen() throws Exception {
        String live = mServer.url("/live");
        // The first stream never prepares: the player reports its failed open later, as an error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000,
                source.equals(DataSource.toDataSource(live)) ? 0 : -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is kept in creation order so that the first one can be
        // failed by hand.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        mService.open(radio("/dead.pls", "/radio.m3u"));
        // The error is injected only once the first player is preparing the dead stream; before
        // that there is nothing to fail.
        idleUntil(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.PREPARING);
        players.get(0).invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                android.media.MediaPlayer.MEDIA_ERROR_IO);
        idleUntil(mService::isPlaying);

        // The first player ends on the live source, so the next stream was opened on that same
        // player.
        assertEquals(DataSource.toDataSource(live), players.get(0).getDataSource());
        // The failed first stream produced no error broadcast and no extra state change.
        assertEquals(Arrays.asList("state 1", "state 2"), mEvents);
    }

    @Test
    public void reportsAnErrorWhenNoStreamPlays() throws Exception {
        // Both streams fail: the dead playlist leads to /gone, and /gone itself is never served.
        mService.open(radio("/dead.pls", "/gone"));
        idleUntil(() -> mEvents.contains("errorocurrence"));

        assertEquals(Arrays.asList("state 1", "state 0", "errorocurrence"), mEvents);
        assertEquals("This station can't be played right now.", mErrorMessage);
    }

    @Test
    public void recordsTheStreamToAFile() throws Exception {
        mService.open(radio("/radio.m3u"));
        idleUntil(mService::isPlaying);

        mService.toggleRecording();
        assertTrue(mService.isRecording());
        // The recording is the first file found in the records directory under the service's files
        // directory.
        File file = new File(new File(mService.getFilesDir(), "records").listFiles()[0].getPath());
        // Waits until at least 1000 bytes are written, so the stream has been copied several times
        // over before stopping.
        idleUntil(() -> file.length() >= 1000);
        mService.toggleRecording();
        // Lets the stop's record-state broadcast be delivered before the events are compared.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mService.isRecording());
        assertEquals(Arrays.asList("state 1", "state 2", "recordstatechanged", "recordstatechanged"), mEvents);
        List<RecordObject> records = RecordObject.getDao().queryForAll();
        assertEquals(1, records.size());
        assertEquals(file.getPath(), records.get(0).mPath);
        // The server repeats the payload, so the file opens with two copies of it.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath())).startsWith("audio-bytesaudio-bytes"));
    }

    @Test
    public void togglesTheCurrentRadioAsFavorite() throws Exception {
        mService.open(radio("/radio.m3u"));
        idleUntil(mService::isPlaying);

        // Each toggle sends one favourites-updated broadcast, delivered once the looper idles.
        mService.toggleCurrentPlayableAsFavorite();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mService.isCurrentPlayableFavorite());
        mService.toggleCurrentPlayableAsFavorite();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(mService.isCurrentPlayableFavorite());
        assertEquals(Arrays.asList("state 1", "state 2", "favoritesUpdated", "favoritesUpdated"), mEvents);
    }

    @Test
    public void showsTheStreamTitleFindsItsSongAndSharesThem() throws Exception {
        // The API test server answers the song lookup for the stream title; stopping it in finally
        // keeps a failed assertion from leaving it running.
        ApiServer api = TestServer.start();
        try {
            mService.open(radio("/radio.m3u"));
            // getCurrentMusic stays null until the lookup is done, so it serves as the wait.
            idleUntil(() -> mService.getCurrentMusic() != null);

            assertEquals("Jazz Quartet - Blue Train", mService.getCurrentMetadataString());
            assertEquals("Blue Train", mService.getCurrentMusic().getTitle(false).toString());
            mService.toggleCurrentMusicAsFavorite();
            assertTrue(mService.isCurrentMusicFavorite());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Utils.share(activity, mService);
            // Utils.share starts a chooser, and the share intent itself is read from the chooser's
            // EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The text joins the radio's name and the stream title with " - ".
            assertEquals("I'm listening to Radio Seven - Jazz Quartet - Blue Train",
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            api.stop();
        }
    }

    @Test
    public void playsABundledTrackFromTheAppsFiles() throws Exception {
        // Every source, the bundled track included, gets a 4000 ms duration with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        BundledMusic music = BundledMusic.get(1);
        assertNotNull(music.getFileDescriptor());
        mService.open(music);
        idleUntil(mService::isPlaying);

        assertEquals(Arrays.asList("state 1", "state 2"), mEvents);
    }

    @Test
    public void seeksAPodcastEpisodeButNotALiveRadio() throws Exception {
        mService.open(radio("/radio.m3u"));
        idleUntil(mService::isPlaying);
        int position = mService.getCurrentPosition();
        // Seeking a live radio has no effect: seekTo returns the position the radio already had.
        assertEquals(position, mService.seekTo(position + 60000));

        PodcastObject podcast = new PodcastObject();
        podcast.mId = 500;
        podcast.mName = "Morning Talk";
        // A podcast episode on the same live URL, which, unlike the radio, accepts the seek.
        mService.open(new PodcastEpisodeRemoteObject(podcast, 1, "Episode 1", mServer.url("/live")));
        // isPlaying is already true from the radio, so the wait also checks that the episode
        // became the current playable.
        idleUntil(() -> mService.isPlaying() && mService.getCurrentPlayable() instanceof PodcastEpisodeRemoteObject);

        // The duration comes from the media info that setUp gives the live source.
        assertEquals(3600000, mService.getDuration());
        assertEquals(60000, mService.seekTo(60000));
    }
}
