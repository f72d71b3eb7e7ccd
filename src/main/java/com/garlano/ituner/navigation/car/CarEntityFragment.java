/*
 * Base fragment that runs one loader (id 3) to load a list of items for the entity held in
 * mEntity, passing a result limit of 24 in the loader arguments. onCreate starts the loader, so a
 * subclass must set mEntity before onCreate, for example in onAttach; if mEntity is still null,
 * nothing loads. onCreateLoader builds a NavigationAsyncTaskLoader from those arguments and the
 * entity, and results arrive in onLoadFinished, which subclasses override.
 */
package com.garlano.ituner.navigation.car;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;

import java.util.List;

public class CarEntityFragment<T extends NavigationEntityItem> extends Fragment implements LoaderManager.LoaderCallbacks<List<T>> {

    private static final int LOADER_ID = 3;
    protected static final int LOADER_RESULTS = 24;

    protected NavigationEntity<? extends NavigationEntityItem> mEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoader();
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        // The raw cast lets the untyped loader stand in for Loader<List<T>>; the args built by
        // startLoader or restartLoader are passed through unchanged.
        return (Loader) new NavigationAsyncTaskLoader(getActivity(), args, mEntity);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    /**
     * Does nothing while any loader of this fragment is running, so a request made during a load
     * is dropped, not queued.
     */
    public void restartLoader() {
        if (mEntity != null) {
            if (!getLoaderManager().hasRunningLoaders()) {
                Bundle args = new Bundle();
                args.putLong("ResultLimit", LOADER_RESULTS);
                if (mEntity instanceof FavoriteEntity) {
                    FavoriteEntity fe = (FavoriteEntity) mEntity;
                    for (int listType : fe.getListOrder()) {
                        args.putInt("ListType", listType);
                    }
                }
                // Destroying before restarting discards the old loader and any result it cached,
                // so the new arguments apply to a fresh load.
                getLoaderManager().destroyLoader(LOADER_ID);
                getLoaderManager().restartLoader(LOADER_ID, args, this);
            }
        }
    }

    public void startLoader() {
        if (mEntity != null) {
            Bundle args = new Bundle();
            args.putLong("ResultLimit", LOADER_RESULTS);
            if (mEntity instanceof FavoriteEntity) {
                FavoriteEntity fe = (FavoriteEntity) mEntity;
                for (int listType : fe.getListOrder()) {
                    args.putInt("ListType", listType);
                }
            }
            // initLoader reuses an existing loader with this id, and its last result, instead of
            // starting over; only restartLoader forces a reload.
            getLoaderManager().initLoader(LOADER_ID, args, this);
        }
    }
}
