/*
 * Lists states as a navigation level with the same loading rules as the city level. It loads
 * states that have radios only when the next entity is a RadioEntity, narrowed to one country when
 * a country filter is set, and every state otherwise. Rows are text-only in
 * NavigationListFragment, and the title includes the country name when filtered.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.StateObject;
import com.garlano.ituner.navigation.fragments.NavigationListFragment;
import com.garlano.itunerlib.R;

import java.util.List;

public class StateEntity extends NavigationEntity<StateObject> {
    private static final long serialVersionUID = 5138714529380080637L;

    public StateEntity(Context context, int containerResourceId) {
        super(context, containerResourceId);
    }

    public StateEntity(Context context, NavigationEntity<? extends NavigationEntityItem> nextEntity,
                       int targetContainerResourceId) {
        super(context, nextEntity, targetContainerResourceId);
    }

    @Override
    public List<StateObject> getEntityItems(Bundle extras) {
        List<StateObject> items;

        CountryObject country = (CountryObject) mFilters.get(CountryObject.class);

        // The next level decides the query: a country filter with a RadioEntity next loads only
        // that country's states with radios, while any other next entity gets the full list and
        // ignores the country.
        if(mNextEntity instanceof RadioEntity) {
            if (country != null) {
                items = StateObject.getAllWithRadiosFromCountry(country);
            } else {
                items = StateObject.getAllWithRadios();
            }
        } else  {
            items = StateObject.getAll();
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
        // Without a context no string can be resolved, so the title is empty.
        if (context == null) {
            return "";
        } else {
            CountryObject country = (CountryObject) mFilters.get(CountryObject.class);
            if (country == null) {
                return context.getString(R.string.trans_title_by_state);
            } else {
                return context.getString(R.string.trans_title_by_state, country.mName);
            }
        }
    }
}
