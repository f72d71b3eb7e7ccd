/*
 * Shows one level of a navigation hierarchy described by a NavigationEntity. The view gets a list
 * and an adapter, and a loader with id 0 fills the adapter through NavigationAsyncTaskLoader. An
 * item click either shows the next entity's fragment or, on the last level, passes the click to
 * the item. The entity survives recreation by being saved as a Serializable in onSaveInstanceState
 * and read back in onCreate.
 */
package com.garlano.ituner.navigation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.navigation.NavigationAsyncTaskLoader;
import com.garlano.ituner.navigation.NavigationListFragmentAdapter;
import com.garlano.ituner.navigation.NavigationManager;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;

import java.util.List;

/**
 * The list of one navigation level. A click opens the next level filtered by the clicked item,
 * or, on the last level, hands the click to the item; a filterable level has a search box.
 */
public class NavigationListFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<List<NavigationEntityItem>>, AdapterView.OnItemClickListener, TextWatcher {

    private static final String ENTITY_SAVE_KEY = "mEntity";

    protected NavigationListFragmentAdapter mAdapter;

    private NavigationEntity<?> mEntity;

    /**
     * Used when the system recreates the fragment; the entity then comes from the saved state.
     */
    public NavigationListFragment() {
    }

    public NavigationListFragment(NavigationEntity<?> entity) {
        mEntity = entity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(ENTITY_SAVE_KEY)) {
            mEntity = (NavigationEntity<?>) savedInstanceState.getSerializable(ENTITY_SAVE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_list, container, false);
        // With no entity there is no adapter, click listener or loader, so the list stays empty.
        if (mEntity == null) {
            return rootView;
        }
        mAdapter = new NavigationListFragmentAdapter(getActivity(), mEntity.getItemLayoutId(), false);
        ListView list = (ListView) rootView.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        if (mEntity.isFilterable()) {
            EditText search = (EditText) rootView.findViewById(R.id.et_search);
            search.setVisibility(View.VISIBLE);
            search.addTextChangedListener(this);
        }
        // The adapter exists before the loader starts, so onLoadFinished can fill it; initLoader
        // keeps an existing loader with id 0 across recreation.
        getLoaderManager().initLoader(0, null, this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mEntity != null) {
            getActivity().setTitle(mEntity.getTitle());
            // Refreshable entities reload on every start; restartLoader drops the old loader and
            // its data.
            if (mEntity.isRefreshable()) {
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mEntity != null) {
            outState.putSerializable(ENTITY_SAVE_KEY, mEntity);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Loader<List<NavigationEntityItem>> onCreateLoader(int id, Bundle args) {
        // Each loader gets the entity this fragment shows; args is null from both initLoader and
        // restartLoader.
        return (Loader) new NavigationAsyncTaskLoader(getActivity(), args, mEntity);
    }

    @Override
    public void onLoadFinished(Loader<List<NavigationEntityItem>> loader, List<NavigationEntityItem> items) {
        // A null result keeps whatever items the adapter already shows.
        if (items != null) {
            mAdapter.setItems(items);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<NavigationEntityItem>> loader) {
        mAdapter.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NavigationEntityItem item = mAdapter.getItem(position);
        // The interstitial request comes on every click, before moving on.
        AdManager.getInstance().forceShowInterstitial();
        NavigationEntity<?> next = mEntity.getNextEntity();
        if (next != null) {
            // The next level is narrowed by the current entity and the clicked item before it is
            // shown.
            next.setFilters(mEntity, item);
            NavigationManager.getInstance().showFragment(getFragmentManager(), next);
        } else {
            item.onClick(getActivity());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit, including clearing the box, which filters with empty text.
        mAdapter.getFilter().filter(s);
    }
}
