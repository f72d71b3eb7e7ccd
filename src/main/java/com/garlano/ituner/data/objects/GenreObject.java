/*
 * Reads genres from the catalogue. getAll sorts them by name through CatalogueObject, and
 * getAllWithRadiosFromCountry keeps only the genres that a visible radio of the given country
 * links to through radios_genres.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A genre of the catalogue; radios_genres links radios to it.
 */
@DatabaseTable(tableName = "genre")
public class GenreObject extends CatalogueObject {

    private static final long serialVersionUID = 1L;

    public GenreObject() {
    }

    public static Dao<GenreObject, Long> getDao() {
        return DatabaseHelper.dao(GenreObject.class);
    }

    public static List<GenreObject> getAll() {
        return getAllByName(getDao());
    }

    /**
     * The genres of at least one visible radio of the country.
     */
    public static List<GenreObject> getAllWithRadiosFromCountry(CountryObject country) {
        try {
            // The IN subquery lists a genre once, however many radios carry it. Only the id and
            // name columns are selected for the DAO's raw row mapper, and the SQL sorts by name,
            // the same order getAll gives. The country id is bound as text.
            return getDao().queryRaw("SELECT g.id, g.name FROM genre g WHERE g.id IN (SELECT rg.genre"
                    + " FROM radios_genres rg JOIN radio r ON r.id = rg.radio WHERE r.country = ?"
                    + " AND r.hidden = 0) ORDER BY g.name", getDao().getRawRowMapper(), "" + country.mId)
                    .getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            // Any SQL failure yields an empty list, never null.
            return new ArrayList<>();
        }
    }
}
