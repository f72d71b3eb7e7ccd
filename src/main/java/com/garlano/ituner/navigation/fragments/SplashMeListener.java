package com.garlano.ituner.navigation.fragments;

import android.app.Activity;

import com.garlano.ituner.activities.SplashActivity;
import com.garlano.ituner.utils.LoginUtils;

class SplashMeListener implements LoginUtils.LoginListener {

    final SplashSessionCallback callback;

    SplashMeListener(SplashSessionCallback callback) {
        this.callback = callback;
    }

    /**
     * Success and failure both leave the splash the same way.
     */
    @Override
    public void onSuccess() {
        Activity activity = callback.fragment.getActivity();
        // Inside the splash, continue to the main activity; any other host is simply finished. A
        // splash the user has already left (no activity) has nothing left to do.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).openMainActivity(true);
        } else if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onFail() {
        Activity activity = callback.fragment.getActivity();
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).openMainActivity(true);
        } else if (activity != null) {
            activity.finish();
        }
    }

}
