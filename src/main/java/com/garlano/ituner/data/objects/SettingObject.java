package com.garlano.ituner.data.objects;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * A key/value setting kept in the database with the data it describes (e.g. the server timestamp
 * of the last catalogue sync), so that both change in the same transaction.
 */
@DatabaseTable(tableName = "setting")
public class SettingObject {

    @DatabaseField(id = true, columnName = "key")
    public String mKey;

    @DatabaseField(columnName = "value")
    public String mValue;

    public static Dao<SettingObject, String> getDao() {
        return DatabaseHelper.dao(SettingObject.class);
    }

    public static void setSetting(String key, String value) throws SQLException {
        SettingObject setting = new SettingObject();
        setting.mKey = key;
        setting.mValue = value;
        getDao().createOrUpdate(setting);
    }

    public static String getSetting(String key, String defaultValue) {
        try {
            SettingObject setting = getDao().queryForId(key);
            return setting != null ? setting.mValue : defaultValue;
        } catch (SQLException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
