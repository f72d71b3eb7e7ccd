/*
 * Maps the state table, each row tied to a country id, and builds catalogue lists of states.
 * Listing by name and listing by id go through helpers inherited from CatalogueObject. The id
 * lists come from a SQL query that yields the states owning at least one visible radio.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A state (region) of a country in the catalogue; its cities hold the radios.
 */
@DatabaseTable(tableName = "state")
public class StateObject extends CatalogueObject {

    private static final long serialVersionUID = 1L;

    /**
     * Yields each state id once when the state has a city linked through radios_cities to a radio
     * with hidden = 0.
     */
    private static final String WITH_RADIOS = "SELECT DISTINCT c.state FROM city c JOIN radios_cities rc ON rc.city = c.id"
            + " JOIN radio r ON r.id = rc.radio WHERE r.hidden = 0";

    @DatabaseField(columnName = "country")
    public long mCountry;

    public StateObject() {
    }

    public static Dao<StateObject, Long> getDao() {
        return DatabaseHelper.dao(StateObject.class);
    }

    public static List<StateObject> getAll() {
        return getAllByName(getDao());
    }

    public static List<StateObject> getAllWithRadios() {
        return getByIds(getDao(), WITH_RADIOS, new StateObjectIdMapper());
    }

    public static List<StateObject> getAllWithRadiosFromCountry(CountryObject country) {
        // Narrows the same query by the radio's country; the id is passed as a string argument
        // bound to the ? placeholder.
        return getByIds(getDao(), WITH_RADIOS + " AND r.country = ?", new StateObjectIdMapper(), "" + country.mId);
    }
}
