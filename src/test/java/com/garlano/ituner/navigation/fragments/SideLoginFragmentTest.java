package com.garlano.ituner.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.activities.RegisterActivity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.LoginUtils;
import com.garlano.ituner.views.RoundProfilePictureView;
import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The side login panel of the main activity follows the login broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class SideLoginFragmentTest {

    @Test
    public void thePanelShowsTheLoggedInUserAndOpensTheLoginScreen() {
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        View logged = main.findViewById(R.id.login_logged_view);
        View notLogged = main.findViewById(R.id.login_not_logged_view);
        assertEquals(View.VISIBLE, notLogged.getVisibility());
        assertEquals(View.GONE, logged.getVisibility());

        main.findViewById(R.id.login_button).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Preferences.setStringSetting(R.string.pref_key_other_login_user_name, "Ann Lee");
        Preferences.setStringSetting(R.string.pref_key_other_login_facebook_id, "42");
        LoginUtils.setUserToken(main, "token");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, logged.getVisibility());
        assertEquals(View.GONE, notLogged.getVisibility());
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("42", ((RoundProfilePictureView) main.findViewById(R.id.selection_profile_pic)).getProfileId());

        LoginUtils.logout(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notLogged.getVisibility());
    }
}
