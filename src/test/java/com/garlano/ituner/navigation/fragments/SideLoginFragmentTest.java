/*
 * Runs a full email registration from the main activity's side panel against the test API server.
 * Before login the panel shows its not-logged view; after registration it shows the logged view
 * with the entered email as the user name, and after logout it shows the not-logged view again.
 * The register activity is built from the intent the panel started, so it receives the same extras
 * the app passes.
 */
package com.garlano.ituner.navigation.fragments;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * The side login panel of the main activity: its login button, and the user once logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SideLoginFragmentTest {

    @Test
    public void aLoginFromThePanelShowsTheUserThere() throws Exception {
        // Registration needs the test API server; the finally block stops it even when an
        // assertion fails.
        ApiServer server = TestServer.start();
        try {
            DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
            View logged = main.findViewById(R.id.login_logged_view);
            View notLogged = main.findViewById(R.id.login_not_logged_view);
            assertEquals(View.VISIBLE, notLogged.getVisibility());
            assertEquals(View.GONE, logged.getVisibility());

            main.findViewById(R.id.login_button).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
            // Robolectric only records started activities, so the register screen is built here
            // from the recorded intent.
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
            ((EditText) register.findViewById(R.id.et_email)).setText("ann@example.com");
            ((EditText) register.findViewById(R.id.et_password)).setText("secret");
            register.findViewById(R.id.btn_register).performClick();
            // Registration completes asynchronously, so the panel is checked only once the
            // register screen has finished.
            idleUntil(register::isFinishing);

            assertEquals(View.VISIBLE, logged.getVisibility());
            assertEquals(View.GONE, notLogged.getVisibility());
            // The panel shows the email address as the user name.
            assertEquals("ann@example.com", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

            LoginUtils.logout(main);
            // Logout reaches the panel through the main looper, which is idled before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, notLogged.getVisibility());
        } finally {
            server.stop();
        }
    }
}
