/*
 * Runs the entity's item query for the given args on a loader thread and caches the last result.
 * When the loader restarts it hands back the cached list at once, and it reloads only if the
 * content changed or nothing is cached yet.
 */
package com.garlano.ituner.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;

import java.util.List;

/**
 * Loads the items of a navigation level in the background, with the loader's args as extras.
 */
public class NavigationAsyncTaskLoader extends AsyncTaskLoader<List<? extends NavigationEntityItem>> {

    private final Bundle mArgs;
    private final NavigationEntity<?> mEntity;
    /**
     * Last delivered list. Null means nothing has been loaded yet, which makes onStartLoading
     * force a load.
     */
    private List<? extends NavigationEntityItem> mItems;

    public NavigationAsyncTaskLoader(Context context, Bundle args, NavigationEntity<?> entity) {
        super(context);
        mArgs = args;
        mEntity = entity;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    @Override
    public List<? extends NavigationEntityItem> loadInBackground() {
        return mEntity.getEntityItems(mArgs);
    }

    @Override
    public void deliverResult(List<? extends NavigationEntityItem> items) {
        // Cached even while stopped, so the next start can deliver it without loading again.
        mItems = items;
        if (isStarted()) {
            super.deliverResult(items);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mItems != null) {
            deliverResult(mItems);
        }
        // takeContentChanged is evaluated first, so the changed flag is cleared even when the
        // cache is empty and a load is forced anyway.
        if (takeContentChanged() || mItems == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // Dropping the cache makes the next start load afresh.
        mItems = null;
    }
}
