/*
 * Enforces the reachability test's time limit: any message it receives cancels the task and
 * reports a false result to the task's listener, if one is set.
 */
package com.garlano.ituner.utils;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    private final ReachabilityTestTask mTask;

    public TimeoutHandler(ReachabilityTestTask task) {
        mTask = task;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        mTask.cancel(true);

        if (mTask.onResultListener != null) {
            mTask.onResultListener.onFalse();
        }
    }
}
