/*
 * Syncs the fragment's drawer toggle state, reached through a static accessor, whenever this
 * runnable is run or posted.
 */
package com.garlano.ituner.navigation.drawer;

class NavigationDrawerSyncRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    NavigationDrawerSyncRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NavigationDrawerFragment.getDrawerToggle(fragment).syncState();
    }
}
