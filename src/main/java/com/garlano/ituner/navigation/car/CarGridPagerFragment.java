/*
 * Loads the entity's items and shows them as swipeable grid pages, with previous and next buttons,
 * a page indicator and an empty-list message. onActivityCreated finds the views and attaches a
 * CarGridPagerAdapter. onLoadFinished links consecutive radios, hands the list to
 * CarPlaylistManager and the adapter, and refreshes the buttons. While started, it listens for
 * play-state broadcasts and, when the media service is loading, scrolls to the page holding the
 * current playable; onResume does the same scroll.
 */
package com.garlano.ituner.navigation.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;
import com.viewpagerindicator.PageIndicator;

import java.util.List;

public class CarGridPagerFragment extends CarEntityFragment<NavigationEntityItem> {

    private ViewPager mPager;
    private ImageButton mIvPreviousPage;
    private ImageButton mIvNextPage;
    private TextView mTvEmpty;

    private ViewPager.OnPageChangeListener mPagerOnPageChangedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the buttons' enabled state in step with swipes as well as with button taps.
            setupPagerButtons();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener mPagerButtonsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_car_prev_page) {
                if (mPager != null) {
                    // Steps one page back or forward from the current one.
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
            } else if (id == R.id.ib_car_next_page) {
                if (mPager != null) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        }
    };
    private final BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only while the media service is loading, so other play-state changes don't
            // move the pager.
            if (MediaService.sService != null && MediaService.sService.isLoading()) {
                // Scroll to the page that contains the Playable
                updatePage();
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here because onCreateView only inflates the layout.
        View v = getView();
        if (v != null) {
            PageIndicator indicator = (PageIndicator) v.findViewById(R.id.page_indicator);
            mPager = (ViewPager) v.findViewById(R.id.pager);
            mIvPreviousPage = (ImageButton) v.findViewById(R.id.ib_car_prev_page);
            mIvNextPage = (ImageButton) v.findViewById(R.id.ib_car_next_page);
            mTvEmpty = (TextView) v.findViewById(R.id.tv_bg_text);

            if (mPager != null) {
                mPager.setAdapter(new CarGridPagerAdapter(getChildFragmentManager()));
                mPager.addOnPageChangeListener(mPagerOnPageChangedListener);
            }
            if (indicator != null) {
                // The indicator follows the same pager, so it reflects the adapter's page count.
                indicator.setViewPager(mPager);
            }
            if (mIvPreviousPage != null) {
                mIvPreviousPage.setOnClickListener(mPagerButtonsOnClickListener);
            }
            if (mIvNextPage != null) {
                mIvNextPage.setOnClickListener(mPagerButtonsOnClickListener);
            }
        }
        // Runs even when no pager was found, to set the buttons' initial state.
        setupPagerButtons();
    }

    @Override
    public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
        return (Loader) new NavigationAsyncTaskLoader(getActivity(), args, mEntity);
    }

    @Override
    public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> data) {
        // Updating Playlist
        CarPlaylistManager.getInstance().setPlaylist(data);
        if (mPager != null && data != null) {
            // Link consecutive radios so next/previous navigation follows the list order
            RadioObject previous = null;
            for (NavigationEntityItem item : data) {
                NavigationEntityItem real_item = (item instanceof FavoriteEntityItem) ? ((FavoriteEntityItem) item).getItem() : item;
                if (real_item instanceof RadioObject) {
                    if (previous != null) {
                        previous.setNextPlayable((RadioObject) real_item);
                        ((RadioObject) real_item).setPreviousPlayable(previous);
                    }
                    previous = (RadioObject) real_item;
                }
            }

            // An empty result shows the generic empty-list text; any other result hides it.
            if (data.isEmpty()) {
                mTvEmpty.setText(getString(R.string.trans_multiple_list_empty_generic));
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvEmpty.setVisibility(View.GONE);
            }
            CarPlaylistManager.getInstance().setPlaylist(data);

            PagerAdapter pa = mPager.getAdapter();
            if (pa instanceof CarGridPagerAdapter) {
                CarGridPagerAdapter cpa = (CarGridPagerAdapter) pa;
                // setData replaces the adapter's items, and because the adapter returns
                // POSITION_NONE, all pages are rebuilt.
                cpa.setData(data);
                pa.notifyDataSetChanged();
                // The page count may have changed, so next and previous availability is
                // recomputed.
                setupPagerButtons();
            }
        }
    }

    private void setupPagerButtons() {
        if (mIvNextPage != null || mIvPreviousPage != null) {
            if (mPager != null) {
                // Previous is enabled past the first page and next before the last, and disabled
                // buttons are dimmed to 0.2 alpha. With 3 pages and page 2 showing, next is
                // disabled; with no pages, count - 1 is -1, so next stays disabled.
                boolean before_enabled = mPager.getCurrentItem() > 0;
                mIvPreviousPage.setEnabled(before_enabled);
                mIvPreviousPage.setAlpha(before_enabled ? 1.f : 0.2f);
                boolean next_enabled = mPager.getCurrentItem() < mPager.getAdapter().getCount() - 1;
                mIvNextPage.setEnabled(next_enabled);
                mIvNextPage.setAlpha(next_enabled ? 1.f : 0.2f);
            } else {
                mIvPreviousPage.setEnabled(false);
                mIvPreviousPage.setAlpha(0.2f);
                mIvNextPage.setEnabled(false);
                mIvNextPage.setAlpha(0.2f);
            }
        }
    }

    private void updatePage() {
        // Scroll to the page that contains the Playable, if any
        if (MediaService.sService != null) {
            Playable current_playing = MediaService.sService.getCurrentPlayable();
            PagerAdapter pa = mPager.getAdapter();
            if (current_playing != null && pa instanceof CarGridPagerAdapter) {
                CarGridPagerAdapter cpa = (CarGridPagerAdapter) pa;
                // getItemPage compares each item with favorites unwrapped, so a playing favorite
                // is found too.
                int pageNum = cpa.getItemPage(current_playing);
                mPager.setCurrentItem(pageNum);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_grid_pager, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the pager to the playing item's page when returning to the screen.
        updatePage();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apgeneration.ituner.playstatechanged");
        // Registered in onStart and removed in onStop, like CarGridFragment's receiver on the same
        // action.
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mPlayableChangedReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mPlayableChangedReceiver);
    }
}
