/*
 * Binds the car player's buttons and labels and, while started, listens on the local broadcast
 * manager for metadata, play-state, buffer, error, previous/next and playlist-change actions. The
 * static update methods refresh the views from the media service singleton and return early when
 * the views or the service are missing. Previous and next ask the car playlist manager for a
 * neighbour of the current playable and start it. Seeking runs through seekOneStep and
 * queueNextScroll on the scroll handler. The static methods take the fragment explicitly, and
 * onStop clears every pending handler message.
 */
package com.garlano.ituner.navigation.car;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;

/**
 * The car player bar: play/stop, previous/next through the car playlist, hold to rewind or
 * fast-forward, and the title and loading state of what plays.
 */
public class CarPlayerFragment extends Fragment {

    /**
     * Message what values for the scroll handler: 1 rewinds, and any other value steps forward in
     * seekOneStep. SEEK_DELTA is the step in the service's position units.
     */
    private static final int SEEK_REWIND = 1;
    private static final int SEEK_DELTA = 2000;

    /**
     * Built with this fragment. onStop removes all of its pending messages, so no queued step runs
     * after the fragment stops.
     */
    private final Handler mScrollHandler = new CarPlayerHandler(this);
    private final CarPlayerReceiver mReceiver = new CarPlayerReceiver(this);

    private TextView mTvTitle;
    private TextView mTvStatus;
    private ImageButton mIbPlay;
    private ImageButton mIbStop;
    private ImageButton mIbPrevious;
    private ImageButton mIbNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_player, container, false);
        mTvTitle = (TextView) v.findViewById(R.id.tv_car_title);
        mTvStatus = (TextView) v.findViewById(R.id.tv_car_status);
        mIbPlay = (ImageButton) v.findViewById(R.id.ib_car_play);
        mIbStop = (ImageButton) v.findViewById(R.id.ib_car_stop);
        mIbPrevious = (ImageButton) v.findViewById(R.id.ib_car_previous);
        mIbNext = (ImageButton) v.findViewById(R.id.ib_car_next);

        // One click listener is shared by the four buttons.
        CarPlayerClickListener clickListener = new CarPlayerClickListener(this);
        mIbPlay.setOnClickListener(clickListener);
        mIbStop.setOnClickListener(clickListener);
        mIbPrevious.setOnClickListener(clickListener);
        mIbNext.setOnClickListener(clickListener);
        // The touch listener consumes every event, so it goes only on the hold buttons.
        CarPlayerTouchListener touchListener = new CarPlayerTouchListener(this);
        v.findViewById(R.id.ib_car_rewind).setOnTouchListener(touchListener);
        v.findViewById(R.id.ib_car_fast_forward).setOnTouchListener(touchListener);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts reach the views only while the
        // fragment is started.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apgeneration.ituner.metadatachanged");
        filter.addAction("com.apgeneration.ituner.playstatechanged");
        filter.addAction("com.apgeneration.ituner.bufferchanged");
        filter.addAction("com.apgeneration.ituner.errorocurrence");
        filter.addAction("com.garlano.ituner.BROADCAST_CAR_PLAY_PREV");
        filter.addAction("com.garlano.ituner.BROADCAST_CAR_PLAY_NEXT");
        filter.addAction(CarPlaylistManager.BROADCAST_CAR_PLAYLIST_CHANGED);
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mReceiver, filter);
        // Broadcasts sent while the fragment was stopped were missed, so the views are refreshed
        // from the service now; -1 means there is no percentage to show.
        updateMetadata(this);
        updatePlayState(this);
        updateBuffering(this, -1);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mReceiver);
        mScrollHandler.removeCallbacksAndMessages(null);
    }

    public void goToPrevious() {
        MediaService service = MediaService.sService;
        if (service != null) {
            play(CarPlaylistManager.getInstance().getPrevious(service.getCurrentPlayable()));
        }
    }

    public void goToNext() {
        MediaService service = MediaService.sService;
        if (service != null) {
            play(CarPlaylistManager.getInstance().getNext(service.getCurrentPlayable()));
        }
    }

    private void play(Playable playable) {
        // Null when the playlist has no neighbour in that direction; a detached fragment has no
        // activity to play with. In either case nothing plays.
        if (playable != null && getActivity() != null) {
            playable.onClick(getActivity());
        }
    }

    /**
     * Seeks one step back (what 1) or forward (what 2) while playing; false stops the repeat,
     * also when the step reached the end.
     */
    static boolean seekOneStep(CarPlayerFragment fragment, int what) {
        MediaService service = MediaService.sService;
        if (service == null || service.getPlayerState() != MediaService.STATE_PLAYING) {
            return false;
        }
        int duration = service.getDuration();
        // Example: at position 5000 with duration 6000, a forward step gives 7000, which is above
        // 6000, so it seeks to 6000 and returns false. A rewind from 1500 gives -500, which is
        // clamped to 0 and returns true, so rewinding keeps repeating at the start.
        int position = service.getCurrentPosition() + (what == SEEK_REWIND ? -SEEK_DELTA : SEEK_DELTA);
        if (position > duration) {
            service.seekTo(duration);
            return false;
        }
        service.seekTo(Math.max(position, 0));
        return true;
    }

    /**
     * Keeps at most one pending step per direction.
     */
    static void queueNextScroll(CarPlayerFragment fragment, long delay, int what) {
        // The new message is not queued yet when removeMessages runs, so only an older pending
        // step of the same direction is dropped before this one is sent.
        Message msg = fragment.mScrollHandler.obtainMessage(what);
        fragment.mScrollHandler.removeMessages(what);
        fragment.mScrollHandler.sendMessageDelayed(msg, delay);
    }

    static Handler getScrollHandler(CarPlayerFragment fragment) {
        return fragment.mScrollHandler;
    }

    static void updateMetadata(CarPlayerFragment fragment) {
        MediaService service = MediaService.sService;
        Playable playable = service != null ? service.getCurrentPlayable() : null;
        // mTvTitle is null before onCreateView; with nothing playing, the title keeps its previous
        // text.
        if (fragment.mTvTitle == null || playable == null) {
            return;
        }
        // Live stream metadata follows the title, as the main player shows it below.
        String metadata = service.getCurrentMetadataString();
        CharSequence title = playable.getTitle(true);
        // Example: title X with metadata Y shows X - Y, while null or empty metadata shows only
        // the title.
        fragment.mTvTitle.setText(metadata != null && !metadata.isEmpty() ? title + " - " + metadata : title);
    }

    /**
     * Stop shows while preparing or playing, play otherwise; previous and next are dimmed when the
     * playlist has no such item.
     */
    static void updatePlayState(CarPlayerFragment fragment) {
        MediaService service = MediaService.sService;
        if (fragment.mIbPlay == null || service == null) {
            return;
        }
        // The play button shows only when the service reports stopped, and the stop button shows
        // in every other state.
        boolean stopped = service.isStoped();
        fragment.mIbPlay.setVisibility(stopped ? View.VISIBLE : View.GONE);
        fragment.mIbStop.setVisibility(stopped ? View.GONE : View.VISIBLE);
        Playable current = service.getCurrentPlayable();
        setEnabled(fragment.mIbPrevious, CarPlaylistManager.getInstance().hasPrevious(current));
        setEnabled(fragment.mIbNext, CarPlaylistManager.getInstance().hasNext(current));
    }

    private static void setEnabled(ImageButton button, boolean enabled) {
        button.setEnabled(enabled);
        // Alpha 0.2 marks a disabled button; enabled buttons are fully opaque.
        button.setAlpha(enabled ? 1.f : 0.2f);
    }

    /**
     * While loading, shows the loading text with the percentage (-1 or 100: without it); else
     * hides it.
     */
    static void updateBuffering(CarPlayerFragment fragment, int percentage) {
        MediaService service = MediaService.sService;
        // getString needs an attached fragment, so the method returns before it when there is no
        // activity.
        if (fragment.mTvStatus == null || fragment.getActivity() == null) {
            return;
        }
        if (service != null && service.isLoading()) {
            // Example: a percentage of 45 fills the percentage string with 45, while -1 and 100
            // use the plain loading text.
            fragment.mTvStatus.setText(percentage != -1 && percentage != 100
                    ? fragment.getString(R.string.trans_general_loading_percentage, "" + percentage)
                    : fragment.getString(R.string.trans_general_loading));
            fragment.mTvStatus.setVisibility(View.VISIBLE);
        } else {
            fragment.mTvStatus.setVisibility(View.GONE);
        }
    }
}
