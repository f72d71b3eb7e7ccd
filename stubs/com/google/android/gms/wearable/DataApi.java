/*
 * Stand-in for Google Play services' DataApi (com.google.android.gms.wearable), not served here.
 * It is the data layer with a paired watch: a data item put through a connected client lands on
 * the watch, which keeps the latest item per path.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class DataApi {

    public interface DataItemResult extends Result {
    }

    private final Map<String, DataMap> mWatchItems = new HashMap<String, DataMap>();

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final Status status;
        if (client == null || !client.isConnected()) {
            status = new Status(Status.ERROR, "GoogleApiClient is not connected");
        } else {
            synchronized (mWatchItems) {
                mWatchItems.put(request.getPath(), request.getDataMap());
            }
            status = new Status(Status.SUCCESS, "data item put " + request.getPath());
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * What the watch holds at the path (the watch app's read), or null.
     */
    public DataMap getWatchItem(String path) {
        synchronized (mWatchItems) {
            return mWatchItems.get(path);
        }
    }
}
