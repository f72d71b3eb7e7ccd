/*
 * Each row links a radio list id to a radio id with a rank. RadioObject.getList joins through
 * these rows and orders radios by that rank.
 */
package com.garlano.ituner.data.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Places a radio in a radio list by rank.
 */
@DatabaseTable(tableName = "radio_list_detail")
public class RadioListDetailObject {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    /**
     * The index serves the d.list = l.id join in getList.
     */
    @DatabaseField(columnName = "list", index = true)
    public long mList;

    @DatabaseField(columnName = "radio")
    public long mRadio;

    @DatabaseField(columnName = "rank")
    public int mRank;
}
