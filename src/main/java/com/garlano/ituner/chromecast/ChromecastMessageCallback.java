/*
 * Logs the outcome of sending a cast message under the manager's tag. Success and failure are both
 * written at error level, and nothing else is done with the status.
 */
package com.garlano.ituner.chromecast;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class ChromecastMessageCallback implements ResultCallback<Status> {

    ChromecastManager manager;

    ChromecastMessageCallback(ChromecastManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Status result) {
        if (!result.isSuccess()) {
            Log.e(ChromecastManager.TAG, "Sending message failed");
        } else {
            Log.e(ChromecastManager.TAG, "Sending message success");
        }
    }
}
