package com.garlano.ituner.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The local database: one table per annotated class of DatabaseConfigUtil.MODELS. It hands out
 * their DAOs and the SQLiteDatabase that the catalogue sync writes to.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "ituner.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sInstance;

    private final Context mContext;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * The helper of the running application; a new application (as in each test) gets a new one.
     */
    public static synchronized DatabaseHelper getInstance() {
        MyApplication app = MyApplication.getInstance();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DatabaseHelper(app);
        }
        return sInstance;
    }

    public static <D extends Dao<T, ?>, T> D dao(Class<T> clazz) {
        try {
            return getInstance().getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the row, new or changed; a failure is logged.
     */
    @SuppressWarnings("unchecked")
    public static void store(Object row) {
        try {
            dao((Class<Object>) row.getClass()).createOrUpdate(row);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getSimpleName(), "could not store " + row.getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> model : DatabaseConfigUtil.MODELS) {
                // BundledMusic is not stored: it is read from the assets
                if (model.isAnnotationPresent(DatabaseTable.class)) {
                    TableUtils.createTable(connectionSource, model);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
