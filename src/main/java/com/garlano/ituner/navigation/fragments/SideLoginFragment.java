/*
 * Side panel that switches between a logged-in view, showing the user name and profile picture,
 * and a not-logged-in view offering registration and Facebook login. updateLoginView refreshes the
 * panel on start, on each local login broadcast received while started, and when the Facebook
 * profile request ends either way. onCreate builds a UiLifecycleHelper around mCallback, and every
 * later lifecycle method and activity result is forwarded to it. That helper must therefore exist
 * before those calls arrive.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.views.RoundProfilePictureView;
import com.garlano.ituner.views.TextViewWithFont;
import com.garlano.itunerlib.R;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;

public class SideLoginFragment extends Fragment {

    private View mLoggedView;
    private View mNotLoggedView;
    private TextViewWithFont mTvUserName;
    private RoundProfilePictureView mProfilePictureView;
    /**
     * Registered only between onStart and onStop; each of the three login actions simply re-reads
     * the current state.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateLoginView();
        }
    };

    private Button mLoginButton;
    /**
     * Only login_button is handled; it opens RegisterActivity without asking for a result.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.login_button) {
                Intent registerActivity = new Intent(getActivity(), RegisterActivity.class);
                startActivity(registerActivity);
            }

        }
    };
    private LoginButton mFacebookLoginButton;
    private UiLifecycleHelper uiHelper;

    /**
     * When the Facebook session opens, this fetches the user's profile, and both outcomes refresh
     * the panel so it shows whatever state LoginUtils ends up with.
     */
    private Session.StatusCallback mCallback = new Session.StatusCallback() {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session != null && session.isOpened()) {

                LoginUtils.makeMeRequest(getActivity(), session, new LoginUtils.LoginListener() {

                    @Override
                    public void onSuccess() {

                        updateLoginView();

                    }

                    @Override
                    public void onFail() {

                        updateLoginView();
                    }
                });
            }
        }
    };

    public SideLoginFragment() {
        super();
    }

    private void updateLoginView() {
        // Both views exist only after onCreateView, so a broadcast or callback that arrives
        // earlier does nothing.
        if (mNotLoggedView == null || mLoggedView == null) {
            return;
        }

        if (!LoginUtils.isLogged()) {
            mNotLoggedView.setVisibility(View.VISIBLE);
            mLoggedView.setVisibility(View.GONE);
        } else {
            mNotLoggedView.setVisibility(View.GONE);
            mLoggedView.setVisibility(View.VISIBLE);

            // The name comes from preferences; a null name leaves the text view as it was.
            String userName = Preferences.getStringSetting(R.string.pref_key_other_login_user_name);
            if (userName != null && mTvUserName != null) {
                mTvUserName.setText(userName);
            }

            String facebookId = Preferences.getStringSetting(R.string.pref_key_other_login_facebook_id);
            if (userName != null && mProfilePictureView != null) {
                mProfilePictureView.setProfileId(facebookId);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support FragmentActivity packs a fragment index into the bits above the low 16 when
        // a fragment starts an activity, so the modulo recovers the plain request code, e.g.
        // 131077 becomes 5.
        uiHelper.onActivityResult(requestCode % 65536, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because it needs the host activity, and the lifecycle overrides below all
        // call into it.
        uiHelper = new UiLifecycleHelper(getActivity(), mCallback);
        uiHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_side, container, false);

        mLoggedView = view.findViewById(R.id.login_logged_view);
        mNotLoggedView = view.findViewById(R.id.login_not_logged_view);

        mTvUserName = (TextViewWithFont) view.findViewById(R.id.tv_user_name);

        mLoginButton = (Button) view.findViewById(R.id.login_button);
        if (mLoginButton != null) {
            mLoginButton.setOnClickListener(mOnClickListener);
        }

        mFacebookLoginButton = (LoginButton) view.findViewById(R.id.facebook_login_button);
        if (mFacebookLoginButton != null) {
            // Binding the button to this fragment routes the login result to this fragment's
            // onActivityResult.
            mFacebookLoginButton.setFragment(this);
            mFacebookLoginButton.setReadPermissions("email", "public_profile");
        }

        mProfilePictureView = (RoundProfilePictureView) view.findViewById(R.id.selection_profile_pic);
        if (mProfilePictureView != null) {
            mProfilePictureView.setCropped(true);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Refreshes on start because login broadcasts sent while the fragment was stopped were not
        // received.
        updateLoginView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garlano.ituner.LOGGED_IN");
        intentFilter.addAction("com.garlano.ituner.LOGGED_OUT");
        intentFilter.addAction("com.garlano.ituner.LOGGING_IN");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver,
                intentFilter);

    }

    @Override
    public void onStop() {

        super.onStop();
        // Unregisters to match the registration in onStart, so no broadcast reaches a stopped
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);

        uiHelper.onStop();

    }

}
