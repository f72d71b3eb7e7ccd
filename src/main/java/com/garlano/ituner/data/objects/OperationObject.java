package com.garlano.ituner.data.objects;

import android.util.Log;

import com.garlano.ituner.data.api.API;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * A write to the server that is kept until the server has taken it: the API path and the JSON body
 * to post there.
 */
@DatabaseTable(tableName = "operation")
public class OperationObject {

    private static final String TAG = OperationObject.class.getSimpleName();

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "path")
    public String mPath;

    @DatabaseField(columnName = "data")
    public String mData;

    public static Dao<OperationObject, Long> getDao() {
        return DatabaseHelper.dao(OperationObject.class);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Stores the write and sends it; with replacePending, earlier unsent writes to the same path
     * are dropped first (the new one holds the whole state).
     */
    public static void registerOperation(String path, String data, boolean replacePending) {
        OperationObject operation = new OperationObject();
        operation.mPath = path;
        operation.mData = data;
        try {
            if (replacePending) {
                getDao().delete(getDao().queryForEq("path", path));
            }
            getDao().create(operation);
        } catch (SQLException e) {
            Log.e(TAG, "could not store the operation", e);
            return;
        }
        API.runOperation(operation, new OperationRequestListener(operation, false));
    }

    /**
     * Sends again every write that the server has not taken yet.
     */
    public static void runPendingOperations() {
        try {
            for (OperationObject operation : getDao().queryForAll()) {
                API.runOperation(operation, new OperationRequestListener(operation, false));
            }
        } catch (SQLException e) {
            Log.e(TAG, "could not read the operations", e);
        }
    }

    static void unregisterOperation(OperationObject operation) {
        try {
            getDao().delete(operation);
        } catch (SQLException e) {
            Log.e(TAG, "could not remove the operation", e);
        }
    }
}
