/*
 * The splash screen's login step: it inflates a layout whose skip and login buttons share one
 * SplashClickListener, wires the social login button through the base class, and gives the base
 * class a SplashSessionCallback for session changes.
 */
package com.garlano.ituner.navigation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.garlano.ituner.activities.SplashActivity;
import com.garlano.itunerlib.R;

public class LoginSplashFragment extends SessionLoginFragment {

    @Override
    protected Session.StatusCallback newSessionCallback() {
        return new SplashSessionCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_splash, container, false);
        SplashClickListener clickListener = new SplashClickListener(this);
        view.findViewById(R.id.skip_button).setOnClickListener(clickListener);
        view.findViewById(R.id.login_button).setOnClickListener(clickListener);
        setUpLoginButton(view);
        return view;
    }

    /**
     * RegisterActivity was started for request 1: a finished login goes on to the main activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first so the base class passes the result on to the social session helper before
        // the check below.
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // The instanceof test also fails when the fragment is detached and getActivity() returns
        // null.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && activity instanceof SplashActivity) {
            ((SplashActivity) activity).openMainActivity(true);
        }
    }
}
