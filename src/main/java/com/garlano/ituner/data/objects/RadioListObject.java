package com.garlano.ituner.data.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named list of radios sent by the server (e.g. recommended), ordered by rank.
 */
@DatabaseTable(tableName = "radio_list")
public class RadioListObject {

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "rank")
    public int mRank;
}
