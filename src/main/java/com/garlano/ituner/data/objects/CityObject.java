/*
 * Reads cities through CatalogueObject's helpers. getAllWithRadios first runs WITH_RADIOS to
 * collect the ids of cities linked to at least one radio with hidden = 0, then getByIds loads
 * those rows sorted by name. Every query returns an empty list on SQL failure.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A city of the catalogue, in a state and a country; radios_cities places radios in it.
 */
@DatabaseTable(tableName = "city")
public class CityObject extends CatalogueObject {

    private static final long serialVersionUID = 1L;

    /**
     * The text ends inside its WHERE clause so that callers can append " AND ..." conditions, as
     * getAllWithRadiosFromCountry does.
     */
    private static final String WITH_RADIOS = "SELECT DISTINCT rc.city FROM radios_cities rc"
            + " JOIN radio r ON r.id = rc.radio WHERE r.hidden = 0";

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
        return getAllByName(getDao());
    }

    public static List<CityObject> getAllWithRadios() {
        return getByIds(getDao(), WITH_RADIOS, new CityObjectIdMapper());
    }

    public static List<CityObject> getAllWithRadiosFromCountry(CountryObject country) {
        // The filter is on the radio's country, not on this city's mCountry. The id is bound as
        // text to the added placeholder, so a country with id 7 passes "7".
        return getByIds(getDao(), WITH_RADIOS + " AND r.country = ?", new CityObjectIdMapper(), "" + country.mId);
    }
}
