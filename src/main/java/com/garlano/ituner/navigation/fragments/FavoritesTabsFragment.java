/*
 * Shows the entries of a FavoriteTabsEntity as swipeable pages, with a TabHost strip kept in step
 * with the pager. onCreateView builds a FavoritesTabsPagerAdapter over the entity's list. It then
 * adds one tab per entry, in the same order, so tab index and page index match. Swiping a page
 * calls onPageSelected, which moves the tab, and tapping a tab calls onTabChanged, which scrolls
 * the pager. The entity survives recreation by being saved as a Serializable in
 * onSaveInstanceState and read back in onCreate.
 */
package com.garlano.ituner.navigation.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.garlano.ituner.navigation.FavoritesTabsPagerAdapter;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.views.TextViewWithFont;
import com.garlano.itunerlib.R;

public class FavoritesTabsFragment extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private static final String ENTITY_SAVE_KEY = "mEntity";
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private FavoriteTabsEntity mEntity;

    public FavoritesTabsFragment() {
        super();
    }

    /**
     * When the framework recreates this fragment it uses the no-argument constructor, so mEntity
     * then comes only from the saved state.
     */
    public FavoritesTabsFragment(FavoriteTabsEntity entity) {
        this.mEntity = entity;
    }

    @SuppressLint("InflateParams")
    private static View createTabView(final Context context, final String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View childView = inflater.inflate(R.layout.favorite_tab_widget_layout, null);
        TextViewWithFont textView = (TextViewWithFont) childView.findViewById(R.id.tabsText);
        textView.setText(text);
        return childView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the entity only if one was saved; otherwise any entity passed to the
        // constructor is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey(ENTITY_SAVE_KEY)) {
            mEntity = (FavoriteTabsEntity) savedInstanceState.getSerializable(ENTITY_SAVE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Without an entity neither mViewPager nor mTabHost is created, which is why the listener
        // methods below check for null.
        if (mEntity == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        View rootView = inflater.inflate(R.layout.favorite_tabs_layout, container, false);

        FavoriteEntity[] entities = mEntity.getEntitiesList();

        FavoritesTabsPagerAdapter pagerAdapter = new FavoritesTabsPagerAdapter(getChildFragmentManager(), entities);
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Init and populate TabHost
        mTabHost = (TabHost) rootView.findViewById(R.id.tabhost);
        mTabHost.setup();
        // Tabs are added only when there are at least two entries; a single entry shows just its
        // page with an empty tab strip.
        if (entities.length > 1) {
            for (FavoriteEntity entity : entities) {
                View childView = FavoritesTabsFragment.createTabView(getActivity(), entity.getTabTitle());
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(entity.getTabTitle()).setIndicator(childView);
                // The tab content is an empty placeholder, because the pager, not the TabHost,
                // displays each entry.
                tabSpec.setContent(new FavoritesTabContentFactory(getActivity()));
                mTabHost.addTab(tabSpec);
            }
        }

        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mTabHost.setOnTabChangedListener(this);

        return rootView;
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        // Not used
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Not used
    }

    @Override
    public void onPageSelected(final int position) {
        // Guards against page callbacks when onCreateView returned early and no TabHost exists.
        if (mTabHost != null) {
            mTabHost.setCurrentTab(position);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mEntity != null) {
            outState.putSerializable(ENTITY_SAVE_KEY, mEntity);
        }
    }

    @Override
    public void onTabChanged(final String tabId) {
        // mViewPager is null only when onCreateView returned early, and in that case mTabHost was
        // never set either.
        if (mViewPager == null) {
            return;
        }
        int position = mTabHost.getCurrentTab();
        // Smooth-scrolls to the matching page. The resulting onPageSelected then sets a tab that
        // is already current, so the two listeners do not keep triggering each other.
        mViewPager.setCurrentItem(position, true);
    }

    /**
     * Supplies the zero-size placeholder views used as tab content.
     */
    private static class FavoritesTabContentFactory implements TabHost.TabContentFactory {

        private final Context mContext;

        public FavoritesTabContentFactory(final Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(final String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
