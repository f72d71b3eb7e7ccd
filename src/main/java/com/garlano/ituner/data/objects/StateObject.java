package com.garlano.ituner.data.objects;

import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A state (region) of a country in the catalogue; its cities hold the radios.
 */
@DatabaseTable(tableName = "state")
public class StateObject extends NavigationEntityItem {

    private static final long serialVersionUID = 1L;

    private static final String WITH_RADIOS = "SELECT DISTINCT c.state FROM city c JOIN radios_cities rc ON rc.city = c.id"
            + " JOIN radio r ON r.id = rc.radio WHERE r.hidden = 0";

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "country")
    public long mCountry;

    public StateObject() {
    }

    public static Dao<StateObject, Long> getDao() {
        return DatabaseHelper.dao(StateObject.class);
    }

    public static List<StateObject> getAll() {
        try {
            return getDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static List<StateObject> getAllWithRadios() {
        return withIds(WITH_RADIOS, new StateObjectIdMapper());
    }

    public static List<StateObject> getAllWithRadiosFromCountry(CountryObject country) {
        return withIds(WITH_RADIOS + " AND r.country = ?", new StateObjectIdMapper2(), "" + country.mId);
    }

    private static List<StateObject> withIds(String idQuery, RawRowMapper<Integer> mapper, String... args) {
        try {
            List<Integer> ids = getDao().queryRaw(idQuery, mapper, args).getResults();
            return getDao().queryBuilder().orderBy("name", true).where().in("id", ids).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public String getImageURL() {
        return "";
    }

    @Override
    public String getSearchString() {
        return mName;
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        return Playable.text(mName, uppercase);
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        return "";
    }

    @Override
    public void onClick(FragmentActivity activity) {
        // the list opens the next level with this state as its filter
    }
}
