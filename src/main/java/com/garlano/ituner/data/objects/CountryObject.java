package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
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
public class CountryObject extends CatalogueObject {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "code")
    public String mCode;

    @DatabaseField(columnName = "image_url")
    public String mImageUrl;

    public CountryObject() {
    }

    public static Dao<CountryObject, Long> getDao() {
        return DatabaseHelper.dao(CountryObject.class);
    }

    public static List<CountryObject> getAll() {
        return getAllByName(getDao());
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
}
