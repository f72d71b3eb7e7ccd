/*
 * Handles the login splash's buttons. Skip continues to the main activity when the host is a
 * SplashActivity and finishes any other host. Login starts RegisterActivity for a result with
 * request code 1, so the outcome comes back to the LoginSplashFragment.
 */
package com.garlano.ituner.navigation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.activities.SplashActivity;
import com.garlano.itunerlib.R;

class SplashClickListener implements View.OnClickListener {

    final LoginSplashFragment fragment;

    SplashClickListener(LoginSplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.skip_button) {
            Activity activity = fragment.getActivity();
            if (activity instanceof SplashActivity) {
                ((SplashActivity) activity).openMainActivity(true);
            } else {
                activity.finish();
            }
        } else if (v.getId() == R.id.login_button) {
            Intent registerActivity = new Intent(fragment.getActivity(), RegisterActivity.class);
            // Started from the fragment rather than the activity, so the result is delivered to
            // the fragment's onActivityResult.
            fragment.startActivityForResult(registerActivity, 1);
        }

    }

}
