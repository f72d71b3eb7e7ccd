/*
 * Checks how LoginUtils reads the stored social profile for ad targeting. Before login, birthday,
 * age and gender are null, 0 and "unknown"; afterwards they are parsed from a month/day/year
 * birthday and a gender setting. The second test listens for the login and logout local
 * broadcasts. It checks that a token makes the user logged in, and that logout clears the stored
 * profile, closes the active session and announces both events in order.
 */
package com.garlano.ituner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {

    @Test
    public void adTargetingReadsTheProfileAndHasDefaultsBeforeLogin() {
        assertNull(LoginUtils.getBirthday());
        assertEquals(0, LoginUtils.getAge());
        assertEquals("unknown", LoginUtils.getUserGender());

        Calendar birthday = Calendar.getInstance();
        // Thirty years back plus one day puts the birthday tomorrow, so the thirtieth birthday has
        // not come yet and the age is 29.
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        // Stored as MM/dd/yyyy with zero padding; Calendar.MONTH is zero-based, hence the +1.
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_birthday, String.format("%02d/%02d/%d",
                birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH), birthday.get(Calendar.YEAR)));
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_gender, "female");
        // The birthday is tomorrow: not yet 30.
        assertEquals(29, LoginUtils.getAge());
        // Date.getYear counts from 1900, so the expected year is shifted by 1900.
        assertEquals(birthday.get(Calendar.YEAR) - 1900, LoginUtils.getBirthday().getYear());
        assertEquals("female", LoginUtils.getUserGender());

        // A bare year does not fit the month/day/year form, so the birthday parses to null.
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_birthday, "1990");
        assertNull(LoginUtils.getBirthday());
    }

    @Test
    public void tokenAndLogoutAreAnnouncedAndLogoutForgetsTheProfile() {
        Context context = MyApplication.getInstance();
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter(LoginUtils.LOGGED_IN);
        filter.addAction(LoginUtils.LOGGED_OUT);
        // Records each announced action in arrival order, so the final check covers both order and
        // count.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        // The user has an empty property map; the session is here only so that logout has one to
        // close.
        Session session = new Session("fb-token", new GraphUser(new HashMap<String, Object>()));
        Session.setActiveSession(session);

        // An open session alone does not count as logged in; a user token is also needed.
        assertFalse(LoginUtils.isLogged());
        LoginUtils.setUserToken(context, "token");
        Preferences.setStringSetting(R.string.pref_key_other_login_user_name, "Ann");
        assertTrue(LoginUtils.isLogged());
        LoginUtils.logout(context);
        // LocalBroadcastManager delivers broadcasts through the main looper, so it is idled before
        // the actions are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginUtils.isLogged());
        assertNull(Preferences.getStringSetting(R.string.pref_key_other_login_user_name));
        assertFalse(session.isOpened());
        assertEquals(List.of(LoginUtils.LOGGED_IN, LoginUtils.LOGGED_OUT), actions);
        // Clears the static active session so it cannot leak into other tests.
        Session.setActiveSession(null);
    }
}
