package com.garlano.ituner.data.objects;

import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A genre of the catalogue; radios_genres links radios to it.
 */
@DatabaseTable(tableName = "genre")
public class GenreObject extends NavigationEntityItem {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    public GenreObject() {
    }

    public static Dao<GenreObject, Long> getDao() {
        return DatabaseHelper.dao(GenreObject.class);
    }

    public static List<GenreObject> getAll() {
        try {
            return getDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The genres of at least one visible radio of the country.
     */
    public static List<GenreObject> getAllWithRadiosFromCountry(CountryObject country) {
        try {
            return getDao().queryRaw("SELECT g.id, g.name FROM genre g WHERE g.id IN (SELECT rg.genre"
                    + " FROM radios_genres rg JOIN radio r ON r.id = rg.radio WHERE r.country = ?"
                    + " AND r.hidden = 0) ORDER BY g.name", getDao().getRawRowMapper(), "" + country.mId)
                    .getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public String getImageURL() {
        return "";
    }

    @Override
    public String getSearchString() {
        return mName;
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        return Playable.text(mName, uppercase);
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        return "";
    }

    @Override
    public void onClick(FragmentActivity activity) {
        // the list opens the next level with this genre as its filter
    }
}
