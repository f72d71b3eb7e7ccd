/*
 * Logs the outcome of writing the metadata data item, with the status code and message at error
 * level under the connection manager's tag, whether the write succeeded or failed.
 */
package com.garlano.ituner.wear;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

class MetadataSyncCallback implements ResultCallback<DataApi.DataItemResult> {

    final WearConnectionManager manager;

    MetadataSyncCallback(WearConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(DataApi.DataItemResult result) {
        // The status decides only the label in the message, since both branches log the same way.
        if (result.getStatus().isSuccess()) {
            Log.e(WearConnectionManager.getTag(), "syncMetadata() success - " + result.getStatus().getStatusCode() + " - " + result.getStatus().getStatusMessage());
        } else {
            Log.e(WearConnectionManager.getTag(), "syncMetadata() error - " + result.getStatus().getStatusCode() + " - " + result.getStatus().getStatusMessage());
        }
    }
}
