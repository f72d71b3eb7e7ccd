package com.garlano.ituner.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Request;
import com.facebook.Session;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The user's login state: the server's user token and the profile kept in the preferences. Each
 * change is announced with a local broadcast (LOGGING_IN, LOGGED_IN, LOGGED_OUT).
 */
public class LoginUtils {

    public static final String TAG = "LoginUtils";

    public static final String LOGGING_IN = "com.garlano.ituner.LOGGING_IN";
    public static final String LOGGED_IN = "com.garlano.ituner.LOGGED_IN";
    public static final String LOGGED_OUT = "com.garlano.ituner.LOGGED_OUT";

    /**
     * Callbacks for the end of a login attempt, success or failure.
     */
    public interface LoginListener {
        public void onSuccess();
        public void onFail();
    }

    /**
     * Asks for the profile of the opened session; FacebookLoginCallback stores it and signs the
     * user up.
     */
    public static void makeMeRequest(Activity activity, Session session, LoginListener listener) {
        ProgressDialog progressDialog = ProgressDialog.show(activity, null,
                activity.getString(R.string.trans_login_logging_in), true);
        sendBroadcast(activity, LOGGING_IN);
        Request.newMeRequest(session, new FacebookLoginCallback(session, activity, listener, progressDialog))
                .executeAsync();
    }

    public static boolean isLogged() {
        return API.getUserToken() != null;
    }

    /**
     * Keeps the token of the logged-in user and fetches the user's favorites; their outcome is the
     * login's for analytics.
     */
    public static void setUserToken(Context context, String userToken) {
        Preferences.setStringSetting(R.string.pref_key_other_login_user_token, userToken);
        sendBroadcast(context, LOGGED_IN);
        API.getFavorites(context, new LoginRequestListener());
    }

    /**
     * Forgets the token and the profile, and closes the social session.
     */
    public static void logout(Context context) {
        int[] keys = {R.string.pref_key_other_login_user_token, R.string.pref_key_other_login_user_name,
                R.string.pref_key_other_login_facebook_id, R.string.pref_key_other_login_facebook_token,
                R.string.pref_key_other_login_facebook_birthday, R.string.pref_key_other_login_facebook_gender};
        for (int key : keys) {
            Preferences.setStringSetting(key, null);
        }
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.closeAndClearTokenInformation();
        }
        sendBroadcast(context, LOGGED_OUT);
    }

    /**
     * The server's error code, or -1 when the server could not be reached.
     */
    public static void showErrorToast(Context context, int errorCode) {
        Utils.showToast(context, errorCode == -1 ? context.getString(R.string.trans_login_error_network)
                : context.getString(R.string.trans_login_error, errorCode));
    }

    /**
     * The birthday of the profile (MM/dd/yyyy), or null when it is not known.
     */
    public static Date getBirthday() {
        String birthday = Preferences.getStringSetting(R.string.pref_key_other_login_facebook_birthday);
        try {
            return birthday == null ? null : new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The age in whole years, or 0 when the birthday is not known.
     */
    public static int getAge() {
        Date birthday = getBirthday();
        if (birthday == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    /**
     * The gender of the profile, "unknown" when it is not known.
     */
    public static String getUserGender() {
        String gender = Preferences.getStringSetting(R.string.pref_key_other_login_facebook_gender);
        return gender == null || gender.isEmpty() ? "unknown" : gender;
    }

    private static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
