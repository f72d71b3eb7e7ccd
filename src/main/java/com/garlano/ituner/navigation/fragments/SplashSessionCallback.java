/*
 * Reacts to Facebook session changes for a LoginSplashFragment. Once a session is open it requests
 * the user's profile, and the SplashMeListener it passes leaves the splash whether the request
 * succeeds or fails. Null or closed sessions are ignored.
 */
package com.garlano.ituner.navigation.fragments;

import com.garlano.ituner.utils.LoginUtils;
import com.facebook.Session;
import com.facebook.SessionState;

class SplashSessionCallback implements Session.StatusCallback {

    final LoginSplashFragment fragment;

    SplashSessionCallback(LoginSplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session != null && session.isOpened()) {

            LoginUtils.makeMeRequest(fragment.getActivity(), session, new SplashMeListener(this));

        }
    }

}
