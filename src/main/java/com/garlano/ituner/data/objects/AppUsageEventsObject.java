package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * The start or the end (date "0": none) of an app session.
 * Kept until it is uploaded; dates are in seconds, as text.
 */
@DatabaseTable(tableName = "app_usage_events")
public class AppUsageEventsObject {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "session_id")
    public String mSessionId;

    @DatabaseField(columnName = "startup")
    public boolean mStartup;

    @DatabaseField(columnName = "date")
    public String mDate;

    public static Dao<AppUsageEventsObject, Long> getDao() {
        return DatabaseHelper.dao(AppUsageEventsObject.class);
    }

    public static List<AppUsageEventsObject> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
