/*
 * Shows one podcast's artwork, title and episode list on the car screen, and lets the user scroll
 * the list with held buttons. The podcast comes from the fragment arguments: onAttach builds the
 * episode entity that loads the episodes, onActivityCreated binds the views and the adapter, and
 * onLoadFinished links the loaded episodes to each other before adding them to the adapter. A
 * play-state receiver, registered in onStart and removed in onStop, redraws the rows, and
 * ScrollHandler repeats scroll steps until the touch ends or the fragment stops.
 */
package com.garlano.ituner.navigation.car;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.ituner.navigation.entities.PodcastEpisodeEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarPodcastDetailFragment extends CarEntityFragment<PodcastEpisodeRemoteObject> {

    /**
     * Key under which newInstance stores the serializable PodcastObject that onAttach and
     * onActivityCreated read back.
     */
    private static final String ARG_PODCAST_OBJ = "CarPodcastDetailFragment.ARG_PODCAST_OBJ";

    /**
     * Message what values for ScrollHandler; SCROLL_DELAY is the gap in milliseconds between
     * repeated steps.
     */
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    private static final int SCROLL_DELAY = 100;

    /**
     * The podcast travels in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static CarPodcastDetailFragment newInstance(PodcastObject podcastObject) {
        CarPodcastDetailFragment fragment = new CarPodcastDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PODCAST_OBJ, podcastObject);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in the constructor, so it exists before any touch event or onStop uses it.
     */
    private ScrollHandler mScrollHandler;
    private ListView mLvEpisodes;
    private CarPodcastDetailsAdapter mAdapter;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Back pops the top entry of the activity's fragment back stack.
            if (id == com.garlano.itunerlib.R.id.ib_car_back) {
                getActivity()
                        .getSupportFragmentManager()
                        .popBackStack();
            }
        }
    };

    /**
     * Down starts a repeating scroll for the pressed button, and up or a cancelled gesture on
     * either button stops all scrolling, as does leaving the screen (onStop). Returns false, so
     * the button still gets its normal touch handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (id == com.garlano.itunerlib.R.id.ib_scroll_up) {
                        // Clearing first cancels a scroll still queued for the other button before
                        // the new direction starts.
                        mScrollHandler.removeCallbacksAndMessages(null);
                        queueNextScroll(SCROLL_DELAY, SCROLL_UP);
                    } else if (id == com.garlano.itunerlib.R.id.ib_scroll_down) {
                        mScrollHandler.removeCallbacksAndMessages(null);
                        queueNextScroll(SCROLL_DELAY, SCROLL_DOWN);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Clears every pending message, so releasing either button stops whichever
                    // direction is running.
                    mScrollHandler.removeCallbacksAndMessages(null);
                    break;
                }
            }

            return false;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only episode rows react, and the episode's own onClick receives the activity.
            Object itemObject = parent.getAdapter().getItem(position);
            if (itemObject instanceof PodcastEpisodeRemoteObject) {
                PodcastEpisodeRemoteObject episode = (PodcastEpisodeRemoteObject) itemObject;
                episode.onClick(getActivity());
            }
        }
    };

    private BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mAdapter is null until onActivityCreated finds the list, so a broadcast that arrives
            // before then is ignored.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public CarPodcastDetailFragment() {
        mScrollHandler = new ScrollHandler(this);
    }

    /**
     * The message is obtained before removeMessages runs and is not yet queued, so only older
     * pending messages for the same direction are dropped, and at most one step per direction
     * stays queued. Example: a step still waiting to fire is replaced when a new call schedules
     * one 100 ms from now.
     */
    private void queueNextScroll(int delay, int direction) {
        Message msg = mScrollHandler.obtainMessage(direction);
        mScrollHandler.removeMessages(direction);
        mScrollHandler.sendMessageDelayed(msg, delay);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView works here because onCreateView has already returned the inflated layout.
        final View rootView = getView();
        if (rootView != null) {
            ImageButton bt_back = (ImageButton) rootView.findViewById(com.garlano.itunerlib.R.id.ib_car_back);
            ImageButton bt_scroll_up = (ImageButton) rootView.findViewById(com.garlano.itunerlib.R.id.ib_scroll_up);
            ImageButton bt_scroll_down = (ImageButton) rootView.findViewById(com.garlano.itunerlib.R.id.ib_scroll_down);

            final ImageView iv_icon = (ImageView) rootView.findViewById(com.garlano.itunerlib.R.id.iv_icon);
            TextView tv_title = (TextView) rootView.findViewById(com.garlano.itunerlib.R.id.tv_title);

            if (bt_back != null) {
                bt_back.setOnClickListener(mOnClickListener);
            }

            if (bt_scroll_up != null) {
                bt_scroll_up.setOnTouchListener(mOnTouchListener);
            }

            if (bt_scroll_down != null) {
                bt_scroll_down.setOnTouchListener(mOnTouchListener);
            }

            Bundle args = getArguments();
            if (args != null) {
                PodcastObject podcastObject = (PodcastObject) args.getSerializable(ARG_PODCAST_OBJ);

                if (iv_icon != null && podcastObject != null) {
                    String imageUrl = podcastObject.getImageURL();
                    if (!imageUrl.isEmpty()) {
                        // request the 400x400 variant of the artwork
                        imageUrl = imageUrl.replaceAll("\\d+x\\d+bb", "400x400bb");
                    } else {
                        // no artwork: Picasso shows the placeholder for a null path
                        imageUrl = null;
                    }
                    Picasso.with(getActivity())
                            .load(imageUrl)
                            .tag(getActivity())
                            .placeholder(com.garlano.itunerlib.R.drawable.placeholder_radios)
                            .into(iv_icon);

                    // Before the first layout, rootView.getWidth() may still be 0, so this cap is
                    // provisional; the global layout listener below sets it again once sizes are
                    // known.
                    iv_icon.setMaxWidth(rootView.getWidth() / 2);
                    rootView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Removing itself first makes the sizing run once, on the
                                    // first layout pass after registration.
                                    rootView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);

                                    // Icons wider than half the root are capped at half; otherwise
                                    // the width is set to the height to make the icon square.
                                    // Example: with an 800 px root, a 500 px wide icon is capped
                                    // to 400, while a 300 px wide, 250 px tall icon gets width
                                    // 250.
                                    if (iv_icon.getWidth() > rootView.getWidth() / 2) {
                                        iv_icon.setMaxWidth(rootView.getWidth() / 2);
                                    } else {
                                        iv_icon.getLayoutParams().width = iv_icon.getHeight();
                                    }
                                }
                            });
                }

                if (tv_title != null && podcastObject != null) {
                    tv_title.setText(podcastObject.getTitle(true));
                }
            }

            // The adapter starts empty and is filled in onLoadFinished; each row inflates
            // car_podcast_episode_row.
            mLvEpisodes = (ListView) rootView.findViewById(com.garlano.itunerlib.R.id.lv_episodes);
            if (mLvEpisodes != null) {
                mAdapter = new CarPodcastDetailsAdapter(getActivity(), com.garlano.itunerlib.R.layout.car_podcast_episode_row);
                mLvEpisodes.setAdapter(mAdapter);
                mLvEpisodes.setOnItemClickListener(mOnItemClickListener);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        // mEntity is left unset when the fragment has no arguments; otherwise the podcast is
        // passed as the entity's filter.
        if(args != null) {
            PodcastObject podcastObject = (PodcastObject) args.getSerializable(ARG_PODCAST_OBJ);

            mEntity = new PodcastEpisodeEntity(activity, -1);
            mEntity.setFilters(null, podcastObject);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.garlano.itunerlib.R.layout.fragment_car_podcast, container, false);
    }

    @Override
    public void onLoadFinished(Loader<List<PodcastEpisodeRemoteObject>> loader, List<PodcastEpisodeRemoteObject> data) {
        // Links consecutive Playable items both ways so that CarPlaylistManager can step through
        // episodes that are not in its playlist. Example: for [E1, E2, E3], E1.next = E2, E2.prev
        // = E1, E2.next = E3, E3.prev = E2, while E1's previous and E3's next are left as they
        // were.
        if (mAdapter != null && data != null) {
            Playable previousPlayable = null;
            for (NavigationEntityItem item : data) {
                // Non-playable items are skipped, so they neither break nor join the chain.
                if (item instanceof Playable) {
                    if (previousPlayable != null) {
                        Playable currentPlayable = (Playable) item;
                        previousPlayable.setNextPlayable(currentPlayable);
                        currentPlayable.setPreviousPlayable(previousPlayable);
                    }

                    previousPlayable = (Playable) item;
                }
            }

            mAdapter.addAll(data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        // Only play-state changes refresh the rows, which is when the highlighted current episode
        // can change.
        intentFilter.addAction("com.apgeneration.ituner.playstatechanged");

        MyApplication.getInstance()
                .getLocalBroadcastManager()
                .registerReceiver(mPlayableChangedReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        MyApplication.getInstance()
                .getLocalBroadcastManager()
                .unregisterReceiver(mPlayableChangedReceiver);
        // Clearing the handler here stops a held scroll that would otherwise keep queuing itself
        // again after the screen is gone.
        mScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Scrolls by one row beyond the visible range. Example: with rows 5 to 9 visible, direction -1
     * targets row 4 and direction 1 targets row 10.
     */
    public void scrollEpisodes(int direction) {
        if (mLvEpisodes != null) {
            int newPosition;
            if (direction < 0) {
                newPosition = mLvEpisodes.getFirstVisiblePosition() - 1;
            } else {
                newPosition = mLvEpisodes.getLastVisiblePosition() + 1;
            }
            mLvEpisodes.smoothScrollToPosition(newPosition);
        }
    }

    /**
     * Scrolls one step and re-queues itself every SCROLL_DELAY ms until ACTION_UP, ACTION_CANCEL
     * or onStop clears the queue. It is static, so it holds only the explicit fragment reference.
     */
    private static class ScrollHandler extends Handler {

        private final CarPodcastDetailFragment mCarPodcastDetailFragment;

        public ScrollHandler(CarPodcastDetailFragment carPodcastDetailFragment) {
            mCarPodcastDetailFragment = carPodcastDetailFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_UP: {
                    mCarPodcastDetailFragment.scrollEpisodes(-1);
                    mCarPodcastDetailFragment.queueNextScroll(SCROLL_DELAY, SCROLL_UP);
                    break;
                }

                case SCROLL_DOWN: {
                    mCarPodcastDetailFragment.scrollEpisodes(1);
                    mCarPodcastDetailFragment.queueNextScroll(SCROLL_DELAY, SCROLL_DOWN);
                    break;
                }
            }
        }
    }
}
