/*
 * Builds one ORMLite query over radios from the filters that earlier levels set. Each filter
 * present adds an AND: the country by column, a city or state through the radio–city link table,
 * and a genre through the radio–genre link table. An empty result, whether from no matches or a
 * database error, shows a notice when the context is an activity. The dialog's buttons and the
 * posted runnable are helper classes built with this entity.
 */
package com.garlano.ituner.navigation.entities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.data.objects.CityObject;
import com.garlano.ituner.data.objects.CountryObject;
import com.garlano.ituner.data.objects.GenreObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.data.objects.RadiosCitiesObject;
import com.garlano.ituner.data.objects.RadiosGenresObject;
import com.garlano.ituner.data.objects.StateObject;
import com.garlano.itunerlib.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The last navigation level: the visible radios of the filtered country, state, city and genre.
 * When there are none, the list goes back and a notice offers the network settings.
 */
public class RadioEntity extends ListNavigationEntity<RadioObject> {
    private static final long serialVersionUID = 2946019634473290216L;

    public RadioEntity(Context context, int containerResourceId) {
        super(context, containerResourceId, R.string.trans_title_radios);
    }

    @Override
    public List<RadioObject> getEntityItems(Bundle extras) {
        List<RadioObject> items;
        try {
            QueryBuilder<RadioObject, Long> query = RadioObject.getDao().queryBuilder();
            // Ascending by the ord column.
            query.orderBy("ord", true);
            // hidden = 0 is always the first clause, so each filter below can be joined with
            // and().
            Where<RadioObject, Long> where = query.where().eq("hidden", new SelectArg(0));
            CountryObject country = (CountryObject) mFilters.get(CountryObject.class);
            if (country != null) {
                where.and().eq("country", new SelectArg(country.mId));
            }
            CityObject city = (CityObject) mFilters.get(CityObject.class);
            StateObject state = (StateObject) mFilters.get(StateObject.class);
            // A city wins over a state: when both are set, only the city is used.
            if (city != null || state != null) {
                QueryBuilder<RadiosCitiesObject, ?> cities = DatabaseHelper.dao(RadiosCitiesObject.class).queryBuilder();
                // Selecting only the radio column lets this builder serve as the IN subquery on
                // the radio id.
                cities.selectColumns("radio");
                if (city != null) {
                    cities.where().eq("city", new SelectArg(city.mId));
                } else {
                    // Radios link to cities, not states, so the state's city ids form a nested
                    // subquery. The chain runs state, then its cities, then the radios linked to
                    // those cities.
                    QueryBuilder<CityObject, Long> stateCities = CityObject.getDao().queryBuilder();
                    stateCities.selectColumns("id").where().eq("state", new SelectArg(state.mId));
                    cities.where().in("city", stateCities);
                }
                where.and().in("id", cities);
            }
            GenreObject genre = (GenreObject) mFilters.get(GenreObject.class);
            if (genre != null) {
                QueryBuilder<RadiosGenresObject, ?> genres = DatabaseHelper.dao(RadiosGenresObject.class).queryBuilder();
                // Same pattern as the city filter: the radio ids linked to the chosen genre.
                genres.selectColumns("radio").where().eq("genre", new SelectArg(genre.mId));
                where.and().in("id", genres);
            }
            items = query.query();
        } catch (SQLException e) {
            e.printStackTrace();
            // A database error is treated as no results, so the notice appears as well.
            items = new ArrayList<>();
        }
        // A dialog needs an activity. With any other context, or a null one after serialisation,
        // the empty list is returned with no notice.
        if (items.isEmpty() && getContext() instanceof Activity) {
            showEmptyNotice((Activity) getContext());
        }
        return items;
    }

    private void showEmptyNotice(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.trans_radios_empty)
                .setPositiveButton(R.string.trans_general_settings, new RadioEntityStartActivityListener(this,
                        activity, new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                .setNegativeButton(R.string.trans_general_close, new RadioEntityDismissListener(this));
        // The builder is handed to a runnable on the UI thread, where the dialog can be shown even
        // when this query ran on another thread.
        activity.runOnUiThread(new RadioEntityBackPressRunnable(this, activity, builder));
    }
}
