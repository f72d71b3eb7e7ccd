/*
 * Lets the user type a query, loads matching radios and lists them, with press-and-hold scroll
 * buttons. The search entity is created on attach, and views and listeners are wired in
 * onActivityCreated. Submitting a search stores the query in that entity and restarts the loader.
 * onLoadFinished then links the results into a previous/next chain, hands them to the car playlist
 * manager and fills the adapter. A local play-state broadcast refreshes the list so the playing
 * row is highlighted, and a handler drives repeated scrolling while a button is held.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.ituner.navigation.entities.SearchEntity;
import com.garlano.itunerlib.R;

import java.util.List;

/**
 * Car search fragment, used to search radios for a query.
 */
public class CarSearchFragment extends CarEntityFragment<RadioObject> {

    /**
     * Message codes for ScrollHandler; SCROLL_DELAY is the interval in milliseconds between scroll
     * steps.
     */
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    private static final int SCROLL_DELAY = 100;

    /**
     * Created with the fragment, so its Handler is bound to the looper of the constructing thread.
     */
    private ScrollHandler mScrollHandler = new ScrollHandler(this);
    private TextView mTvEmpty;
    private CarSearchAdapter mAdapter;
    private EditText mEtSearch;
    private ListView mLvSearchResults;

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int id = v.getId();
            // A press clears pending steps from either button and schedules the first step after
            // SCROLL_DELAY; release or cancel clears them, ending the repeat loop. Returning false
            // leaves the event to the button's own handling.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (id == R.id.ib_scroll_up) {
                        mScrollHandler.removeCallbacksAndMessages(null);
                        queueNextScroll(SCROLL_DELAY, SCROLL_UP);
                    } else if (id == R.id.ib_scroll_down) {
                        mScrollHandler.removeCallbacksAndMessages(null);
                        queueNextScroll(SCROLL_DELAY, SCROLL_DOWN);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mScrollHandler.removeCallbacksAndMessages(null);
                    break;
            }
            return false;
        }
    };

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only Playable items react; each decides what a click does, given the activity.
            Object object = parent.getAdapter().getItem(position);

            if (object instanceof Playable) {
                Playable playable = (Playable) object;
                playable.onClick(getActivity());
            }
        }
    };

    private BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws visible rows so CarSearchAdapter recomputes which title is marked as
            // playing.
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
        }
    };

    private void queueNextScroll(int scrollDelay, int scrollDirection) {
        // Removing same-direction messages first keeps a single pending step per direction, so a
        // repeated press cannot stack loops; the obtained message is not queued yet, so the
        // removal does not touch it.
        Message msg = mScrollHandler.obtainMessage(scrollDirection);
        mScrollHandler.removeMessages(scrollDirection);
        mScrollHandler.sendMessageDelayed(msg, scrollDelay);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (null != view) {
            mEtSearch = (EditText) view.findViewById(R.id.et_search);
            mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Handles only the keyboard's search action, and only when mEntity is the
                    // SearchEntity that onAttach sets.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && mEntity instanceof SearchEntity) {
                        ((SearchEntity) mEntity).setSearchString(mEtSearch.getText().toString());
                        restartLoader();
                        // Disabling the field blocks another query until onLoadFinished enables it
                        // again.
                        v.setEnabled(false);
                        return true;
                    }
                    return false;
                }
            });
            mLvSearchResults = (ListView) view.findViewById(R.id.lv_search_results);

            mAdapter = new CarSearchAdapter(getActivity(), R.layout.car_search_row);
            mLvSearchResults.setAdapter(mAdapter);
            mLvSearchResults.setOnItemClickListener(mOnItemClickListener);

            ImageButton ibScrollUp = (ImageButton) view.findViewById(R.id.ib_scroll_up);
            ImageButton ibScrollDown = (ImageButton) view.findViewById(R.id.ib_scroll_down);
            ibScrollUp.setOnTouchListener(mOnTouchListener);
            ibScrollDown.setOnTouchListener(mOnTouchListener);

            mTvEmpty = (TextView) view.findViewById(R.id.tv_bg_text);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created before onActivityCreated runs, so the editor listener finds a SearchEntity.
        mEntity = new SearchEntity(activity, -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_search, container, false);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<List<RadioObject>> loader, List<RadioObject> data) {
        if (null != mEtSearch) mEtSearch.setEnabled(true);
        
        // The playlist manager gets the list as loaded, including a null or empty result.
        CarPlaylistManager.getInstance().setPlaylist(data);
        if (data != null && !data.isEmpty()) {
            Playable previousRadioObject = null;
            // Links neighbours both ways: for results A, B, C it sets A.next = B, B.prev = A,
            // B.next = C, C.prev = B. The first item's previous and the last item's next are not
            // set here, and every element must be a Playable for the casts to succeed.
            for (NavigationEntityItem iRadioObject : data) {
                if (null != previousRadioObject) {
                    previousRadioObject.setNextPlayable((Playable) iRadioObject);
                    ((Playable) iRadioObject).setPreviousPlayable(previousRadioObject);
                }
                previousRadioObject = (Playable) iRadioObject;
            }
            // Cleared before adding, so results of an earlier search do not remain.
            mAdapter.clear();
            mAdapter.addAll(data);
            mTvEmpty.setVisibility(View.GONE);
        } else {
            // A null or empty result empties the list and shows the empty-state text instead.
            mAdapter.clear();
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listen to changed play state broadcasts
        IntentFilter intentFilter = new IntentFilter();
        // Registered on start and removed in onStop, so the list refreshes on play-state changes
        // only while the fragment is started.
        intentFilter.addAction("com.apgeneration.ituner.playstatechanged");
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mPlayableChangedReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mPlayableChangedReceiver);
        // Drops pending scroll steps so the repeat loop stops while the fragment is stopped.
        mScrollHandler.removeCallbacksAndMessages(null);
    }

    public void scrollResults(int direction) {
        if (null != mLvSearchResults) {
            // Targets one item past the visible range: with positions 4 to 9 shown, up scrolls to
            // 3 and down to 10. Nothing happens before the list view has been looked up.
            int selection = (direction < 0) ? mLvSearchResults.getFirstVisiblePosition() - 1 : mLvSearchResults.getLastVisiblePosition() + 1;
            mLvSearchResults.smoothScrollToPosition(selection);
        }
    }

    /**
     * Handler to manage up/down scroll buttons in the search fragment
     */
    private static class ScrollHandler extends Handler {
        private final CarSearchFragment mCarSearchFragment;

        public ScrollHandler(CarSearchFragment carSearchFragment) {
            mCarSearchFragment = carSearchFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each step scrolls once and requeues the same direction, giving one step every
            // SCROLL_DELAY milliseconds until the touch listener or onStop removes the messages.
            switch (msg.what) {
                case SCROLL_UP:
                    mCarSearchFragment.scrollResults(-1);
                    mCarSearchFragment.queueNextScroll(SCROLL_DELAY, SCROLL_UP);
                    break;
                case SCROLL_DOWN:
                    mCarSearchFragment.scrollResults(1);
                    mCarSearchFragment.queueNextScroll(SCROLL_DELAY, SCROLL_DOWN);
                    break;
            }
        }
    }
}
