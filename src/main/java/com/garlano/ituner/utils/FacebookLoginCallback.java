/*
 * Handles the Facebook Graph user result during login. It copies the user's name, ID, access
 * token, birthday and gender into preferences. When no app login exists yet, it then registers the
 * Facebook account with the app's server. The server reply decides between storing the user token
 * and calling loginListener.onSuccess, or logging out and calling onFail. The progress dialog
 * passed in is dismissed on each finishing path, including the asynchronous server callbacks, so
 * the caller should leave it showing.
 */
package com.garlano.ituner.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils.LoginListener;
import com.garlano.itunerlib.R;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.Map;

import org.json.JSONObject;

final class FacebookLoginCallback implements Request.GraphUserCallback {

        final Session session;
        final Context context;
        final ProgressDialog progressDialog;
        final LoginListener loginListener;

        FacebookLoginCallback ( Session session, Context context, LoginListener loginListener, ProgressDialog progressDialog ) {
            this.session = session;
            this.context = context;
            this.loginListener = loginListener;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onCompleted(GraphUser user, Response response) {
            // A null user means no profile came back, so nothing is stored and only the dialog is
            // closed below.
            if (user != null) {
                Preferences.setStringSetting (R.string.pref_key_other_login_user_name , user.getName());
                String userId = user.getId();
                // The token comes from the open Facebook session rather than the Graph response,
                // and it is sent to the server together with the user ID.
                String accessToken = session.getAccessToken();

                Preferences.setStringSetting (R.string.pref_key_other_login_facebook_id, userId);
                Preferences.setStringSetting (R.string.pref_key_other_login_facebook_token, accessToken);

                String facebookBirthday = user.getBirthday();
                // Birthday is saved only when Facebook returned one, so an earlier stored value
                // survives a missing birthday.
                if (facebookBirthday != null) {
                    Preferences.setStringSetting (R.string.pref_key_other_login_facebook_birthday, facebookBirthday);
                    Log.e(LoginUtils.TAG, "got birthday: " + facebookBirthday);
                }

                //Gender
                Map<String, Object> facebookDetails = user.asMap();
                // Gender is read from the raw property map and saved only when the key exists.
                if (facebookDetails.containsKey ("gender")) {
                    Preferences.setStringSetting (R.string.pref_key_other_login_facebook_gender, facebookDetails.get("gender").toString());
                }

                // Registration runs only when LoginUtils reports no login yet; an already
                // logged-in user just gets refreshed preferences and a closed dialog.
                if (!LoginUtils.isLogged() ) {

                    API.registerUserWithFacebook(context, userId, accessToken,
                            new com.android.volley.Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject object) {
                                    // A missing error_code defaults to -1, so a malformed reply
                                    // takes the failure path; only 0 counts as success.
                                    final int errorId = object.optInt ( "error_code", -1 ) ;
                                    if (errorId == 0) {
                                        //If the signup is successful, store the user token
                                        String userToken = object.optString("user_token", "");
                                        // If the reply has no user_token, an empty string is
                                        // stored.
                                        LoginUtils.setUserToken( context, userToken);
                                        Utils.showToast(MyApplication.getInstance().getApplicationContext(),
                                                context.getString(R.string.trans_login_success));
                                        loginListener.onSuccess();
                                    } else {
                                        //Something went wrong while signing up, log out
                                        LoginUtils.showErrorToast(context, errorId) ;
                                        // Any non-zero code undoes the login through
                                        // LoginUtils.logout before the listener hears onFail.
                                        LoginUtils.logout(context);
                                        loginListener.onFail();
                                    }
                                    progressDialog.dismiss();
                                }
                            },
                            new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse( VolleyError error ) {
                                    // Only show the error while the session is still open
                                    if ( session.isOpened() ) {
                                        LoginUtils.showErrorToast ( context, -1 ) ;
                                    }

                                    // Signup failed - something went wrong accessing the server
                                    LoginUtils.logout ( context );
                                    loginListener.onFail() ;
                                    progressDialog.dismiss();
                                }
                            });
                }
                else {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
            // A Graph error also closes the dialog, separately from the branches above.
            if (response.getError() != null) {
                progressDialog.dismiss();
            }
        }
    }
