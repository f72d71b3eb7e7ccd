/*
 * Lists genres as a navigation level, narrowing to genres with radios in the selected country when
 * a country filter is set and otherwise loading all genres. Unlike the city and state levels, the
 * next entity plays no part in the query. Rows are text-only in NavigationListFragment, and the
 * title includes the country name when filtered.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.GenreObject;
import com.garlano.ituner.navigation.fragments.NavigationListFragment;
import com.garlano.itunerlib.R;

import java.util.List;

public class GenreEntity extends NavigationEntity<GenreObject> {
    private static final long serialVersionUID = 7097680222622133478L;

    public GenreEntity(Context context, int containerResourceId) {
        super(context, containerResourceId);
    }

    public GenreEntity(Context context, NavigationEntity<? extends NavigationEntityItem> nextEntity,
                       int targetContainerResourceId) {
        super(context, nextEntity, targetContainerResourceId);
    }

    @Override
    public List<GenreObject> getEntityItems(Bundle extras) {
        List<GenreObject> items;

        // The filter is looked up under the CountryObject class key; without one the unfiltered
        // GenreObject.getAll list is used.
        CountryObject country = (CountryObject) mFilters.get(CountryObject.class);
        if (country != null) {
            items = GenreObject.getAllWithRadiosFromCountry(country);
        } else {
            items = GenreObject.getAll();
        }
        return items;
    }

    @Override
    public Fragment getFragment() {
        return new NavigationListFragment(this);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.row_text_only;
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
        // Returns an empty title with no context; otherwise the country name is passed as a format
        // argument only when a country filter is set.
        if (context == null) {
            return "";
        } else {
            CountryObject country = (CountryObject) mFilters.get(CountryObject.class);
            if (country == null) {
                return context.getString(R.string.trans_title_by_genre);
            } else {
                return context.getString(R.string.trans_title_by_genre, country.mName);
            }
        }
    }
}
