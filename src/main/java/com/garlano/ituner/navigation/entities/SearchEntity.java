/*
 * Searches radios by substring. setSearchString stores the term and records a search event in the
 * database. getEntityItems then queries the non-hidden radios whose name or search_terms contains
 * the trimmed term, ordered by ord. The list's own filter is turned off, and refresh is allowed.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.data.objects.AppSearchEventsObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The visible radios whose name or search terms hold the search string.
 */
public class SearchEntity extends ListNavigationEntity<RadioObject> {
    private static final long serialVersionUID = -8723356940377150981L;

    /**
     * Starts empty, so the list stays empty until a term is set.
     */
    private String mSearchString = "";

    public SearchEntity(Context context, int containerResourceId) {
        super(context, containerResourceId, R.string.trans_title_search);
    }

    /**
     * The user runs a search: it is recorded with the screen it came from and the default country.
     */
    public void setSearchString(String searchString) {
        mSearchString = searchString;
        AppSearchEventsObject event = new AppSearchEventsObject();
        event.mSearchTerm = searchString;
        // The origin is the simple class name of the context this entity was built with.
        event.mOriginOfSearch = getContext().getClass().getSimpleName();
        // Current time in seconds, stored as a string.
        event.mDate = String.valueOf(Utils.getCurrentTimeInSeconds());
        // The stored default-country setting, or "us" when it is unset.
        event.mCountryCode = Preferences.getStringSetting(R.string.pref_key_default_country, "us");
        // An event is stored on every call, also for a repeated or blank term.
        DatabaseHelper.store(event);
    }

    @Override
    public List<RadioObject> getEntityItems(Bundle extras) {
        // A null or blank term returns an empty list without touching the database.
        if (mSearchString == null || mSearchString.trim().isEmpty()) {
            return new ArrayList<>();
        }
        // Wrapping in % makes LIKE a contains-match; for example, " rock " becomes %rock%.
        String like = "%" + mSearchString.trim() + "%";
        try {
            // The three clauses are built first, then combined as and(hidden, or(name,
            // search_terms)).
            Where<RadioObject, Long> where = RadioObject.getDao().queryBuilder().orderBy("ord", true).where();
            where.and(where.eq("hidden", new SelectArg(0)),
                    where.or(where.like("name", new SelectArg(like)), where.like("search_terms", new SelectArg(like))));
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error shows as an empty result.
            return new ArrayList<>();
        }
    }

    @Override
    public boolean isFilterable() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }
}
