/*
 * Starts SplashActivity, presses its skip button and checks which main activity the started intent
 * names. DrawerMainActivity is the default, and TabletMainActivity is chosen under tablet
 * landscape qualifiers. The tests also check that DrawerMainActivity.getInstance returns the
 * created activity and keeps it through a configuration change.
 */
package com.garlano.ituner.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import com.garlano.itunerlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way the launcher does: SplashActivity, then its skip button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Returns the intent the splash started. The test fails here if the splash is not finishing
     * after the skip.
     */
    private Intent skipSplash() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().findViewById(R.id.skip_button).performClick();
        assertTrue(splash.get().isFinishing());
        return Shadows.shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void skipOpensThePhoneMainActivity() {
        Intent next = skipSplash();
        assertEquals(DrawerMainActivity.class.getName(), next.getComponent().getClassName());
        // The main activity is started with the exact intent the splash produced.
        DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, next).setup().get();
        assertEquals(main, DrawerMainActivity.getInstance());
    }

    @Test
    public void rotationKeepsTheMainActivity() {
        ActivityController<DrawerMainActivity> main = Robolectric.buildActivity(DrawerMainActivity.class, skipSplash()).setup();
        DrawerMainActivity before = main.get();
        Configuration landscape = new Configuration(before.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ActivityController recreates the activity on a configuration change unless the activity
        // handles that change itself. assertSame therefore fails if DrawerMainActivity gets
        // recreated.
        main.configurationChange(landscape);
        assertSame(before, main.get());
        assertSame(before, DrawerMainActivity.getInstance());
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void skipOpensTheTabletMainActivityOnATablet() {
        Intent next = skipSplash();
        assertEquals(TabletMainActivity.class.getName(), next.getComponent().getClassName());
        // Setup only checks that the tablet activity can be created from that intent without
        // throwing.
        Robolectric.buildActivity(TabletMainActivity.class, next).setup();
    }
}
