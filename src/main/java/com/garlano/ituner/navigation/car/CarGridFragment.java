/*
 * Shows one page of a two-by-four grid of navigation items. It takes the whole item list and a
 * page number from its arguments and builds cells for that page's eight indexes. Each filled cell
 * is tagged with its item, with favorite wrappers unwrapped. A tap either opens a podcast detail
 * screen or hands the item to its own click handling. A cell is highlighted when its item is what
 * the media service is playing; this is worked out while building the view, again in onResume, and
 * on each play-state broadcast received between onStart and onStop.
 */
package com.garlano.ituner.navigation.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CarGridFragment extends Fragment {

    /**
     * Argument keys under which newInstance stores the item array and the page index.
     */
    public static final String BUNDLE_ARGS_DATA = "CarGridFragmentData";
    public static final String BUNDLE_ARGS_PAGE = "CarGridFragmentPage";
    /**
     * Back stack name used when a podcast detail screen is pushed over the grid.
     */
    public static final String FRAGMENT_TAG_PODCASTS = "FRAGMENT_TAG_PODCASTS";

    /**
     * Eight cells per page; CarGridPagerAdapter pages in groups of NUM_OF_ITEMS, so the product of
     * these two must stay equal to it.
     */
    public static final int ROW_COUNT = 2;
    public static final int COL_COUNT = 4;

    private int mPageNum = 0;
    private List<NavigationEntityItem> mData = new ArrayList<>();
    /**
     * Shared by every filled cell; the tapped view's tag holds the item.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // Unwraps a favorite to the item it holds, so a favorite podcast opens the same detail
            // screen as a plain one.
            if (obj instanceof FavoriteEntityItem) {
                FavoriteEntityItem fei = (FavoriteEntityItem) obj;
                obj = fei.getItem();
            }
            // A podcast opens a detail fragment added over the tab content and pushed on the back
            // stack, so Back returns to this grid; any other item runs its own onClick.
            if (obj instanceof PodcastObject) {
                PodcastObject podcast = (PodcastObject) obj;
                CarPodcastDetailFragment fragment = CarPodcastDetailFragment.newInstance(podcast);
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();
                transaction.add(android.R.id.tabcontent, fragment);
                transaction.addToBackStack(FRAGMENT_TAG_PODCASTS);
                transaction.commit();
            } else if (obj instanceof NavigationEntityItem) {
                NavigationEntityItem item = (NavigationEntityItem) obj;
                item.onClick(getActivity());
            }
        }
    };
    /**
     * Recomputes the highlight of every cell whenever the playing item's state changes.
     */
    private BroadcastReceiver mPlayableChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            updateSelectedView(getView());
        }
    };

    /**
     * The whole list is stored, not just this page's slice; pageNum picks the slice. With null
     * data no arguments are set at all, and the page shows only empty cells.
     */
    public static CarGridFragment newInstance(List<NavigationEntityItem> data, int pageNum) {
        CarGridFragment fragment = new CarGridFragment();
        if (data != null) {
            Bundle args = new Bundle();
            NavigationEntityItem array[] = data.toArray(new NavigationEntityItem[data.size()]);
            args.putSerializable(BUNDLE_ARGS_DATA, array);
            args.putInt(BUNDLE_ARGS_PAGE, pageNum);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle args = getArguments();
        if (args != null) {
            try {
                // A bundle without a NavigationEntityItem array leaves mData empty.
                NavigationEntityItem array[] = (NavigationEntityItem[]) args.getSerializable(BUNDLE_ARGS_DATA);
                if (array != null) {
                    mData = new ArrayList<>(Arrays.asList(array));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            // A missing page number reads as 0, so the first slice shows.
            mPageNum = args.getInt(BUNDLE_ARGS_PAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car_grid, container, false);
        LinearLayout container_grid = (LinearLayout) v.findViewById(R.id.ll_grid_container);
        if (container_grid != null) {
            // Index of the first cell on this page; for page 2 it is 2 * 8 = 16, and the cell in
            // row 1, column 2 gets 16 + 1 * 4 + 2 = 22.
            final int FIRST_ELEMENT_INDEX = mPageNum * (ROW_COUNT * COL_COUNT);
            for (int i = 0; i < ROW_COUNT; i++) {
                LinearLayout row = new LinearLayout(getActivity());
                for (int j = 0; j < COL_COUNT; j++) {
                    int index = FIRST_ELEMENT_INDEX + i * COL_COUNT + j;
                    // Indexes past the end get an empty placeholder cell, so the last page still
                    // lays out eight cells.
                    if (index < mData.size()) {
                        NavigationEntityItem data = mData.get(index);
                        // The view is tagged with the unwrapped item, so taps and highlighting
                        // compare against the real item, not the favorite wrapper.
                        NavigationEntityItem item = (data instanceof FavoriteEntityItem) ?
                                ((FavoriteEntityItem) data).getItem() : data;
                        View item_view = inflater.inflate(R.layout.car_grid_item, row, false);
                        item_view.setOnClickListener(mItemOnClickListener);
                        item_view.setTag(item);
                        TextView tv_title = (TextView) item_view.findViewById(R.id.tv_title);
                        ImageView iv_icon = (ImageView) item_view.findViewById(R.id.iv_icon);
                        if (tv_title != null) {
                            tv_title.setText(item.getTitle(true));
                        }
                        String url = item.getImageURL();
                        if (iv_icon != null && url != null && !url.isEmpty()) {
                            // Image URLs containing /radios/ are rewritten to the /tvos_radios/
                            // path before loading. The radio placeholder shows while loading and
                            // on failure. Tagging requests by activity groups them, so Picasso can
                            // pause or cancel them together.
                            url = url.replace("/radios/", "/tvos_radios/");
                            Picasso.with(getActivity())
                                    .load(url)
                                    .tag(getActivity())
                                    .placeholder(R.drawable.placeholder_radios)
                                    .error(R.drawable.placeholder_radios)
                                    .into(iv_icon);
                        }
                        // A cell is highlighted only when the media service exists and isn't
                        // stopped, and the playing item is this item or an episode of this
                        // podcast; for example, while an episode of podcast P plays, P's cell is
                        // selected.
                        Playable current_playing = null;
                        MediaService mediaService = MediaService.sService;
                        boolean is_playing = false;
                        if (mediaService != null) {
                            current_playing = mediaService.getCurrentPlayable();
                            is_playing = !mediaService.isStoped();
                        }
                        boolean current_is_podcast = (current_playing instanceof PodcastEpisodeRemoteObject) &&
                                ((PodcastEpisodeRemoteObject) current_playing).getPodcast().equals(item);
                        boolean same_item = current_playing != null && current_playing.equals(item);
                        item_view.setSelected(is_playing && (current_is_podcast || same_item));
                        row.addView(item_view);
                    } else {
                        View item_view = inflater.inflate(R.layout.car_grid_item_empty, row, false);
                        row.addView(item_view);
                    }
                }
                // Zero size with weight 1 makes both rows share the container's space evenly.
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        1.0f));
                row.setGravity(Gravity.CENTER);
                container_grid.addView(row);
            }
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes highlights missed while the receiver was unregistered during stop.
        updateSelectedView(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.apgeneration.ituner.playstatechanged");
        // Registered in onStart and removed in onStop, so broadcasts reach this page only while it
        // is started.
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(mPlayableChangedReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        MyApplication.getInstance().getLocalBroadcastManager().unregisterReceiver(mPlayableChangedReceiver);
    }

    /**
     * Walks the view tree from view. A view tagged with an item gets its selected state recomputed
     * by the same rule used when cells are built, and any other ViewGroup has its children
     * visited. A tagged ViewGroup's own children are not visited, and a null view does nothing.
     */
    public void updateSelectedView(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof FavoriteEntityItem) {
                FavoriteEntityItem item = (FavoriteEntityItem) tag;
                tag = item.getItem();
            }
            if (tag instanceof NavigationEntityItem) {
                NavigationEntityItem item = (NavigationEntityItem) tag;
                Playable playable = null;
                boolean is_playing = false;
                MediaService mediaService = MediaService.sService;
                if (mediaService != null) {
                    playable = mediaService.getCurrentPlayable();
                    is_playing = !mediaService.isStoped();
                }
                boolean current_is_podcast = (playable instanceof PodcastEpisodeRemoteObject) && ((PodcastEpisodeRemoteObject) playable).getPodcast().equals(item);
                boolean same_item = (playable != null && playable.equals(item));
                view.setSelected(is_playing && (current_is_podcast || same_item));
            } else if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    updateSelectedView(parent.getChildAt(i));
                }
            }
        }
    }
}
