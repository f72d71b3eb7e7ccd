/*
 * Shows player controls for the current media service instance (play/stop, seek, record,
 * favourite, share, home, volume, progress and a message strip) and keeps them in step with that
 * service. onCreateView wires the views through setupPlayerControls. onStart pulls the current
 * state into every widget, then registers a local broadcast receiver and a volume observer, and
 * onStop removes both. Service broadcasts call the update methods. A Handler runs two
 * self-requeuing loops that share mElapsed and mDuration: a progress refresh loop while playing,
 * and a seek loop while a seek button is held. User commands reach the service either as a
 * start-service intent or as direct calls on MediaService.sService.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.version.VersionManager;
import com.garlano.ituner.views.TextViewWithFont;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

public class PlayerFragment extends Fragment {
    private static final String TAG = PlayerFragment.class.getSimpleName();

    /**
     * Built in the constructor, registered in onStart and unregistered in onStop; both calls must
     * use this same instance.
     */
    private BroadcastReceiver mMediaListener;

    // Screen buttons
    private ImageButton mIbHome;
    /**
     * updatePlayButton makes exactly one of play and stop visible, flipping between VISIBLE and
     * INVISIBLE.
     */
    private ImageButton mBtnPlay;
    private ImageButton mBtnStop;
    private ImageButton mIbFront;
    private ImageButton mIbBack;
    private ImageButton mIbRecord;
    private ImageButton mIbFavs;
    private ImageButton mIbShare;


    // Placeholders for play/pause only mode
    private ImageButton mIbFrontPlaceholder;
    /**
     * Either placeholder may be null when the layout lacks it; updatePlayerProgress then toggles
     * the home and record buttons instead.
     */
    private ImageButton mIbBackPlaceholder;

    /**
     * Listeners are created in the constructor, before any view exists, and attached in
     * setupPlayerControls.
     */
    private View.OnClickListener mOnClickListener;
    private View.OnTouchListener mOnTouchListener;

    private TextViewWithFont mTvMetadataTitle;
    private TextViewWithFont mTvMetadataSubtitle;

    /**
     * Settings.System name observed in onStart; any change makes mVolumeObserver copy the music
     * stream volume onto the slider.
     */
    private static final String MUSIC_VOLUME_URI = "volume_music_speaker";
    private SeekBar.OnSeekBarChangeListener mOnVolumeSeekbarChanged;
    private SeekBar.OnSeekBarChangeListener mOnProgressSeekbarChanged;
    private SeekBar mSbVolume;
    private ContentObserver mVolumeObserver;
    private AudioManager mAudioManager;
    private ViewGroup mProgressLayout;
    private SeekBar mSbProgress;
    private TextView mTvEllapsed, mTvDuration;

    /**
     * The message codes REFRESH (3), SEEK_BACK (1) and SEEK_FRONT (2) are distinct, so one Handler
     * can dispatch all three loops.
     */
    private static final int REFRESH = 3;
    /**
     * 100 ms between refreshes gives roughly ten progress updates per second while playing.
     */
    private static final int REFRESH_DELAY = 100;
    private static final int SEEK_DELAY = 100;
    private static final int SEEK_BACK = 1;
    private static final int SEEK_FRONT = 2;
    /**
     * Each seek step moves 2000 ms. With SEEK_DELAY at 100 ms, holding front advances about 2 s of
     * media per step, or roughly 20 s per second held, plus handling time.
     */
    private static final int SEEK_DELTA = 2000;

    /**
     * Starts at -1 and is set to 0 by resetPlayerProgress. Written by refresh, seek, the progress
     * listener and updatePlayerProgress.
     */
    private int mElapsed = -1; // milliseconds
    private int mDuration = -1; // milliseconds
    /**
     * True while the user drags the progress bar. refresh then stops overwriting mElapsed with the
     * service position, so the bar is not pulled back under the finger.
     */
    private boolean mTouchingProgressSeekbar = false;

    // Message system
    public enum MessageType {
        Error,
        Loading,
        Success
    }
    ;
    private ViewGroup mMessageZone;
    private static final int MESSAGE_FADE_DELAY = 5000; //ms
    /**
     * Holds the pending auto-hide for the current message. It is replaced on each showMessage, and
     * it stays null for Loading messages.
     */
    private Handler mMessageTimer;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * refresh and seek run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    refresh();
                    // queueNextRefresh refuses to queue unless the service is playing, so this
                    // loop ends by itself once playback stops.
                    queueNextRefresh(REFRESH_DELAY);
                    break;

                case SEEK_BACK:
                case SEEK_FRONT:
                    // seek returns false when playback is not running or the end was reached. The
                    // UI is still refreshed once so the labels show the final position.
                    boolean repeat = seek(msg.what);
                    refresh();
                    if (repeat) {
                        queueNextSeek(SEEK_DELAY, msg.what);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View playerControls = inflater.inflate(R.layout.player_layout, container, false);

        // Needs getActivity() for the AudioManager, which is available once the fragment is
        // attached.
        setupPlayerControls(playerControls);

        return playerControls;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The widgets are synced before registering, because broadcasts sent while the fragment
        // was stopped were never received. The -1 passed to updateLoadingZone means no buffering
        // percentage is known.
        updatePlayButton();
        updateFavoriteButton();
        updatePlayerProgress();
        updatePlayerTitles();
        updateLoadingZone(-1);

        // register a Local Broadcast Receiver to receive commands from MediaService
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apgeneration.ituner.playstatechanged");
        filter.addAction("com.apgeneration.ituner.recordstatechanged");
        filter.addAction("com.apgeneration.ituner.metadatachanged");
        filter.addAction("com.apgeneration.ituner.bufferchanged");
        filter.addAction("com.apgeneration.ituner.errorocurrence");
        filter.addAction("com.garlano.ituner.UserSelectedEntities.favoritesUpdated");
        // Local broadcasts are delivered only within this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMediaListener, filter);

        // register Volume change listener
        Uri uri = Settings.System.getUriFor(MUSIC_VOLUME_URI);
        // Passing true also reports changes to URIs beneath this one.
        getActivity().getContentResolver().registerContentObserver(uri, true, mVolumeObserver);
    }

    @Override
    public void onStop() {
        // Clearing every message stops both the refresh and the seek loop, so neither keeps
        // touching views or the service after stop.
        mHandler.removeCallbacksAndMessages(null);

        // It is crucial to unregister any broadcast receiver you've registered on the onStart() method
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMediaListener);

        // Remove volume observer
        getActivity().getContentResolver().unregisterContentObserver(mVolumeObserver);

        super.onStop();
    }

    /*
    * PLAYER CONTROLS
    */
    public PlayerFragment() {
        // Handles the fast forwards/backwards functionality of the buttons
        mOnTouchListener = new View.OnTouchListener() {
            // Holding back or front starts the seek loop, and releasing it (or a cancelled gesture)
            // switches back to the refresh loop. Each step first clears every pending message, so
            // the two loops never run at once. Returning true for every event consumes the whole
            // gesture, so these buttons never receive click events.
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final int action = event.getAction();
                final int id = view.getId();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // If the service is not playing, queueNextSeek queues nothing. The refresh
                        // loop has already been cleared, so nothing runs until release.
                        if (id == R.id.ib_icon_back) {
                            mHandler.removeCallbacksAndMessages(null);
                            queueNextSeek(SEEK_DELAY, SEEK_BACK);
                            return true;
                        }
                        else if (id == R.id.ib_icon_front) {
                            mHandler.removeCallbacksAndMessages(null);
                            queueNextSeek(SEEK_DELAY, SEEK_FRONT);
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release, the refresh loop restarts from the position the last seek
                        // step left in mElapsed.
                        if (id == R.id.ib_icon_back || id == R.id.ib_icon_front) {
                            mHandler.removeCallbacksAndMessages(null);
                            queueNextRefresh(REFRESH_DELAY);
                            return true;
                        }
                        break;
                }
                return true;
            }
        };

        // The observer's Handler belongs to the constructing thread. The one-argument onChange
        // forwards to the two-argument form so both callback paths behave the same.
        mVolumeObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // Both are null until setupPlayerControls has run.
                if (mSbVolume == null || mAudioManager == null)
                    return;

                int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The slider listener below does not check fromUser, so this programmatic change
                // also reaches setStreamVolume, with the value just read.
                mSbVolume.setProgress(volume);
            }
        };

        mOnVolumeSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            public void onStartTrackingTouch(SeekBar seekBar) {}
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags of 0 show no system volume UI and play no sound.
                if (mAudioManager != null)
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        };


        mMediaListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                // The action checks are independent ifs, so one intent can run several groups.
                // playstatechanged runs the first three: buttons and titles, the record button,
                // and the loading zone.
                if (action.equals("com.apgeneration.ituner.metadatachanged") || action.equals("com.apgeneration.ituner.playstatechanged")) {
                    updatePlayButton();
                    updateFavoriteButton();
                    updatePlayerProgress();
                    updatePlayerTitles();
                }

                if (action.equals("com.apgeneration.ituner.recordstatechanged") || action.equals("com.apgeneration.ituner.playstatechanged")) {
                    updateRecordButton();
                }

                if (action.equals("com.apgeneration.ituner.bufferchanged") || action.equals("com.apgeneration.ituner.playstatechanged")) {
                    // Intents without the extra yield -1, which updateLoadingZone treats as an
                    // unknown percentage.
                    int percentage = intent.getIntExtra("buffering_percentage", -1);
                    updateLoadingZone(percentage);
                }

                if (action.equals("com.apgeneration.ituner.errorocurrence")) {
                    String message = intent.getStringExtra("error_message");
                    showMessage(MessageType.Error, message);
                }

                if (action.equals("com.garlano.ituner.UserSelectedEntities.favoritesUpdated")) {
                    updateFavoriteButton();
                }
            }
        };

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every button, home included, does nothing while no service instance exists.
                MediaService service = MediaService.sService;
                if (service == null)
                    return;

                // Play and stop send the same PLAY_STOP command through startService, leaving it
                // to the service to decide the toggle.
                if (view.getId() == R.id.ib_icon_play) {
                    Intent mediaIntent = new Intent(getActivity(), MediaService.class);
                    mediaIntent.setAction("NOTIFICATION_COMMAND");
                    mediaIntent.putExtra("NOTIFICATION_COMMAND", "PLAY_STOP");
                    getActivity().startService(mediaIntent);
                } else if (view.getId() == R.id.ib_icon_stop) {
                    Intent mediaIntent = new Intent(getActivity(), MediaService.class);
                    mediaIntent.setAction("NOTIFICATION_COMMAND");
                    mediaIntent.putExtra("NOTIFICATION_COMMAND", "PLAY_STOP");
                    getActivity().startService(mediaIntent);
                } else if (view.getId() == R.id.ib_icon_home) {
                    DrawerMainActivity mainActivity = DrawerMainActivity.getInstance();
                    if (mainActivity != null)
                        mainActivity.goHome(false);
                } else if (view.getId() == R.id.ib_icon_share) {
                    Utils.share(getActivity(), service);
                } else if (view.getId() == R.id.ib_icon_fav) {
                    makeCurrentPlayableFavorite();
                } else if (view.getId() == R.id.ib_icon_rec) {
                    // VersionManager gates recording. Without it, a tap shows the conversion
                    // dialog. With it, the analytics goal is reported on every tap before
                    // recording is toggled.
                    if (VersionManager.getInstance().isRecordAvailable()) {
                        // Analytics: used record
                        AnalyticsManager.getInstance().reportGoalReached("USED_RECORD", 1, R.string.pref_key_goal_used_record);

                        service.toggleRecording();
                    } else
                        VersionManager.getInstance().showConversionDialog(getActivity(), true);


                }
            }
        };

        // Seeking happens only when the drag ends, so dragging sends one seekTo instead of one per
        // step.
        mOnProgressSeekbarChanged = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaService service = MediaService.sService;
                if (service != null) {
                    // Progress is in milliseconds, because updatePlayerProgress sets the max to
                    // mDuration.
                    service.seekTo(seekBar.getProgress());
                }
                mTouchingProgressSeekbar = false;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchingProgressSeekbar = true;
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user changes update mElapsed; programmatic setProgress calls from
                    // refresh are ignored.
                    if (fromUser) {
                        mElapsed = progress;
                    }
            }
        };
    }

    /**
     * Each optional button is null-checked because a layout may omit it. The progress views are
     * not checked, and resetPlayerProgress, refresh and updatePlayerProgress use them unchecked.
     */
    public void setupPlayerControls(View playerControls) {
        // Player
        mBtnPlay = (ImageButton) playerControls.findViewById(R.id.ib_icon_play);
        if (mBtnPlay != null)
            mBtnPlay.setOnClickListener(mOnClickListener);

        mBtnStop = (ImageButton) playerControls.findViewById(R.id.ib_icon_stop);
        if (mBtnStop != null)
            mBtnStop.setOnClickListener(mOnClickListener);

        mIbHome = (ImageButton) playerControls.findViewById(R.id.ib_icon_home);
        if (mIbHome != null)
            mIbHome.setOnClickListener(mOnClickListener);

        mIbShare = (ImageButton) playerControls.findViewById(R.id.ib_icon_share);
        if (mIbShare != null)
            mIbShare.setOnClickListener(mOnClickListener);

        mIbRecord = (ImageButton) playerControls.findViewById(R.id.ib_icon_rec);
        if (mIbRecord != null)
            mIbRecord.setOnClickListener(mOnClickListener);

        mIbFavs = (ImageButton) playerControls.findViewById(R.id.ib_icon_fav);
        if (mIbFavs != null)
            mIbFavs.setOnClickListener(mOnClickListener);

        mIbFront = (ImageButton) playerControls.findViewById(R.id.ib_icon_front);
        if (mIbFront != null)
            mIbFront.setOnTouchListener(mOnTouchListener);

        mIbBack = (ImageButton) playerControls.findViewById(R.id.ib_icon_back);
        if (mIbBack != null)
            mIbBack.setOnTouchListener(mOnTouchListener);


        // Placeholders get no listener; only their visibility changes.
        mIbFrontPlaceholder = (ImageButton) playerControls.findViewById(R.id.ib_icon_front_placeholder);
        mIbBackPlaceholder = (ImageButton) playerControls.findViewById(R.id.ib_icon_back_placeholder);

        // Metadata
        mTvMetadataTitle = (TextViewWithFont) playerControls.findViewById(R.id.tv_metadata_title);
        mTvMetadataSubtitle = (TextViewWithFont) playerControls.findViewById(R.id.tv_metadata_subtitle);

        mMessageZone = (ViewGroup) playerControls.findViewById(R.id.message_zone);

        // Volume
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mSbVolume = (SeekBar) playerControls.findViewById(R.id.sb_volume);
        if (mSbVolume != null) {
            // The max is the stream's maximum index, so slider positions map one-to-one onto
            // volume steps. For example, a max of 15 gives 16 positions, 0 to 15.
            mSbVolume.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mSbVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The listener is attached after the initial setProgress, so the initial sync does not
            // call setStreamVolume.
            mSbVolume.setOnSeekBarChangeListener(mOnVolumeSeekbarChanged);
        }

        // Progress
        mProgressLayout = (ViewGroup) playerControls.findViewById(R.id.player_progress_layout);
        // Found inside the progress layout rather than the root view.
        mSbProgress = (SeekBar) mProgressLayout.findViewById(R.id.sb_playable_progress);
        mTvEllapsed = (TextView) mProgressLayout.findViewById(R.id.tv_ellapsed);
        mTvDuration = (TextView) mProgressLayout.findViewById(R.id.tv_duration);
    }

    /**
     * Preparing counts as playing, so the stop button is offered while a stream loads. mBtnPlay
     * and mBtnStop are used without null checks.
     */
    private void updatePlayButton() {
        MediaService service = MediaService.sService;
        if (service == null)
            return;

        // 2 = playing, 1 = preparing
        int playerState = service.getPlayerState();
        if (playerState == MediaService.STATE_PLAYING || playerState == MediaService.STATE_PREPARING) {
            mBtnStop.setVisibility(View.VISIBLE);
            mBtnPlay.setVisibility(View.INVISIBLE);
        } else {
            mBtnPlay.setVisibility(View.VISIBLE);
            mBtnStop.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on metadata, play-state and favourites-updated broadcasts, choosing the filled icon
     * when the current playable is a favourite.
     */
    private void updateFavoriteButton() {
        MediaService service = MediaService.sService;
        if (service != null && mIbFavs != null) {
            if (service.isCurrentPlayableFavorite()) {
                mIbFavs.setImageResource(R.drawable.player_icon_favs_filled);
            } else
                mIbFavs.setImageResource(R.drawable.player_icon_favs);
        }
    }

    public void updatePlayerTitles() {
        MediaService service = MediaService.sService;
        // With no service, the home icon and the subtitle are reset, but the title keeps its last
        // text.
        if (service == null) {
            if (mIbHome != null) {
                mIbHome.setImageResource(R.drawable.player_icon_home);
                mIbHome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            if (mTvMetadataSubtitle != null)
                mTvMetadataSubtitle.setText("");

            return;
        }

        Playable playable = service.getCurrentPlayable();

        // Image URl
        if (mIbHome != null) {
            String imageURL = (playable != null ? playable.getImageURL() : null);
            if (imageURL != null && !imageURL.isEmpty()) {
                // Picasso loads the artwork asynchronously and falls back to the home icon on
                // error. Artwork uses FIT_CENTER, while the plain icon uses CENTER_INSIDE.
                Picasso.with(getActivity())
                        .load(imageURL)
                        .error(R.drawable.player_icon_home)
                        .into(mIbHome);
                mIbHome.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // An earlier playable's artwork still loading must not replace the icon later.
                Picasso.with(getActivity()).cancelRequest(mIbHome);
                mIbHome.setImageResource(R.drawable.player_icon_home);
                mIbHome.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        if (mTvMetadataTitle != null) {
            // A selected TextView can run marquee scrolling when it is set to ellipsize with
            // marquee.
            mTvMetadataTitle.setSelected(true);

            String title = (playable != null ? playable.getTitle(true).toString() : null);
            if (title != null && !title.isEmpty()) {
                mTvMetadataTitle.setText(title);
                mTvMetadataTitle.setVisibility(View.VISIBLE);
            } else
                mTvMetadataTitle.setVisibility(View.GONE);
        }

        if (mTvMetadataSubtitle != null) {
            mTvMetadataSubtitle.setSelected(true);

            String metadata = service.getCurrentMetadataString();
            String subtitle = (playable != null ? playable.getSubTitle(true).toString() : null);
            // The service's live metadata string takes priority over the playable's subtitle. If
            // both are empty or null, the view is hidden.
            if (metadata != null && !metadata.isEmpty()) {
                mTvMetadataSubtitle.setText(metadata);
                mTvMetadataSubtitle.setVisibility(View.VISIBLE);
            } else if (subtitle != null && !subtitle.isEmpty()) {
                mTvMetadataSubtitle.setText(subtitle);
                mTvMetadataSubtitle.setVisibility(View.VISIBLE);
            } else
                mTvMetadataSubtitle.setVisibility(View.GONE);

        }
    }

    /**
     * Every call first resets progress and clears both handler loops, then rebuilds the view from
     * the service. With no service or playable, it stays reset.
     */
    public void updatePlayerProgress() {
        // Reset progress and handler
        resetPlayerProgress();

        MediaService service = MediaService.sService;
        if (service == null)
            return;

        Playable playable = service.getCurrentPlayable();
        if (playable == null)
            return;

        int playerState = service.getPlayerState();

        // Show Numeric Progress or only Play/Pause option (flag 1 = advanced player)
        if ((playable.getPlayerTypeFlags() & 1) != 1) {
            // mIbFront, mIbBack and mProgressLayout are used unchecked here.
            mIbFront.setVisibility(View.GONE);
            mIbBack.setVisibility(View.GONE);

            // Layout with placeholders
            if (mIbFrontPlaceholder != null && mIbBackPlaceholder != null) {
                mIbFrontPlaceholder.setVisibility(View.VISIBLE);
                mIbBackPlaceholder.setVisibility(View.VISIBLE);
            }
            // Layout without placeholders: use outer buttons to fill space
            else if (mIbHome != null && mIbRecord != null) {
                mIbHome.setVisibility(View.VISIBLE);
                mIbRecord.setVisibility(View.VISIBLE);
            }

            mProgressLayout.setVisibility(View.GONE);
            return;
        } else {
            // Layout with placeholders
            if (mIbFrontPlaceholder != null && mIbBackPlaceholder != null) {
                mIbFrontPlaceholder.setVisibility(View.GONE);
                mIbBackPlaceholder.setVisibility(View.GONE);
            }
            // Layout without placeholders: use outer buttons to fill space
            else if (mIbHome != null && mIbRecord != null) {
                mIbHome.setVisibility(View.GONE);
                mIbRecord.setVisibility(View.GONE);
            }

            mIbFront.setVisibility(View.VISIBLE);
            mIbBack.setVisibility(View.VISIBLE);


            // Seek buttons are dimmed to 0.2 alpha and disabled unless playing, matching seek and
            // queueNextSeek, which also require playing.
            if (playerState == MediaService.STATE_PLAYING) {
                mIbFront.setAlpha(1f);
                mIbFront.setEnabled(true);
                mIbBack.setAlpha(1f);
                mIbBack.setEnabled(true);
            }
            else {
                mIbFront.setAlpha(0.2f);
                mIbFront.setEnabled(false);
                mIbBack.setAlpha(0.2f);
                mIbBack.setEnabled(false);
            }
        }

        // Show Progress layout
        mProgressLayout.setVisibility(View.VISIBLE);

        // Get Duration/Postion
        if (playerState == MediaService.STATE_PLAYING) {
            mElapsed = service.getCurrentPosition();
            mDuration = service.getDuration();
        }



        // With no positive duration, the display stays zeroed, the bar gets no listener and the
        // refresh loop is not started.
        if (mDuration > 0) {
            // The progress listener is reattached only here, so the bar is draggable only when a
            // duration is known.
            mSbProgress.setOnSeekBarChangeListener(null);

            // Milliseconds become whole seconds; for example, 125400 ms becomes 125 s.
            mTvEllapsed.setText(Utils.makeTimeString(getActivity(), mElapsed / 1000));
            mTvDuration.setText(Utils.makeTimeString(getActivity(), mDuration / 1000));

            mSbProgress.setMax(mDuration);
            mSbProgress.setProgress(mElapsed);
            mSbProgress.setOnSeekBarChangeListener(mOnProgressSeekbarChanged);

            queueNextRefresh(REFRESH_DELAY);
        }
    }

    /**
     * A percentage of -1 means unknown and 100 means done; both lead to the generic loading text
     * or to hiding the message.
     */
    public void updateLoadingZone(int percentage) {
        MediaService service = MediaService.sService;
        if (service == null)
            return;

        // if service is preparing, show loading
        int state = service.getPlayerState();
        if (state == MediaService.STATE_PREPARING) {
            String text;
            // For example, 45 gives the percentage string built from "45", while -1 or 100 gives
            // the generic loading text.
            if (percentage != -1 && percentage != 100)
                text = getActivity().getString(R.string.trans_general_loading_percentage, ""+percentage);
            else
                text = getActivity().getString(R.string.trans_general_loading);

            showMessage(MessageType.Loading, text);
        }
        // if is playing but shows a loading message -> update/hide
        else if (state == MediaService.STATE_PLAYING) {
            if (percentage != -1 && percentage != 100) {
                String text = getActivity().getString(R.string.trans_general_loading_percentage, ""+percentage);
                showMessage(MessageType.Loading, text);
            } else
                hideMessage();

            // Update Progress bar
            if (mSbProgress != null) {
                if (percentage != -1) {
                    // Buffer percentage is scaled onto the bar's max. With a max of 200000 ms and
                    // 45 %, the secondary progress is 90000. With a max of 0, it stays 0.
                    int progress = (int)((mSbProgress.getMax()) * (percentage / 100f));
                    mSbProgress.setSecondaryProgress(progress);
                } else
                    mSbProgress.setSecondaryProgress(0);
            }
        }
        else {
            // Any other state hides the strip, including an error shown earlier, for example when
            // a later play-state broadcast arrives.
            hideMessage();
        }
    }

    /**
     * Recording is enabled only for playables with flag bit 1 (value 2) while the service is
     * playing. Otherwise the button is dimmed, disabled and still.
     */
    public void updateRecordButton() {
        MediaService service = MediaService.sService;
        if (service == null || mIbRecord == null)
            return;

        Playable playable = service.getCurrentPlayable();
        if (playable == null)
            return;

        // requires a playable that supports recording (flag 2)
        if ((playable.getPlayerTypeFlags() & 2) == 2 && service.isPlaying()) {
            mIbRecord.setAlpha(1f);
            mIbRecord.setEnabled(true);

            // Configure record state
            if (service.isRecording()) {
                // The animation is reloaded and the old one cleared on each call, so repeated
                // record broadcasts restart the blink rather than stacking it.
                Animation blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.record_button_animation);
                blinkAnimation.reset();

                mIbRecord.clearAnimation();
                mIbRecord.startAnimation(blinkAnimation);
            } else {
                mIbRecord.clearAnimation();
            }
        } else {
            mIbRecord.setAlpha(0.2f);
            mIbRecord.setEnabled(false);
            mIbRecord.clearAnimation();
        }
    }

    /**
     * Nothing is queued unless playing. removeMessages keeps at most one pending message of this
     * type, and the message just obtained is not yet queued, so it survives the removal.
     */
    private void queueNextSeek(long delay, int type) {
        MediaService service = MediaService.sService;
        if (service == null || service.getPlayerState() != MediaService.STATE_PLAYING) {
            return;
        }

        Message seekMessage = mHandler.obtainMessage(type);
        mHandler.removeMessages(type);
        mHandler.sendMessageDelayed(seekMessage, delay);
    }

    /**
     * Like queueNextSeek, but for REFRESH: at most one refresh is pending, and only while playing.
     */
    private void queueNextRefresh(long delay) {
        MediaService service = MediaService.sService;
        if (service == null || service.getPlayerState() != MediaService.STATE_PLAYING) {
            return;
        }

        final Message refreshMessage = mHandler.obtainMessage(REFRESH);
        mHandler.removeMessages(REFRESH);
        mHandler.sendMessageDelayed(refreshMessage, delay);
    }

    /**
     * The service position is read only when no drag is in progress. The UI changes only when 0 <
     * mElapsed < mDuration, so with a duration of 0 nothing is ever written.
     */
    private void refresh() {
        MediaService service = MediaService.sService;
        if (service == null)
            return;

        if (!mTouchingProgressSeekbar)
            mElapsed = service.getCurrentPosition();

        if (mElapsed > 0 && mElapsed < mDuration) {
            // Set Seekbar and text values
            mTvEllapsed.setText(Utils.makeTimeString(getActivity(), mElapsed / 1000));
            mSbProgress.setProgress(mElapsed);
        }

    }

    /**
     * Steps 2000 ms from mElapsed and stores the position that seekTo returns. For example, back
     * from 10000 asks for 8000. Front from 179000 with a duration of 180000 asks for 181000, which
     * exceeds it, so it seeks to 180000 and returns false, ending the loop.
     */
    private boolean seek(int type) {
        MediaService service = MediaService.sService;
        if (service == null)
            return false;

        int playerState = service.getPlayerState();
        if (playerState != MediaService.STATE_PLAYING) {
            return false;
        }

        int delta = (type == SEEK_FRONT ? SEEK_DELTA : -SEEK_DELTA);
        int newPos = mElapsed + delta;

        if (newPos <= mDuration) {
            mElapsed = service.seekTo(newPos);
            return true;
        } else {
            mElapsed = service.seekTo(mDuration);
            return false;
        }
    }

    /**
     * Clears both handler loops, zeroes the times and detaches the progress listener. The bar
     * stays inert until updatePlayerProgress finds a positive duration.
     */
    private void resetPlayerProgress() {
        mHandler.removeCallbacksAndMessages(null);
        mElapsed = 0;
        mDuration = 0;

        mSbProgress.setOnSeekBarChangeListener(null);

        mTvEllapsed.setText(Utils.makeTimeString(getActivity(), 0L));
        mTvDuration.setText(Utils.makeTimeString(getActivity(), 0L));
        // A max of 0 also makes the buffer scaling in updateLoadingZone yield 0.
        mSbProgress.setMax(0);
        mSbProgress.setProgress(0);
        mSbProgress.setSecondaryProgress(0);
    }

    /**
     * The icon is not changed here. updateFavoriteButton refreshes it when the favourites-updated
     * or metadata broadcasts arrive.
     */
    private void makeCurrentPlayableFavorite() {
        MediaService service = MediaService.sService;
        if (service == null)
            return;

        service.toggleCurrentPlayableAsFavorite();
    }


    /**
     * The pending hide is cancelled first, or an older timer would hide a newer message early. For
     * example, an error at 0 s and another at 3 s would otherwise vanish at 5 s instead of 8 s.
     */
    private void showMessage(MessageType type, String message) {
        if (mMessageZone == null)
            return;

        // Cancel previous message
        if (mMessageTimer != null) {
            mMessageTimer.removeCallbacksAndMessages(null);
            mMessageTimer = null;
        }

        // Set message metadata according to type
        ProgressBar bar = (ProgressBar)mMessageZone.findViewById(R.id.progress_bar_message);
        switch (type) {
            case Loading: {
                mMessageZone.setBackgroundResource(R.color.message_zone_loading);
                bar.setVisibility(View.VISIBLE);
            }
            break;

            case Error: {
                mMessageZone.setBackgroundResource(R.color.message_zone_error);
                bar.setVisibility(View.GONE);
            }
            break;

            case Success: {
                mMessageZone.setBackgroundResource(R.color.message_zone_success);
                bar.setVisibility(View.GONE);
            }
            break;

            default: {
                mMessageZone.setBackgroundResource(R.color.message_zone_loading);
                bar.setVisibility(View.GONE);
            }
            break;
        }

        // The message view is cast to TextViewWithFont, so the layout must provide that type.
        TextView tv = (TextViewWithFont)mMessageZone.findViewById(R.id.tv_message);
        tv.setText(message);

        // show message zone
        mMessageZone.setVisibility(View.VISIBLE);

        // Hide the message automatically after a delay (all except loading)
        if (type != MessageType.Loading) {
            // A fresh Handler on the calling thread is kept in mMessageTimer so that the next
            // showMessage can cancel it.
            mMessageTimer = new Handler();
            mMessageTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMessageZone != null)
                        mMessageZone.setVisibility(View.GONE);
                }
            }, MESSAGE_FADE_DELAY);
        }
    }

    /**
     * Hides at once. updateLoadingZone calls it when no loading text is needed.
     */
    private void hideMessage() {
        if (mMessageZone != null)
            mMessageZone.setVisibility(View.GONE);
    }
}
