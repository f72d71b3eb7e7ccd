/*
 * Holds one song heard on a radio as an ORMLite row, with getDao and getAll as the only ways to
 * reach the table. The row ties a radio id to a song id, with start and end dates.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * One song heard on a radio, from the radio's metadata.
 * Kept until it is uploaded; dates are in seconds, as text.
 */
@DatabaseTable(tableName = "app_song_events")
public class AppSongEventsObject {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "radio")
    public long mRadio;

    @DatabaseField(columnName = "song")
    public long mSong;

    @DatabaseField(columnName = "start_date")
    public String mStartDate;

    @DatabaseField(columnName = "end_date")
    public String mEndDate;

    @DatabaseField(columnName = "was_zapping")
    public boolean mWasZapping;

    /**
     * This is the metadata text itself, whereas playback events keep only a boolean.
     */
    @DatabaseField(columnName = "metadata")
    public String mMetadata;

    public static Dao<AppSongEventsObject, Long> getDao() {
        return DatabaseHelper.dao(AppSongEventsObject.class);
    }

    public static List<AppSongEventsObject> getAll() {
        try {
            return getDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // A failed query returns null rather than an empty list, so callers must test for
            // null.
            return null;
        }
    }
}
