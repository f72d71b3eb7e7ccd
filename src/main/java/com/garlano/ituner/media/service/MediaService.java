/*
 * Runs playback as an Android service, reached through a binder or through the notification's
 * play/stop command. open plays a pre-roll ad or goes straight to openNow, which closes the old
 * session, marks the playable as recent and resolves its streams on a worker thread. The results
 * return through the main-thread handler, where playNextUri tries each URI until one prepares. The
 * MediaPlayer callbacks then move the state between stopped, preparing and playing, fetch song
 * info when the stream title changes, and end recordings and analytics events. mOpenCount ties
 * asynchronous results to the open they belong to.
 */
package com.garlano.ituner.media.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.chromecast.ChromecastManager;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.data.objects.AppPlaybackEventsObject;
import com.garlano.ituner.data.objects.AppSongEventsObject;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.data.objects.MusicObject;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RecordObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.media.GetSongInfoTask;
import com.garlano.ituner.media.MediaPlayer;
import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.wear.WearConnectionManager;
import com.garlano.itunerlib.R;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.transport.AbsTransport;
import com.garlano.player.transport.TransportFactory;
import com.garlano.player.utils.MusicUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The player: opens a playable (trying its streams, with playlists expanded, in turn), plays,
 * stops, seeks and records it, keeps it among the recents and favorites, and tells the screens
 * through local broadcasts.
 */
public class MediaService extends Service implements MediaPlayer.MediaPlayerListener {

    private static final String TAG = MediaService.class.getSimpleName();

    /**
     * Local broadcast actions; only buffering and error carry extras, so receivers read state and
     * metadata back from the service.
     */
    public static final String ACTION_PLAY_STATE_CHANGED = "com.apgeneration.ituner.playstatechanged";
    public static final String ACTION_METADATA_CHANGED = "com.apgeneration.ituner.metadatachanged";
    public static final String ACTION_BUFFER_CHANGED = "com.apgeneration.ituner.bufferchanged";
    public static final String ACTION_RECORD_STATE_CHANGED = "com.apgeneration.ituner.recordstatechanged";
    public static final String ACTION_ERROR_OCURRENCE = "com.apgeneration.ituner.errorocurrence";
    public static final String EXTRA_BUFFERING_PERCENTAGE = "buffering_percentage";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    /**
     * onStartCommand acts on an intent whose action is NOTIFICATION_COMMAND and whose extra of the
     * same name equals PLAY_STOP.
     */
    public static final String NOTIFICATION_COMMAND = "NOTIFICATION_COMMAND";
    public static final String PLAY_STOP = "PLAY_STOP";

    public static final int STATE_STOPPED = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;

    /**
     * Bit in Playable.getPlayerTypeFlags that marks a recordable stream; e.g. a recording's flags
     * give 1 & 2 = 0, so it cannot be recorded.
     */
    private static final int FLAG_RECORDABLE = 2;
    /**
     * Tick period; the stored played-time counter grows by TICK_MS / 1000 = 1 on each tick.
     */
    private static final long TICK_MS = 1000;

    public static MediaService sService;

    public class Binder extends android.os.Binder {
        public MediaService getService() {
            return MediaService.this;
        }
    }

    private final IBinder mBinder = new Binder();
    /**
     * Main-looper handler: the tick, the resolved stream lists and the song lookups all come back
     * through it, so those updates run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private WearConnectionManager mWearConnectionManager;
    private Playable mCurrentPlayable;
    private int mState = STATE_STOPPED;
    /** Counts the opens, so that the streams resolved for an older one are dropped. */
    private int mOpenCount;
    /**
     * The URIs still to try for the current open, taken from the front by playNextUri.
     */
    private LinkedList<StreamWrapper> mPendingUris = new LinkedList<StreamWrapper>();
    /** Set by an error: the engine's completion that follows it belongs to it. */
    private boolean mErrorCompletionPending;
    private String mCurrentMetadata;
    private MusicObject mCurrentMusic;
    private RecordObject mRecord;
    private long mPlayedMs;
    /** The radio's playback and the song heard on it, recorded until they end. */
    private AppPlaybackEventsObject mPlaybackEvent;
    private AppSongEventsObject mSongEvent;

    /**
     * Runs once a second while playing: adds to this session's played time and to the lifetime
     * counter, then stops when the playable reports its limit reached for mPlayedMs, else reposts
     * itself.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick left over after leaving the playing state ends the chain without reposting.
            if (mState != STATE_PLAYING) {
                return;
            }
            // E.g. after 30 ticks mPlayedMs is 30000 and the stored counter has grown by 30
            // seconds.
            mPlayedMs += TICK_MS;
            Preferences.setLongSetting(R.string.pref_key_other_played_time,
                    Preferences.getLongSetting(R.string.pref_key_other_played_time, 0) + TICK_MS / 1000);
            if (mCurrentPlayable.testReachedLimit(mPlayedMs)) {
                stop();
            } else {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setMediaListener(this);
        AnalyticsManager.getInstance().onServiceCreate(this);
        ChromecastManager.getInstance().start(this);
        mWearConnectionManager = new WearConnectionManager(this);
        mWearConnectionManager.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Toggles: when stopped it replays the last playable (if any); when preparing or playing
        // it stops.
        if (intent != null && NOTIFICATION_COMMAND.equals(intent.getAction())
                && PLAY_STOP.equals(intent.getStringExtra(NOTIFICATION_COMMAND))) {
            if (mState == STATE_STOPPED) {
                if (mCurrentPlayable != null) {
                    open(mCurrentPlayable);
                }
            } else {
                stop();
            }
        }
        // Not sticky: after the system kills the service it is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stop comes first so that the recording and the events are saved before the engines and
        // the cast manager are shut down.
        stop();
        mWearConnectionManager.stop();
        ChromecastManager.getInstance().stop();
        mPlayer.release();
        AnalyticsManager.getInstance().onServiceDestroy(this);
        super.onDestroy();
    }

    /**
     * Plays the playable, after the audio pre-roll ad while ads run: its streams are resolved off
     * the main thread and tried in turn.
     */
    public void open(final Playable playable) {
        if (playable == null) {
            return;
        }
        // true means AdManager took the runnable that calls openNow, so the current playback stops
        // here instead of opening now.
        if (AdManager.getInstance().playPreRoll(new Runnable() {
            @Override
            public void run() {
                openNow(playable);
            }
        })) {
            stop();
            return;
        }
        openNow(playable);
    }

    private void openNow(final Playable playable) {
        // The previous playable's recording and events are closed before the fields are reset, so
        // they still get its song and radio.
        finishRecording();
        finishEvents(true);
        mPlayer.stop();
        mHandler.removeCallbacks(mTick);
        mCurrentPlayable = playable;
        mCurrentMetadata = null;
        mCurrentMusic = null;
        mPlayedMs = 0;
        mPendingUris.clear();
        // The new id makes results of earlier opens stale; stop bumps it too.
        final int openId = ++mOpenCount;
        setState(STATE_PREPARING);
        broadcast(new Intent(ACTION_METADATA_CHANGED));
        // For an episode the recent is its podcast; playables with a negative type are skipped
        // inside createRecent.
        UserSelectedEntitiesObject.createRecent(this, favoriteTarget(playable));
        // Only radios get a playback event; it is saved now with its start time and saved again as
        // it prepares, fails and ends.
        if (playable instanceof RadioObject) {
            mPlaybackEvent = new AppPlaybackEventsObject();
            mPlaybackEvent.mRadio = playable.getId();
            mPlaybackEvent.mStartDate = now();
            DatabaseHelper.store(mPlaybackEvent);
        }

        // Bundled music skips resolution; a failure reaches playNextUri with the queue already
        // cleared, which reports the error and stops.
        if (playable instanceof BundledMusic) {
            // A bundled track plays from its part of the app's files.
            BundledMusic music = (BundledMusic) playable;
            try {
                mPlayer.setDataSource(music.getFileDescriptor(), music.getFileDescriptorOffset(),
                        music.getFileDescriptorLength());
                mPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "can't play " + music.getTitle(false) + ": " + e);
                playNextUri();
            }
            return;
        }

        // Resolving reads playlists over the network, so it runs on a new thread and hands the
        // list back through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LinkedList<StreamWrapper> uris = resolveUris(playable.getUrls());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped when another open or a stop came in meanwhile (mOpenCount moved)
                        // or the state is no longer preparing.
                        if (openId == mOpenCount && mState == STATE_PREPARING) {
                            mPendingUris = uris;
                            playNextUri();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The URIs to try for the streams, in order, each with its stream's id: a playlist gives its
     * entries, a stream itself.
     */
    private static LinkedList<StreamWrapper> resolveUris(List<StreamWrapper> streams) {
        LinkedList<StreamWrapper> uris = new LinkedList<StreamWrapper>();
        if (streams == null) {
            return uris;
        }
        for (StreamWrapper stream : streams) {
            String url = stream.getUrl();
            Playlist playlist;
            try {
                // Each URL is fetched through the transport for its protocol; on an IOException,
                // MusicUtils.storeFile(url) supplies the playlist instead.
                URL playlistUrl = new URL(url);
                AbsTransport transport = TransportFactory.getTransport(playlistUrl.getProtocol());
                transport.setURL(playlistUrl);
                transport.connect();
                // What is no playlist comes back as its own single entry.
                playlist = MusicUtils.getFilesInPlaylist(url, transport.getConnection());
            } catch (IOException e) {
                Log.e(TAG, "can't read " + url, e);
                playlist = MusicUtils.storeFile(url);
            }
            // Every entry keeps the id of the stream it came from, e.g. stream 7 listing two
            // entries yields two URIs both tagged 7; a null playlist adds nothing.
            if (playlist != null) {
                for (PlaylistEntry entry : playlist.getPlaylistEntries()) {
                    uris.add(new StreamWrapper(stream.getStreamId(), entry.get("uri")));
                }
            }
        }
        return uris;
    }

    /**
     * Prepares the next URI; with none left, reports the error and stops.
     */
    private void playNextUri() {
        // Each URI is removed before it is tried, so a later error callback resumes with the next
        // one; a URI that fails to set records the failure and the loop goes on.
        while (!mPendingUris.isEmpty()) {
            StreamWrapper stream = mPendingUris.removeFirst();
            if (mPlaybackEvent != null) {
                // The event names the stream being tried, so on success it holds the one that
                // played.
                mPlaybackEvent.mStream = stream.getStreamId();
            }
            try {
                // Goes to the cast device while a cast session is connected, else to FFmpeg.
                mPlayer.setDataSource(stream.getUrl(), mCurrentPlayable);
                mPlayer.prepareAsync();
                return;
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "can't play " + stream.getUrl() + ": " + e);
                failed(e.toString());
            }
        }
        // Every URI failed: the event ends as not zapping and keeps the last failure description.
        finishEvents(false);
        mPlayer.stop();
        // Stopped first: the player hides its message zone on the stopped state, then shows the error.
        setState(STATE_STOPPED);
        Intent error = new Intent(ACTION_ERROR_OCURRENCE);
        error.putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.trans_player_error));
        broadcast(error);
    }

    /**
     * A cast session came or went: what plays moves to the engine that now fits (the device or
     * this one).
     */
    public void onChromecastStateChanged() {
        // Only when the engine in use no longer matches the session; reopening goes through open,
        // so the pre-roll check runs and the playable is marked recent again.
        if (mState != STATE_STOPPED && mPlayer.isCasting() != ChromecastManager.getInstance().isConnected()) {
            open(mCurrentPlayable);
        }
    }

    public void stop() {
        finishRecording();
        finishEvents(true);
        // Bumping the count discards any stream list still being resolved for the open that ends
        // here.
        mOpenCount++;
        mPendingUris.clear();
        mHandler.removeCallbacks(mTick);
        mPlayer.stop();
        setState(STATE_STOPPED);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare that finishes after a stop is ignored.
        if (mState != STATE_PREPARING) {
            return;
        }
        mp.start();
        // The radio's playback is marked successful, with the time it began to play.
        if (mPlaybackEvent != null) {
            mPlaybackEvent.mSuccess = true;
            mPlaybackEvent.mPlayDate = now();
            DatabaseHelper.store(mPlaybackEvent);
        }
        setState(STATE_PLAYING);
        // Starts the tick chain; openNow, stop and onError remove it.
        mHandler.postDelayed(mTick, TICK_MS);
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "player error " + what + "/" + extra);
        // Errors after a stop are only logged.
        if (mState == STATE_STOPPED) {
            return;
        }
        failed("player error " + what + "/" + extra);
        finishRecording();
        mHandler.removeCallbacks(mTick);
        // A stream failing while playing drops back to preparing, so that onPrepared for the next
        // URI starts it and restarts the tick.
        if (mState == STATE_PLAYING) {
            setState(STATE_PREPARING);
        }
        mErrorCompletionPending = true;
        playNextUri();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Swallows exactly one completion after an error, so that the next URI keeps preparing
        // instead of the session stopping.
        if (mErrorCompletionPending) {
            mErrorCompletionPending = false;
            return;
        }
        // A cast device that can't load the media ends it while it prepares.
        if (mState != STATE_STOPPED) {
            // Any other completion, such as a file reaching its end, ends the session.
            stop();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage is forwarded unchanged as an extra.
        Intent intent = new Intent(ACTION_BUFFER_CHANGED);
        intent.putExtra(EXTRA_BUFFERING_PERCENTAGE, percent);
        broadcast(intent);
    }

    /**
     * A new stream title becomes the current metadata; the song is then looked up by it.
     */
    @Override
    public void onInfo(MediaPlayer mp, int what, int extra) {
        final String title = mp.getStreamTitle();
        // A cast relay hears the title while the device still loads (PREPARING).
        if (what != android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE || mState == STATE_STOPPED
                || title == null || title.equals(mCurrentMetadata)) {
            return;
        }
        // A new title closes the previous song event as not zapping and clears the known song
        // until the lookup answers.
        mCurrentMetadata = title;
        mCurrentMusic = null;
        finishSongEvent(false);
        if (mPlaybackEvent != null) {
            mPlaybackEvent.mMetadata = true;
        }
        broadcast(new Intent(ACTION_METADATA_CHANGED));
        // Looks the title up as metadata text; the empty country makes the task use the
        // default-country preference, and its answer is posted to the main thread.
        new GetSongInfoTask(this, false, "", new GetSongInfoTask.MetadataRetrieverPreparedListener() {
            @Override
            public void onMetadataRetrieverPrepared(final MusicObject music) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing result, or one for an older title, is dropped; e.g. when title
                        // A changes to B before A's lookup returns, A's song is ignored.
                        if (music != null && title.equals(mCurrentMetadata)) {
                            mCurrentMusic = music;
                            startSongEvent(music, title);
                            broadcast(new Intent(ACTION_METADATA_CHANGED));
                        }
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, title);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Event dates are stored as seconds, in string form.
     */
    private static String now() {
        return String.valueOf(Utils.getCurrentTimeInSeconds());
    }

    /**
     * A stream of the radio failed: its playback records why (the last failure stands when none
     * plays).
     */
    private void failed(String description) {
        if (mPlaybackEvent != null) {
            mPlaybackEvent.mErrorDescription = description;
        }
    }

    /**
     * The song that the radio plays was found: it is recorded as heard from now on.
     */
    private void startSongEvent(MusicObject music, String metadata) {
        // Songs are recorded only during a radio's playback event.
        if (mPlaybackEvent == null) {
            return;
        }
        mSongEvent = new AppSongEventsObject();
        mSongEvent.mRadio = mPlaybackEvent.mRadio;
        mSongEvent.mSong = music.getId();
        mSongEvent.mMetadata = metadata;
        mSongEvent.mStartDate = now();
        DatabaseHelper.store(mSongEvent);
    }

    /**
     * The song heard ended; zapping when the user left the radio before it did.
     */
    private void finishSongEvent(boolean zapping) {
        if (mSongEvent != null) {
            mSongEvent.mEndDate = now();
            mSongEvent.mWasZapping = zapping;
            DatabaseHelper.store(mSongEvent);
            mSongEvent = null;
        }
    }

    /**
     * The radio's playback ended, and the song heard on it.
     */
    private void finishEvents(boolean zapping) {
        // zapping is true when the user ends playback (stop or a new open) and false when every
        // stream failed.
        finishSongEvent(zapping);
        if (mPlaybackEvent != null) {
            mPlaybackEvent.mEndDate = now();
            DatabaseHelper.store(mPlaybackEvent);
            mPlaybackEvent = null;
        }
    }

    /**
     * Every call broadcasts, even when the state is unchanged.
     */
    private void setState(int state) {
        mState = state;
        broadcast(new Intent(ACTION_PLAY_STATE_CHANGED));
    }

    private void broadcast(Intent intent) {
        MyApplication.getInstance().getLocalBroadcastManager().sendBroadcast(intent);
    }

    public Playable getCurrentPlayable() {
        return mCurrentPlayable;
    }

    /**
     * 0 stopped, 1 preparing, 2 playing.
     */
    public int getPlayerState() {
        return mState;
    }

    public boolean isStoped() {
        return mState == STATE_STOPPED;
    }

    public boolean isLoading() {
        return mState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /** In milliseconds; 0 unless playing. */
    public int getCurrentPosition() {
        return mState == STATE_PLAYING ? mPlayer.getCurrentPosition() : 0;
    }

    /** In milliseconds; 0 unless playing. */
    public int getDuration() {
        return mState == STATE_PLAYING ? mPlayer.getDuration() : 0;
    }

    /**
     * @return the new position in milliseconds, or the current one when it can't seek
     */
    public int seekTo(int msec) {
        // Seeks only while playing a playable that allows it; otherwise it returns the current
        // position, which is 0 when not playing.
        if (mState != STATE_PLAYING || !mCurrentPlayable.isSeekable()) {
            return getCurrentPosition();
        }
        return mPlayer.seekTo(msec);
    }

    public String getCurrentMetadataString() {
        return mCurrentMetadata;
    }

    public MusicObject getCurrentMusic() {
        return mCurrentMusic;
    }

    public boolean isRecording() {
        // Both must hold: a record started here and the engine still writing.
        return mRecord != null && mPlayer.isRecording();
    }

    /**
     * Starts recording the stream that plays (if it can be recorded), or stops and keeps the
     * recording.
     */
    public void toggleRecording() {
        // A second call stops and saves the recording.
        if (mRecord != null) {
            finishRecording();
            return;
        }
        // Recording needs a playing stream whose flags include FLAG_RECORDABLE.
        if (mState != STATE_PLAYING || (mCurrentPlayable.getPlayerTypeFlags() & FLAG_RECORDABLE) == 0) {
            return;
        }
        // Files go into records under the app's files folder; a null path means the engine did not
        // record, and nothing changes.
        String path = mPlayer.startRecording(new File(getFilesDir(), "records").getAbsolutePath());
        if (path != null) {
            mRecord = new RecordObject();
            mRecord.mPath = path;
            // The radio name and start time are taken now; the song is added when the recording
            // ends.
            mRecord.mRadioName = mCurrentPlayable.getTitle(false).toString();
            mRecord.mDate = System.currentTimeMillis();
            broadcast(new Intent(ACTION_RECORD_STATE_CHANGED));
        }
    }

    /**
     * Stops a running recording and stores it with the song that played.
     */
    private void finishRecording() {
        if (mRecord == null) {
            return;
        }
        RecordObject record = mRecord;
        // Cleared first so that the broadcast and any later call see no recording in progress.
        mRecord = null;
        mPlayer.stopRecording();
        // The song known at the end, possibly null, goes with the record; save stores both in one
        // transaction.
        record.mMusic = mCurrentMusic;
        record.save(this);
        broadcast(new Intent(ACTION_RECORD_STATE_CHANGED));
    }

    /**
     * What stands for the playable among favorites and recents: an episode's podcast, else itself.
     */
    private static Playable favoriteTarget(Playable playable) {
        // E.g. an episode becomes its podcast, so favorites and recents hold the podcast.
        if (playable instanceof PodcastEpisodeRemoteObject) {
            return ((PodcastEpisodeRemoteObject) playable).getPodcast();
        }
        return playable;
    }

    public boolean isCurrentPlayableFavorite() {
        return UserSelectedEntitiesObject.isFavorite(favoriteTarget(mCurrentPlayable));
    }

    public void toggleCurrentPlayableAsFavorite() {
        toggleFavorite(favoriteTarget(mCurrentPlayable));
    }

    public boolean isCurrentMusicFavorite() {
        return UserSelectedEntitiesObject.isFavorite(mCurrentMusic);
    }

    public void toggleCurrentMusicAsFavorite() {
        toggleFavorite(mCurrentMusic);
    }

    private void toggleFavorite(Playable playable) {
        // Null when no song is known yet; otherwise the flag flips, and each change notifies the
        // screens and uploads the favorites.
        if (playable == null) {
            return;
        }
        if (UserSelectedEntitiesObject.isFavorite(playable)) {
            UserSelectedEntitiesObject.deleteFavorite(this, playable);
        } else {
            UserSelectedEntitiesObject.createFavorite(this, playable);
        }
    }
}
