/*
 * Drives the in-app purchase flow from a locked bundled track while the main activity shows an
 * AdMob banner. setUp lists one SKU and nulls the BillingManager and AdManager singletons through
 * reflection. It also counts local "inappsuccess" broadcasts, starts the API server and waits
 * until the ad container holds an AdView. reachLimit pushes the track past its limit and returns
 * the purchase intent. Each test answers that intent with RESULT_OK and then checks the bought
 * preference, the broadcast count, the ad container and the lock. tearDown turns ad fill off,
 * clears the store and stops the server.
 */
package com.garlano.ituner.billing;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.TestSupport.putMetaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.ad.AdManager;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.objects.BundledMusic;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.vending.IabHelper;
import com.garlano.ituner.utils.vending.SkuDetails;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import apiserver.ApiServer;

/**
 * The in-app purchase from a locked bundled track, with the billing stand-in, while the main
 * activity shows a (filled) AdMob banner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class BillingManagerTest {

    private ApiServer mServer;
    private DrawerMainActivity mMain;
    private ViewGroup mContainer;
    private BundledMusic mLockedTrack;
    /**
     * Incremented by the receiver registered in setUp; it starts at 0 in each test because JUnit
     * builds a new test instance for every method.
     */
    private int mSuccesses;

    @Before
    public void setUp() throws Exception {
        // Clearing the store and nulling both static instances gives each test no recorded
        // purchase and new managers; getInstance then builds BillingManager against that state.
        IabHelper.clearStore();
        IabHelper.listSku(new SkuDetails("full_version", "Full version", "$4.99", 4990000, "USD"));
        ReflectionHelpers.setStaticField(BillingManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AdManager.class, "sInstance", null);
        BillingManager.getInstance();
        MyApplication.getInstance().getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mSuccesses++;
            }
        }, new IntentFilter("com.garlano.ituner.inappsuccess"));

        // The banner unit id goes into manifest metadata under the premium banner key, and the ad
        // server is told to fill, so that the activity attaches exactly one AdView, which is what
        // setUp waits for.
        putMetaData(MyApplication.getInstance().getString(R.string.manifest_key_pub_admob_premium_banner), "banner-unit");
        StandInAdServer.setFill(true);
        mServer = TestServer.start();
        mMain = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        mContainer = (ViewGroup) mMain.findViewById(R.id.ad_container);
        idleUntil(() -> mContainer.getChildCount() == 1 && mContainer.getChildAt(0) instanceof AdView);

        mLockedTrack = new BundledMusic();
        // A bundled track that is not the free version is the locked case whose preview limit the
        // tests probe.
        mLockedTrack.mFreeVersion = false;
    }

    @After
    public void tearDown() {
        StandInAdServer.setFill(false);
        IabHelper.clearStore();
        mServer.stop();
    }

    /**
     * The locked track past its preview: the price toast and the store's purchase screen.
     */
    private ShadowActivity.IntentForResult reachLimit() {
        // The limit is reached at 30000 but not at 29000, as the first test checks; reaching it
        // shows a toast with the listed price and starts the store's purchase activity for a
        // result.
        assertTrue(mLockedTrack.testReachedLimit(30000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("$4.99"));
        ShadowActivity.IntentForResult flow = shadowOf(mMain).getNextStartedActivityForResult();
        // The intent must carry IabHelper.ACTION_PURCHASE; it is returned so the test can answer
        // it through receiveResult.
        assertEquals(IabHelper.ACTION_PURCHASE, flow.intent.getAction());
        return flow;
    }

    private static boolean bought() {
        return Preferences.getBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
    }

    @Test
    public void aLockedTrackStartsThePurchaseFlowWhichEndsUnpaid() {
        assertFalse(mLockedTrack.testReachedLimit(29000));
        ShadowActivity.IntentForResult flow = reachLimit();
        // RESULT_OK with nothing recorded in the store; the looper is idled so that the result
        // handling runs before the checks.
        shadowOf(mMain).receiveResult(flow.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // An OK result alone is not a purchase: the preference stays false, no success broadcast
        // is sent, the banner stays and the track is still locked at 30000.
        assertFalse(bought());
        assertEquals(0, mSuccesses);
        assertTrue(mContainer.getChildAt(0) instanceof AdView);
        assertTrue(mLockedTrack.testReachedLimit(30000));
    }

    @Test
    public void aRecordedPurchaseTurnsAdsOffUnlocksTheTrackAndARestartRestoresIt() {
        // Recording the SKU before the flow is what makes the same OK result count as a purchase.
        IabHelper.recordPurchase("full_version");
        ShadowActivity.IntentForResult flow = reachLimit();
        shadowOf(mMain).receiveResult(flow.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bought());
        assertEquals(1, mSuccesses);
        // Turning ads off empties the container; idling six minutes of looper time then shows that
        // no later refresh brings a banner back.
        assertEquals(0, mContainer.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertEquals(0, mContainer.getChildCount());
        assertFalse(mLockedTrack.testReachedLimit(30000));

        // Clearing the preference and rebuilding the singleton acts as a restart; the new
        // BillingManager must find the purchase in the store, set the preference again and send a
        // second success broadcast.
        Preferences.setBooleanSetting(R.string.pref_key_other_did_buy_inapp, false);
        ReflectionHelpers.setStaticField(BillingManager.class, "sInstance", null);
        BillingManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bought());
        assertEquals(2, mSuccesses);
    }
}
