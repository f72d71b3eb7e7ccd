package com.garlano.ituner.navigation.entities;

import android.support.v4.app.FragmentActivity;

import java.io.Serializable;

/**
 * One row of a navigation list: a country, a city, a genre, a playable, a menu entry, ...
 */
public abstract class NavigationEntityItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mEnabled = true;

    public abstract String getImageURL();

    /**
     * The text that the list filter matches against.
     */
    public abstract String getSearchString();

    public abstract CharSequence getTitle(boolean uppercase);

    public abstract CharSequence getSubTitle(boolean uppercase);

    public abstract void onClick(FragmentActivity activity);

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
