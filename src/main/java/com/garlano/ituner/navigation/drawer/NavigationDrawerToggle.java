/*
 * Drawer toggle that refreshes the host activity's options menu whenever the drawer opens or
 * closes. On the first open it also records that the user has learned the drawer, both in the
 * fragment and in default shared preferences.
 */
package com.garlano.ituner.navigation.drawer;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class NavigationDrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Skips the work when the fragment is not attached, since getActivity would then give no
        // activity to refresh.
        if (!fragment.isAdded()) {
            return;
        }

        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        // Runs once: after the flag is set, later openings skip the preference write, which apply
        // saves asynchronously.
        if (!NavigationDrawerFragment.isUserLearnedDrawer(fragment)) {
            NavigationDrawerFragment.setUserLearnedDrawer(fragment, true);
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                    .putBoolean("navigation_drawer_learned", true)
                    .apply();
        }

        fragment.getActivity().invalidateOptionsMenu();
    }
}
