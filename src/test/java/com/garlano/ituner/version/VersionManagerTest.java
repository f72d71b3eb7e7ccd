/*
 * Tests the version manager singleton. Ad settings fetched from the test API server set the
 * interstitial pacing, and an in-house banner without an image URL is never chosen. The stored
 * purchase flag ends the free version, and the conversion dialog shows its offer. Where no server
 * is needed, the ad settings are replaced directly with setAdSettings.
 */
package com.garlano.ituner.version;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.api.API;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    @Test
    public void takesTheServersInterstitialPacing() throws Exception {
        ApiServer server = TestServer.start();
        try {
            VersionManager manager = VersionManager.getInstance();
            // A one-element array lets the lambda store the response, since lambdas can only
            // capture effectively final locals.
            JSONObject[] received = new JSONObject[1];
            API.getAdSettings(MyApplication.getInstance(), settings -> {
                received[0] = settings;
                // The callback passes the settings to the manager itself, so they are applied only
                // once the response has arrived.
                manager.setAdSettings(settings);
            });
            // The request completes asynchronously; the asserts run only after the callback has
            // stored the settings.
            idleUntil(() -> received[0] != null);

            assertEquals(60, manager.getMinimumListenTime());
            assertEquals(3, manager.getShowInterstitialEvery());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anInHouseBannerWithoutImageIsSkipped() throws Exception {
        VersionManager manager = VersionManager.getInstance();
        manager.setAdSettings(new JSONObject("{\"inhouse_banners\": []}"));
        // An empty banner list yields null rather than throwing.
        assertNull(manager.getRandomInHouseBanner());

        manager.setAdSettings(new JSONObject("{\"inhouse_banners\": [{\"id\": 1, \"url\": \"http://a.example/\"},"
                + " {\"id\": 2, \"url\": \"http://b.example/\", \"image_url\": \"http://b.example/b.png\"}]}"));
        // Banner 1 has no image_url, so banner 2 must come on every one of ten draws.
        for (int i = 0; i < 10; i++) {
            assertEquals(2, manager.getRandomInHouseBanner().mId);
        }
    }

    @Test
    public void theFreeVersionEndsWithTheInAppPurchase() {
        assertTrue(VersionManager.getInstance().isFree());
        Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, true);
        // The same singleton flips as soon as the setting changes, so isFree reads the stored flag
        // on each call.
        assertFalse(VersionManager.getInstance().isFree());
    }

    @Test
    public void theConversionDialogOffersTheFullVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionManager.getInstance().showConversionDialog(activity, true);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This feature comes with the full version of the app.",
                shadowOf(dialog).getMessage().toString());
    }
}
