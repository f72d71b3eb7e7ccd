/*
 * Logs the outcome of writing the favorites data item, with the status code and message at error
 * level under the connection manager's tag, whether the write succeeded or failed.
 */
package com.garlano.ituner.wear;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

class FavoritesSyncCallback implements ResultCallback<DataApi.DataItemResult> {

    final WearConnectionManager manager;

    FavoritesSyncCallback(WearConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(DataApi.DataItemResult result) {
        // Both branches log at error level and differ only in the word success or error.
        if (result.getStatus().isSuccess()) {
            Log.e(WearConnectionManager.getTag(), "syncFavorites() success - " + result.getStatus().getStatusCode() + " - " + result.getStatus().getStatusMessage());
        } else {
            Log.e(WearConnectionManager.getTag(), "syncFavorites() error - " + result.getStatus().getStatusCode() + " - " + result.getStatus().getStatusMessage());
        }
    }
}
