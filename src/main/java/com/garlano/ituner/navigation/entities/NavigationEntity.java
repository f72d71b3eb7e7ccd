package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * One level of navigation: it lists items of type T, narrowed by the filters (one item per class,
 * e.g. the chosen CountryObject) that earlier levels hand on, and may name the level that follows.
 */
public abstract class NavigationEntity<T extends NavigationEntityItem> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Not kept when the entity is serialised, so getContext() may return null. */
    private transient Context mContext;

    protected HashMap<Class<?>, Object> mFilters = new HashMap<>();

    protected NavigationEntity<? extends NavigationEntityItem> mNextEntity;

    private final int mContainerResourceId;

    public NavigationEntity(Context context, int containerResourceId) {
        mContext = context;
        mContainerResourceId = containerResourceId;
    }

    public NavigationEntity(Context context, NavigationEntity<? extends NavigationEntityItem> nextEntity,
                            int targetContainerResourceId) {
        mContext = context;
        mNextEntity = nextEntity;
        mContainerResourceId = targetContainerResourceId;
    }

    public Context getContext() {
        return mContext;
    }

    public int getContainerResourceId() {
        return mContainerResourceId;
    }

    public NavigationEntity<? extends NavigationEntityItem> getNextEntity() {
        return mNextEntity;
    }

    /**
     * Takes over the filters of the parent level (none when parent is null).
     */
    public void setFilters(NavigationEntity<?> parent) {
        mFilters.clear();
        if (parent != null) {
            mFilters.putAll(parent.mFilters);
        }
    }

    /**
     * Takes over the parent's filters and adds the chosen item, keyed by its class.
     */
    public void setFilters(NavigationEntity<?> parent, NavigationEntityItem item) {
        setFilters(parent);
        if (item != null) {
            mFilters.put(item.getClass(), item);
        }
    }

    public abstract List<T> getEntityItems(Bundle extras);

    public abstract Fragment getFragment();

    public abstract int getItemLayoutId();

    public abstract boolean isFilterable();

    public abstract boolean isRefreshable();

    public abstract String getTitle();
}
