/*
 * Subclasses supply a session callback through newSessionCallback, which onCreate hands to a
 * UiLifecycleHelper. Every lifecycle method and onActivityResult then calls super and forwards to
 * that helper, so the helper sees the same events as the fragment. The helper only exists from
 * onCreate on, which the fragment lifecycle runs before any of the other forwarded calls.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.garlano.itunerlib.R;

/**
 * What the login screens share: the social sign-in session, kept through the fragment's life, and
 * its login button.
 */
public abstract class SessionLoginFragment extends Fragment {

    private UiLifecycleHelper mUiHelper;

    protected abstract Session.StatusCallback newSessionCallback();

    /**
     * Lets the view's social login button sign in for this fragment.
     */
    protected void setUpLoginButton(View view) {
        LoginButton facebookLoginButton = (LoginButton) view.findViewById(R.id.facebook_login_button);
        // Binding the button to this fragment sends the login screen's result to this fragment's
        // onActivityResult, which forwards it to the helper.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.setReadPermissions("email", "public_profile");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newSessionCallback runs here during onCreate, before the subclass's onCreateView.
        mUiHelper = new UiLifecycleHelper(getActivity(), newSessionCallback());
        mUiHelper.onCreate(savedInstanceState);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mUiHelper.onActivityResult(requestCode, resultCode, data);
    }
}
