/*
 * Stand-in for the Facebook SDK's UiLifecycleHelper (see Session): while its host is resumed, its
 * callback hears of the active session's changes.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback mCallback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        mCallback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        if (mCallback != null) {
            Session.addCallback(mCallback);
        }
    }

    public void onPause() {
        Session.removeCallback(mCallback);
    }

    public void onStop() {
    }

    public void onDestroy() {
        Session.removeCallback(mCallback);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The sign-in dialog never runs here, so there is no result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
