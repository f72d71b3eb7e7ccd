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
 * A country of the catalogue; radios point at it by id, the server and settings name it by code.
 */
@DatabaseTable(tableName = "country")
public class CountryObject extends NavigationEntityItem {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "code")
    public String mCode;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "image_url")
    public String mImageUrl;

    public CountryObject() {
    }

    public static Dao<CountryObject, Long> getDao() {
        return DatabaseHelper.dao(CountryObject.class);
    }

    public static List<CountryObject> getAll() {
        try {
            return getDao().queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The country with this code ("us", ...), or null.
     */
    public static CountryObject getByCode(String code) {
        try {
            return getDao().queryBuilder().where().eq("code", code).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getImageURL() {
        return mImageUrl != null ? mImageUrl : "";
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
        // the list opens the next level with this country as its filter
    }
}
