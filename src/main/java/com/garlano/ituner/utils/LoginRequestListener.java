/*
 * Reports the outcome of an API login request. Success sends a SOCIAL / LOGGED_IN analytics event
 * and a successful Answers login event. An error logs the message, or "unknown error" for null,
 * and records a failed login.
 */
package com.garlano.ituner.utils;

import android.util.Log;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.api.API;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

final class LoginRequestListener implements API.APIRequestFinishedListener {

    @Override
    public void onSuccess() {
        AnalyticsManager.getInstance().reportEvent(
                "SOCIAL",
                "LOGGED_IN", "", 0L ) ;
        Answers.getInstance().logLogin(new LoginEvent()
                .putSuccess(true));
    }

    @Override
    public void onError(String message) {
        Log.e(LoginUtils.TAG, "login: " + (message==null? "unknown error" : message));
        Answers.getInstance().logLogin(new LoginEvent()
                .putSuccess(false));
    }
}
