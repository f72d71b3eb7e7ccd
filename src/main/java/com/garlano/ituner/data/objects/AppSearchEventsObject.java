package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * One search: its terms, the screen it came from and the country.
 * Kept until it is uploaded; dates are in seconds, as text.
 */
@DatabaseTable(tableName = "app_search_events")
public class AppSearchEventsObject {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "search_term")
    public String mSearchTerm;

    @DatabaseField(columnName = "origin_of_search")
    public String mOriginOfSearch;

    @DatabaseField(columnName = "date")
    public String mDate;

    @DatabaseField(columnName = "country_code")
    public String mCountryCode;

    public static Dao<AppSearchEventsObject, Long> getDao() {
        return DatabaseHelper.dao(AppSearchEventsObject.class);
    }

    public static List<AppSearchEventsObject> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
