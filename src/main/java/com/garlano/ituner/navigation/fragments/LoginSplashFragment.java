package com.garlano.ituner.navigation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.garlano.ituner.activities.SplashActivity;
import com.garlano.itunerlib.R;

public class LoginSplashFragment extends Fragment {

    private UiLifecycleHelper mUiHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiHelper = new UiLifecycleHelper(getActivity(), new SplashSessionCallback(this));
        mUiHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_splash, container, false);
        SplashClickListener clickListener = new SplashClickListener(this);
        view.findViewById(R.id.skip_button).setOnClickListener(clickListener);
        view.findViewById(R.id.login_button).setOnClickListener(clickListener);
        LoginButton facebookLoginButton = (LoginButton) view.findViewById(R.id.facebook_login_button);
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions("email", "public_profile");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mUiHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUiHelper.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mUiHelper.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUiHelper.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mUiHelper.onSaveInstanceState(outState);
    }

    /**
     * RegisterActivity was started for request 1: a finished login goes on to the main activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUiHelper.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && activity instanceof SplashActivity) {
            ((SplashActivity) activity).openMainActivity(true);
        }
    }
}
