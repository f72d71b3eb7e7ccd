/*
 * Stand-in for Crashlytics Answers' LoginEvent (see Answers).
 */
package com.crashlytics.android.answers;

public class LoginEvent {

    private boolean mSuccess;

    public LoginEvent putSuccess(boolean success) {
        mSuccess = success;
        return this;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
