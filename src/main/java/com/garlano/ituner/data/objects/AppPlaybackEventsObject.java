/*
 * Holds one playback attempt as an ORMLite row. getDao takes the table's DAO from DatabaseHelper,
 * and getAll reads every stored row through it. Rows wait here until they are uploaded.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * One attempt to play a radio stream: when it connected, started and ended, and how it went.
 * Kept until it is uploaded; dates are in seconds, as text.
 */
@DatabaseTable(tableName = "app_playback_events")
public class AppPlaybackEventsObject {

    /**
     * generatedId makes the database assign this on create, so a new object leaves it at 0 until
     * it is stored.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "radio")
    public long mRadio;

    @DatabaseField(columnName = "stream")
    public long mStream;

    @DatabaseField(columnName = "success")
    public boolean mSuccess;

    @DatabaseField(columnName = "start_date")
    public String mStartDate;

    @DatabaseField(columnName = "end_date")
    public String mEndDate;

    @DatabaseField(columnName = "play_date")
    public String mPlayDate;

    @DatabaseField(columnName = "error_description")
    public String mErrorDescription;

    /**
     * Unlike the song event, where metadata is text, this is only a flag.
     */
    @DatabaseField(columnName = "metadata")
    public boolean mMetadata;

    public static Dao<AppPlaybackEventsObject, Long> getDao() {
        return DatabaseHelper.dao(AppPlaybackEventsObject.class);
    }

    public static List<AppPlaybackEventsObject> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // Failure gives null, not an empty list, so callers must check before iterating.
            return null;
        }
    }
}
