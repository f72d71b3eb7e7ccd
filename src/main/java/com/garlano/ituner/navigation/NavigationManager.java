package com.garlano.ituner.navigation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garlano.ituner.navigation.entities.NavigationEntity;

/**
 * Shows the fragment of a navigation level in the container that the level names.
 */
public class NavigationManager {

    /**
     * The transitions that showFragment's transition argument picks from: none, fade, open.
     */
    private static final int[] TRANSITIONS = {FragmentTransaction.TRANSIT_NONE,
            FragmentTransaction.TRANSIT_FRAGMENT_FADE, FragmentTransaction.TRANSIT_FRAGMENT_OPEN};

    private static NavigationManager sInstance;

    public static synchronized NavigationManager getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationManager();
        }
        return sInstance;
    }

    /**
     * Opens the level on top of the current one: back returns to it.
     */
    public void showFragment(FragmentManager fragmentManager, NavigationEntity<?> entity) {
        showFragment(fragmentManager, entity, 0, true);
    }

    public void showFragment(FragmentManager fragmentManager, NavigationEntity<?> entity, int transition,
                             boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(entity.getContainerResourceId(), entity.getFragment())
                .setTransition(TRANSITIONS[transition]);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
