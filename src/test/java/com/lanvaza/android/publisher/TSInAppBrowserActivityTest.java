/*
 * Checks the click path into the in-app browser and out again, without the ad server.
 * TSUtils.getIntentForClick builds the intent and Robolectric starts the browser activity from it.
 * A local broadcast receiver records dismissals. Pressing the close button must finish the
 * activity and broadcast one dismissal naming the ad unit. A click built with false instead yields
 * an intent with the unit's own action and the URL as its data.
 */
package com.lanvaza.android.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TSInAppBrowserActivityTest {

    @Test
    public void clickOpensInAppBrowserWhichBroadcastsDismissOnClose() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> dismissed = new ArrayList<>();
        // Listens on the local broadcast manager for the close action and records message and unit
        // id as one string.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                dismissed.add(intent.getStringExtra("TS_MESSAGE") + " " + intent.getStringExtra("TS_AD_UNIT_ID"));
            }
        }, new IntentFilter("com.lanvaza.publisher.CLOSE"));
        TSAdUnit unit = new TSAdUnit();
        unit.fullIntentAction = Intent.ACTION_VIEW;

        // The context is the application, not an activity. Android only starts an activity from
        // such a context when the intent carries FLAG_ACTIVITY_NEW_TASK.
        Intent intent = TSUtils.getIntentForClick(context, unit, "http://landing.test/", true, "unit-1");
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<TSInAppBrowserActivity> controller =
                Robolectric.buildActivity(TSInAppBrowserActivity.class, intent).setup();
        WebView webView = getField(controller.get(), "mWebView");
        assertEquals("http://landing.test/", shadowOf(webView).getLastLoadedUrl());

        ImageButton close = getField(controller.get(), "mCloseButton");
        close.performClick();
        // The broadcast is delivered on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(List.of("TS_DISMISS_AD unit-1"), dismissed);

        // With false and ACTION_DIAL, the result must be an intent with that action and the
        // clicked URL as its data.
        unit.fullIntentAction = Intent.ACTION_DIAL;
        Intent external = TSUtils.getIntentForClick(controller.get(), unit, "tel:123", false, "unit-1");
        assertEquals(Intent.ACTION_DIAL, external.getAction());
        assertEquals("tel:123", external.getDataString());
    }
}
