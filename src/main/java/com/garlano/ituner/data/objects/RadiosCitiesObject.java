package com.garlano.ituner.data.objects;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Places a radio in a city, with the frequency it has there (as received).
 */
@DatabaseTable(tableName = "radios_cities")
public class RadiosCitiesObject {

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "radio", index = true)
    public long mRadio;

    @DatabaseField(columnName = "city", index = true)
    public long mCity;

    @DatabaseField(columnName = "frequency")
    public String mFrequency;
}
