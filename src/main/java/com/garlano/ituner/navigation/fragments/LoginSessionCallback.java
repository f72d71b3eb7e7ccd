/*
 * Reacts to Facebook session changes for a LoginFragment. Once a session is open it requests the
 * user's profile through LoginUtils, passing a LoginMeListener that points back at this callback.
 * Null or closed sessions are ignored.
 */
package com.garlano.ituner.navigation.fragments;

import com.garlano.ituner.utils.LoginUtils;
import com.facebook.Session;
import com.facebook.SessionState;

class LoginSessionCallback implements Session.StatusCallback {

    final LoginFragment fragment;

    LoginSessionCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        if (session != null && session.isOpened()) {

            LoginUtils.makeMeRequest(fragment.getActivity(), session, new LoginMeListener(this));

        }
    }

}
