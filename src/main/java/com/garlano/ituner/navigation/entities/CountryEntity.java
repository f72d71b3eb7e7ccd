/*
 * Top-level list of all countries, shown through NavigationListFragment with icon-and-text rows.
 * The list is loaded the same way whatever the filters or next level. It reports itself filterable
 * but not refreshable, and its title comes from a string resource once a context is available.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.navigation.fragments.NavigationListFragment;
import com.garlano.itunerlib.R;

import java.util.List;

public class CountryEntity extends NavigationEntity<CountryObject> {
    private static final long serialVersionUID = 7992335695917580353L;

    public CountryEntity(Context context, int containerResourceId) {
        super(context, containerResourceId);
    }

    public CountryEntity(Context context, NavigationEntity<? extends NavigationEntityItem> nextEntity,
                         int targetContainerResourceId) {
        super(context, nextEntity, targetContainerResourceId);
    }

    @Override
    public List<CountryObject> getEntityItems(Bundle extras) {
        return CountryObject.getAll();
    }

    @Override
    public Fragment getFragment() {
        return new NavigationListFragment(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_icon_and_text;
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public String getTitle() {
        Context context = getContext();
        // Returns an empty title when no context is held, because the string resource cannot be
        // resolved without one.
        if (context == null) {
            return "";
        } else {
            return context.getString(R.string.trans_title_by_country);
        }
    }
}
