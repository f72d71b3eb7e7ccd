/*
 * Robolectric tests of RegisterActivity's register, login, cancel and social sign-in paths, run
 * against an ApiServer started before each test. tearDown stops the server and clears the active
 * social session. The send helper builds a fresh activity, fills email and password and clicks one
 * button. The network work finishes later, so tests wait until the activity is finishing. Results
 * are read back through LoginUtils, Preferences, toasts and the activity's result code.
 */
package com.garlano.ituner.navigation.fragments;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * The login and register screen against the replacement API server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * A new server for each test, so accounts registered in one test don't exist in the next.
     */
    private ApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Clearing the active session keeps the social sign-in test's session out of later tests.
        Session.setActiveSession(null);
    }

    /**
     * Returns right after the click. Callers wait for the outcome themselves, except cancel, which
     * finishes at once.
     */
    static RegisterActivity send(String email, String password, int button) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(button).performClick();
        return activity;
    }

    @Test
    public void registerThenLogInWithTheSameCredentials() throws Exception {
        List<LoginEvent> events = Answers.getInstance().getLoginEvents();
        // The count is taken first so that only login events from this test are searched. The
        // sublist is rebuilt on each poll as the list grows.
        int before = events.size();
        RegisterActivity activity = send("ann@example.com", "secret", R.id.btn_register);
        // Finishing is the sign that registration succeeded.
        idleUntil(activity::isFinishing);
        assertTrue(LoginUtils.isLogged());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.trans_login_success), ShadowToast.getTextOfLatestToast());
        // The email is kept as the user-name preference.
        assertEquals("ann@example.com", Preferences.getStringSetting(R.string.pref_key_other_login_user_name));
        // The login's analytics follow the favorites fetch of the new user.
        idleUntil(() -> events.subList(before, events.size()).stream().anyMatch(LoginEvent::isSuccess));

        LoginUtils.logout(activity);
        // After a logout, the same credentials log in through the login button.
        RegisterActivity login = send("ann@example.com", "secret", R.id.btn_login);
        idleUntil(login::isFinishing);
        assertTrue(LoginUtils.isLogged());
    }

    @Test
    public void aWrongPasswordShowsAnErrorAndLogsOut() throws Exception {
        RegisterActivity activity = send("bob@example.com", "secret", R.id.btn_register);
        idleUntil(activity::isFinishing);
        LoginUtils.logout(activity);

        RegisterActivity login = send("bob@example.com", "wrong", R.id.btn_login);
        // Two toasts: the success toast from registering, then the failed login's message.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The login failed"));
        assertFalse(LoginUtils.isLogged());
        // A failed login leaves no stored user name, and the screen stays open.
        assertNull(Preferences.getStringSetting(R.string.pref_key_other_login_user_name));
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelClosesTheScreen() {
        // Empty fields are enough for cancel, which finishes synchronously with RESULT_CANCELED.
        RegisterActivity activity = send("", "", R.id.btn_cancel);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void socialSignInSignsTheUserUpAndKeepsTheProfile() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Setting an active session whose user has an id, name, birthday and gender signs in with
        // no click at all.
        Session.setActiveSession(new Session("fb-token", new GraphUser(Map.of("id", "42", "name", "Ann Lee",
                "birthday", "01/15/1990", "gender", "female"))));
        idleUntil(activity::isFinishing);
        assertTrue(LoginUtils.isLogged());
        assertEquals("Ann Lee", Preferences.getStringSetting(R.string.pref_key_other_login_user_name));
        assertEquals("42", Preferences.getStringSetting(R.string.pref_key_other_login_facebook_id));
        // The gender comes from the profile of the session's user.
        assertEquals("female", LoginUtils.getUserGender());
    }
}
