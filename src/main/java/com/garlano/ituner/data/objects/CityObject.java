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
 * A city of the catalogue, in a state and a country; radios_cities places radios in it.
 */
@DatabaseTable(tableName = "city")
public class CityObject extends NavigationEntityItem {

    private static final long serialVersionUID = 1L;

    private static final String WITH_RADIOS = "SELECT DISTINCT rc.city FROM radios_cities rc"
            + " JOIN radio r ON r.id = rc.radio WHERE r.hidden = 0";

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "state")
    public long mState;

    @DatabaseField(columnName = "country")
    public long mCountry;

    @DatabaseField(columnName = "latitude")
    public double mLatitude;

    @DatabaseField(columnName = "longitude")
    public double mLongitude;

    public CityObject() {
    }

    public static Dao<CityObject, Long> getDao() {
        return DatabaseHelper.dao(CityObject.class);
    }

    public static List<CityObject> getAll() {
        try {
            return getDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static List<CityObject> getAllWithRadios() {
        return withIds(WITH_RADIOS, new CityObjectIdMapper());
    }

    public static List<CityObject> getAllWithRadiosFromCountry(CountryObject country) {
        return withIds(WITH_RADIOS + " AND r.country = ?", new CityObjectIdMapper2(), "" + country.mId);
    }

    private static List<CityObject> withIds(String idQuery, RawRowMapper<Integer> mapper, String... args) {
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
        // the list opens the next level with this city as its filter
    }
}
