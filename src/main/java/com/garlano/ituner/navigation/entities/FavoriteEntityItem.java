/*
 * Wraps one Playable for the favorites-style lists, delegating title, subtitle and image to it and
 * returning empty strings when there is no item. Its type, one of FavoriteEntity's TYPE_
 * constants, decides what delete removes. The stored container id is where a podcast's episode
 * list opens on click.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastObject;
import com.garlano.ituner.data.objects.RecordObject;
import com.garlano.ituner.data.objects.UserSelectedEntitiesObject;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.version.VersionManager;

public class FavoriteEntityItem extends NavigationEntityItem {
    private static final long serialVersionUID = 2040322106316298339L;

    private final Playable mItem;
    private final int mType;
    private final boolean mDeletable;
    private final int mContainerResourceId;

    public FavoriteEntityItem(Playable item, int type, boolean deletable,
                              int containerResourceId) {
        mItem = item;
        mType = type;
        mDeletable = deletable;
        mContainerResourceId = containerResourceId;
    }

    /**
     * What is removed depends on the list the item came from: favorites and recents remove the
     * user selection, records delete the record itself only when the item is a RecordObject, and
     * any other type does nothing.
     */
    public void delete(Context context) {
        if(mType == FavoriteEntity.TYPE_FAVORITES) {
            UserSelectedEntitiesObject.deleteFavorite(context, mItem);
        } else if(mType == FavoriteEntity.TYPE_RECENTS) {
            UserSelectedEntitiesObject.deleteRecent(context, mItem);
        } else if(mType == FavoriteEntity.TYPE_RECORDS && mItem instanceof RecordObject) {
            ((RecordObject) mItem).delete(context);
        }
    }

    @Override
    public String getImageURL() {
        if(mItem != null) {
            return mItem.getImageURL();
        }
        return "";
    }

    public Playable getItem() {
        return mItem;
    }

    @Override
    public String getSearchString() {
        // Search uses the uppercase form of the title.
        return getTitle(true).toString();
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        if(mItem != null) {
            return mItem.getSubTitle(uppercase);
        }
        return "";
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        if(mItem != null) {
            return mItem.getTitle(uppercase);
        }
        return "";
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isDeletable() {
        return mDeletable;
    }

    @Override
    public void onClick(FragmentActivity activity) {
        // Non-podcast items handle their own click, and a null item ignores it. Podcasts open an
        // episode list filtered by this podcast in mContainerResourceId, unless VersionManager
        // reports podcasts unavailable, in which case its conversion dialog is shown instead.
        if(mItem != null) {
            if(!(mItem instanceof PodcastObject)) {
                mItem.onClick(activity);
            } else {
                if(!VersionManager.getInstance().isPodcastAvailable()) {
                    VersionManager.getInstance().showConversionDialog(activity, true);
                } else {
                    PodcastEpisodeEntity nextEntity = new PodcastEpisodeEntity(activity, mContainerResourceId);
                    nextEntity.setFilters(null, mItem);

                    NavigationManager.getInstance().showFragment(activity.getSupportFragmentManager(),
                            nextEntity, 2, true);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
