/*
 * Drives e-mail registration or login and the social session login, and closes the activity when a
 * login completes. send hashes the password with SHA-256, saves the e-mail, shows a progress
 * dialog, and calls the API with response and error listeners built with this fragment. Completion
 * arrives as a local LOGGED_IN broadcast, which is heard only between onStart and onStop. The
 * static methods give package helpers access to send and to the dialog.
 */
package com.garlano.ituner.navigation.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.Session;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.SimpleSHA256;
import com.garlano.itunerlib.R;

/**
 * Register or log in with an e-mail and a password, or with the social sign-in. A finished login
 * closes the hosting activity with RESULT_OK.
 */
public class LoginFragment extends SessionLoginFragment {

    private EditText mEmail;
    private EditText mPassword;
    private ProgressDialog mProgressDialog;

    /**
     * Finishes with RESULT_OK so a caller that started the activity for a result learns of the
     * login; does nothing once detached.
     */
    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    };

    static void openRegister(LoginFragment fragment) {
        fragment.send(true);
    }

    static void attemptLogin(LoginFragment fragment) {
        fragment.send(false);
    }

    /**
     * The dialog shown by the latest send; null before the first one.
     */
    static ProgressDialog getProgressDialog(LoginFragment fragment) {
        return fragment.mProgressDialog;
    }

    /**
     * Sends the e-mail and the password's hash; the e-mail is the user name that the side panel
     * shows, and a failed login forgets it again.
     */
    private void send(boolean register) {
        // The e-mail is trimmed, but the password is hashed exactly as typed.
        String email = mEmail.getText().toString().trim();
        String password;
        try {
            // Only the hash goes into the API calls below; if hashing throws, nothing is saved,
            // shown or sent.
            password = SimpleSHA256.SHA256(mPassword.getText().toString());
        } catch (Exception e) {
            Log.e(LoginUtils.TAG, "password hash", e);
            return;
        }
        // Saved before the request is answered.
        Preferences.setStringSetting(R.string.pref_key_other_login_user_name, email);
        // Indeterminate and not cancelable; each send replaces the field with a new dialog.
        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.trans_login_logging_in), true);
        if (register) {
            // The register flag only picks the endpoint; both calls use the same kinds of
            // listeners.
            API.registerUser(getActivity(), email, password, new LoginResponseListener(this), new LoginErrorListener(this));
        } else {
            API.loginUser(getActivity(), email, password, new LoginResponseListener(this), new LoginErrorListener(this));
        }
    }

    @Override
    protected Session.StatusCallback newSessionCallback() {
        // Status changes of the social sign-in go to a callback built with this fragment.
        return new LoginSessionCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // These must be set here before any button can reach send.
        mEmail = (EditText) view.findViewById(R.id.et_email);
        mPassword = (EditText) view.findViewById(R.id.et_password);
        // One listener instance serves all three buttons.
        LoginClickListener clickListener = new LoginClickListener(this);
        view.findViewById(R.id.btn_register).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_login).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        setUpLoginButton(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so a login that completes while the
        // fragment is stopped does not finish the activity from here.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,
                new IntentFilter(LoginUtils.LOGGED_IN));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
    }
}
