/*
 * Builds the six-row drawer list and turns a row choice into a fresh content frame. onCreate reads
 * the learned flag from shared preferences and the saved row from the bundle. onCreateView builds
 * the adapter with that row marked. onActivityCreated opens the row on a fresh start and, only
 * when the activity has a drawer_layout, wires the toggle and may open the drawer. selectItem is
 * the one path to a screen: it empties the back stack, then shows a tab entity for home or hands a
 * MenuEntityItem the chosen level for the other rows.
 */
package com.garlano.ituner.navigation.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.BundledMusicEntity;
import com.garlano.ituner.navigation.entities.CityEntity;
import com.garlano.ituner.navigation.entities.CountryEntity;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.FavoriteTabsEntity;
import com.garlano.ituner.navigation.entities.GenreEntity;
import com.garlano.ituner.navigation.entities.MenuEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.RadioEntity;
import com.garlano.ituner.navigation.entities.StateEntity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.Arrays;
import java.util.List;

/**
 * The app's menu: home (the favorites screen), the lists by country, state, city and genre,
 * which start from the default country, and the music that ships with the app. The chosen screen opens in the content frame. Inside a
 * DrawerLayout the menu slides in; it opens by itself until the user has opened it once.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Bundle key for the chosen row, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Shared-preferences key of the flag that stops the drawer opening itself; while it reads
     * false, a fresh start opens the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Indexed by row position, so it must keep the order of the rows built in onCreateView; for
     * example, position 4 gives GENRES here and the genres title from the adapter.
     */
    private static final String[] SCREEN_NAMES = {"HOME", "COUNTRIES", "STATES", "CITIES", "GENRES", "MUSIC"};

    /**
     * Stays null when the activity has no drawer_layout, so every use checks for null.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private DrawerArrayAdapter mAdapter;

    /**
     * Row 0, home, is used when nothing was saved.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Set only when restoring; it stops onActivityCreated from reopening the row and from opening
     * the drawer by itself.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;

    /**
     * Package-level access to the private flag for helper classes built with this fragment.
     */
    static boolean isUserLearnedDrawer(NavigationDrawerFragment fragment) {
        return fragment.mUserLearnedDrawer;
    }

    /**
     * Returns the assigned value, so a caller can set and test in one expression.
     */
    static boolean setUserLearnedDrawer(NavigationDrawerFragment fragment, boolean learned) {
        return fragment.mUserLearnedDrawer = learned;
    }

    static ActionBarDrawerToggle getDrawerToggle(NavigationDrawerFragment fragment) {
        return fragment.mDrawerToggle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the key was never written, so the drawer opens itself on first
        // use.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
        // Without this, onOptionsItemSelected is not called, and the toggle never sees the home
        // button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView, or this cast throws.
        ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The row order here must match SCREEN_NAMES and the position branches in selectItem.
        List<DrawerRowObject> rows = Arrays.asList(
                new DrawerRowObject(R.drawable.drawer_icon_home, R.drawable.drawer_icon_home_selected, R.string.trans_drawer_home),
                new DrawerRowObject(R.drawable.drawer_icon_country, R.drawable.drawer_icon_country_selected, R.string.trans_drawer_countries),
                new DrawerRowObject(R.drawable.drawer_icon_state, R.drawable.drawer_icon_state_selected, R.string.trans_drawer_states),
                new DrawerRowObject(R.drawable.drawer_icon_city, R.drawable.drawer_icon_city_selected, R.string.trans_drawer_cities),
                new DrawerRowObject(R.drawable.drawer_icon_genre, R.drawable.drawer_icon_genre_selected, R.string.trans_drawer_genres),
                new DrawerRowObject(R.drawable.drawer_icon_music, R.drawable.drawer_icon_music_selected, R.string.trans_drawer_music));
        mAdapter = new DrawerArrayAdapter(getActivity(), R.layout.drawer_row, rows);
        // Marks the restored or default row before the list first draws.
        mAdapter.setSelected(mCurrentSelectedPosition);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new NavigationDrawerItemClickListener(this));
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start the default row is opened with reload set, so home is built even if a
        // fragment already sits in the frame. After recreation the restored frame is left alone.
        if (!mFromSavedInstanceState) {
            selectItem(mCurrentSelectedPosition, true);
        }
        // Null on layouts without a sliding drawer. In that case no toggle is made, and selectItem
        // skips closing the drawer.
        mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        if (mDrawerLayout != null) {
            // The cast assumes the host activity is an AppCompatActivity.
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            mDrawerToggle = new NavigationDrawerToggle(this, getActivity(), mDrawerLayout,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // The drawer opens itself only when both hold: the user has not learned it, and this
            // is not a restore.
            if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
            // Posting defers the helper until the view's message queue runs, after the current
            // layout pass.
            mDrawerLayout.post(new NavigationDrawerSyncRunnable(this));
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the row so onCreate can mark it again and skip reopening it.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first; if it does not consume it, or there is no toggle, the
        // default handling runs.
        return mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Opens the row's screen over an emptied back stack. Home is left as it is when it already
     * shows, unless reload is set.
     */
    public void selectItem(int position, boolean reload) {
        FragmentManager fragmentManager = getFragmentManager();
        // Evaluated before the position changes. It is true only when the previous row was home,
        // nothing is stacked and a fragment already fills the frame.
        boolean atHome = mCurrentSelectedPosition == 0 && fragmentManager.getBackStackEntryCount() == 0
                && fragmentManager.findFragmentById(R.id.content_frame) != null;
        mCurrentSelectedPosition = position;
        mAdapter.setSelected(position);
        mAdapter.notifyDataSetChanged();
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        // Picking home while home shows only closes the drawer; with reload set, home is rebuilt.
        if (position == 0 && atHome && !reload) {
            return;
        }
        // Pops every entry, so the new screen starts an empty history and back leaves it.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Context context = getActivity();
        int container = R.id.content_frame;
        CountryObject country = Preferences.getDefaultCountry();
        if (position == 0) {
            // Home has two tabs. The first holds the radio lists (recents, favorites, popular and
            // more), narrowed to the default country. The second holds the records.
            FavoriteEntity radios = new FavoriteEntity(context, false, true, new int[]{FavoriteEntity.TYPE_RECENTS,
                    FavoriteEntity.TYPE_FAVORITES, FavoriteEntity.TYPE_POPULAR, FavoriteEntity.TYPE_RECOMMENDED,
                    FavoriteEntity.TYPE_YOUMAYLIKE, FavoriteEntity.TYPE_NEAR_ME}, new int[]{0, 1, 2, 3},
                    getString(R.string.trans_drawer_home), container, container);
            radios.setFilters(null, country);
            FavoriteEntity records = new FavoriteEntity(context, false, false, new int[]{FavoriteEntity.TYPE_RECORDS},
                    new int[]{0, 2}, getString(R.string.trans_multiple_list_records), container, container);
            NavigationManager.getInstance().showFragment(fragmentManager,
                    new FavoriteTabsEntity(context, container, radios, records), 0, false);
            return;
        }
        // Every row from 1 to 4 ends at this radios list. Row 1 goes country, then city, then
        // radios. Rows 2, 3 and 4 go from state, city or genre straight to radios. Any other
        // position gives the bundled music.
        RadioEntity radios = new RadioEntity(context, container);
        NavigationEntity<?> next = position == 1 ? new CountryEntity(context, new CityEntity(context, radios, container), container)
                : position == 2 ? new StateEntity(context, radios, container)
                : position == 3 ? new CityEntity(context, radios, container)
                : position == 4 ? new GenreEntity(context, radios, container)
                : new BundledMusicEntity(context, container);
        // The default country is the filter that the menu hands on.
        RadioEntity filters = new RadioEntity(context, container);
        // With a null parent, setFilters starts from no filters and stores the country under
        // CountryObject.class. That is the key RadioEntity looks it up by.
        filters.setFilters(null, country);
        // Navigation runs through the item's own click, as for any menu row; getItem(position)
        // gives the same title the drawer row shows.
        new MenuEntityItem(SCREEN_NAMES[position], getString(mAdapter.getItem(position).getTitleId()), filters, next)
                .onClick(getActivity());
    }
}
