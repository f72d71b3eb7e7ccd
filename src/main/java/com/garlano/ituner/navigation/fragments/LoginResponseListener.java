/*
 * Handles a Volley login response that arrived for a LoginFragment. It first dismisses the
 * progress dialog. Any error_code other than 0 then counts as failure, leading to an error toast
 * and a logout. Otherwise the user_token is stored and a success toast is shown.
 */
package com.garlano.ituner.navigation.fragments;

import android.content.Context;

import com.android.volley.Response;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

import org.json.JSONObject;

class LoginResponseListener implements Response.Listener<JSONObject> {

    final LoginFragment fragment;

    LoginResponseListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {

        if (LoginFragment.getProgressDialog(fragment) != null) {
            LoginFragment.getProgressDialog(fragment).dismiss();
        }

        // A missing error_code defaults to -1, so a response such as {"user_token":"x"} with no
        // code is treated as a failure.
        int error = jsonObject.optInt("error_code", -1);
        if (error != 0) {
            LoginUtils.showErrorToast(fragment.getActivity(), error);
            LoginUtils.logout(fragment.getActivity());
            return;
        }

        String userToken = jsonObject.optString("user_token", "");
        LoginUtils.setUserToken(fragment.getActivity(), userToken);

        // The toast uses the application context rather than the fragment's activity.
        Context context = MyApplication.getInstance().getApplicationContext();
        Utils.showToast(context, fragment.getString(R.string.trans_login_success));

    }
}
