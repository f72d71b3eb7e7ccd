/*
 * Maps the stream table: one playback URL of a radio, with a quality label and a rank. The radio
 * id is indexed so that a radio's streams can be fetched together.
 */
package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stream of a radio; a radio's streams are tried by rank.
 */
@DatabaseTable(tableName = "stream")
public class StreamObject {

    /**
     * id = true rather than generatedId, so the id is set before the row is stored instead of
     * being assigned by the database.
     */
    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "radio", index = true)
    public long mRadio;

    @DatabaseField(columnName = "quality")
    public String mQuality;

    @DatabaseField(columnName = "url")
    public String mUrl;

    @DatabaseField(columnName = "rank")
    public int mRank;

    public static Dao<StreamObject, Long> getDao() {
        return DatabaseHelper.dao(StreamObject.class);
    }
}
