/*
 * Routes clicks on the login screen's buttons by view id to the given LoginFragment. Register
 * opens registration, login starts an attempt, and cancel finishes the host activity.
 */
package com.garlano.ituner.navigation.fragments;

import android.view.View;

import com.garlano.itunerlib.R;

class LoginClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_register) {
            LoginFragment.openRegister(fragment);
        } else if (v.getId() == R.id.btn_login) {
            LoginFragment.attemptLogin(fragment);
        } else if (v.getId() == R.id.btn_cancel) {
            fragment.getActivity().finish();
        }
    }

}
