/*
 * Maps the radios_genres join table through ORMLite: each row pairs one radio id with one genre
 * id, and both columns are indexed so that either side can be looked up.
 */
package com.garlano.ituner.data.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a radio to a genre.
 */
@DatabaseTable(tableName = "radios_genres")
public class RadiosGenresObject {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "radio", index = true)
    public long mRadio;

    @DatabaseField(columnName = "genre", index = true)
    public long mGenre;
}
