/*
 * Dispatches local broadcasts to a PreferencesFragment by intent action. An in-app purchase
 * success refreshes the version preference, the three login actions refresh the login state, and a
 * play-state change refreshes playback state. Recents or favorites updates refresh the favorites,
 * and all other actions are ignored.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PreferencesReceiver extends BroadcastReceiver {

    final PreferencesFragment fragment;

    PreferencesReceiver(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // A switch on a null String throws NullPointerException, so an intent without an action
        // returns here first.
        if (action == null) {
            return;
        }

        switch (action) {
            case "com.garlano.ituner.inappsuccess":
                fragment.setupVersionPreference();
                break;
            case "com.garlano.ituner.LOGGED_IN":
            case "com.garlano.ituner.LOGGING_IN":
            case "com.garlano.ituner.LOGGED_OUT":
                PreferencesFragment.updateLoginState(fragment);
                break;
            case "com.apgeneration.ituner.playstatechanged":
                PreferencesFragment.updatePlayState(fragment);
                break;
            case "com.garlano.ituner.UserSelectedEntities.recentsUpdated":
            case "com.garlano.ituner.UserSelectedEntities.favoritesUpdated":
                PreferencesFragment.updateFavorites(fragment);
                break;
            default:
                break;
        }

    }
}
