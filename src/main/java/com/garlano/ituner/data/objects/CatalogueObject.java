package com.garlano.ituner.data.objects;

import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named row of the catalogue (a country, state, city or genre): listed and titled by its name.
 */
public abstract class CatalogueObject extends NavigationEntityItem {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    static <T> List<T> getAllByName(Dao<T, Long> dao) {
        try {
            return dao.queryBuilder().orderBy("name", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The rows whose ids the raw query returns, by name.
     */
    static <T> List<T> getByIds(Dao<T, Long> dao, String idQuery, RawRowMapper<Integer> mapper, String... args) {
        try {
            List<Integer> ids = dao.queryRaw(idQuery, mapper, args).getResults();
            return dao.queryBuilder().orderBy("name", true).where().in("id", ids).query();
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
        // the list opens the next level with this item as its filter
    }
}
