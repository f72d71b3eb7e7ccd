/*
 * Drives the splash activity under Robolectric through three login paths. The first clicks the
 * login button, which starts the register screen for a result; an OK result finishes the splash
 * and starts the main activity. The second sets an active social session while the test API server
 * runs; this must log the user in and move on to the main activity. The third holds a sign-up
 * request unanswered until the splash has been destroyed. The active session is static state, so
 * the teardown clears it for the next test.
 */
package com.garlano.ituner.navigation.fragments;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.activities.SplashActivity;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import apiserver.ApiServer;

/**
 * The splash's login half.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSplashTest {

    @After
    public void tearDown() {
        // Session keeps the active session statically, so it is cleared after each test to keep
        // one test's session out of the next.
        Session.setActiveSession(null);
    }

    @Test
    public void loginOpensTheRegisterScreenAndItsResultGoesOnToTheMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.login_button).performClick();
        // The click must start the register screen for a result, not with a plain start; this call
        // pops the recorded launch along with its request code.
        ShadowActivity.IntentForResult register = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // The fragment's own request code is the low 16 bits.
        assertEquals(1, register.requestCode & 0xffff);

        // Feeds RESULT_OK with no data back for that launch; this alone must make the splash
        // finish and start the main activity.
        shadowOf(splash).receiveResult(register.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
        assertEquals(DrawerMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void socialSignInGoesOnToTheMainActivity() throws Exception {
        ApiServer server = TestServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // No button is clicked here: setting a session whose user has id "7" is what starts
            // the social sign-in.
            Session.setActiveSession(new Session("fb-token", new GraphUser(Map.of("id", "7", "name", "Bo"))));
            // The sign-in talks to the test server, so the test waits until the splash finishes
            // rather than asserting straight away.
            idleUntil(splash::isFinishing);
            assertTrue(LoginUtils.isLogged());
            assertEquals(DrawerMainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSignInThatEndsAfterTheUserLeftTheSplashDoesNotCrash() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Session session = new Session("fb-token", new GraphUser(Map.of("id", "7", "name", "Bo")));
        // A bare server socket on a system-chosen port receives the sign-up request and never
        // answers it. The 10000 ms timeout makes accept throw instead of blocking forever if no
        // request comes.
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(10000);
            // Points the API base URL at that socket, so the sign-up started by the session below
            // connects there.
            Preferences.setStringSetting(R.string.pref_key_other_api_base_url, "http://127.0.0.1:" + server.getLocalPort() + "/");
            Session.setActiveSession(session);
            // Lets the main looper handle the session change so the request goes out before accept
            // is called.
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket signUp = server.accept()) {
                // The splash is destroyed while the request is still unanswered, so whatever
                // reports the sign-up's end reaches an activity that is already gone.
                controller.pause().stop().destroy();
            }
        }
        // the sign-up fails with the server gone, after the splash was left
        idleUntil(() -> !session.isOpened());
    }
}
