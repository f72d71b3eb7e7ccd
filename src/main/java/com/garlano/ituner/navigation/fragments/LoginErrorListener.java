/*
 * Handles a failed Volley login request for a LoginFragment. It dismisses the fragment's progress
 * dialog if there is one and shows an error toast only while a Facebook session is open. It then
 * logs out in every case.
 */
package com.garlano.ituner.navigation.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garlano.ituner.utils.LoginUtils;
import com.facebook.Session;

class LoginErrorListener implements Response.ErrorListener {

    final LoginFragment fragment;

    LoginErrorListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (LoginFragment.getProgressDialog(fragment) != null) {
            LoginFragment.getProgressDialog(fragment).dismiss();
        }

        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            // Passes -1 as the code, which is the same value LoginResponseListener uses when a
            // response lacks error_code.
            LoginUtils.showErrorToast(fragment.getActivity(), -1);
        }

        LoginUtils.logout(fragment.getActivity());

    }

}
