/*
 * Checks install tracking against an InstallTrackingServer on this machine. setUp points the
 * TrackInstall.META_DATA_URL meta-data at that server, clears TrackInstall's static m_sending
 * flag, and clears stored data through TAPPXAds.ClearData. Tracking is then triggered through
 * TAPPXAdInterstitial.Configure, and the test counts the posts the server recorded.
 */
package com.tappx;

import static com.garlano.ituner.TestSupport.putMetaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Install tracking, answered by a server on this machine: sent until the server accepts it, then
 * never again.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInstallTest {

    private final InstallTrackingServer server;
    private Activity activity;

    /**
     * The server is created in the constructor because creating it throws. JUnit builds one
     * instance per test, so each test gets its own server, which tearDown stops.
     */
    public TrackInstallTest() throws Exception {
        server = new InstallTrackingServer();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        putMetaData(TrackInstall.META_DATA_URL, server.getUrl());
        // a new process: no install sent yet, no device info read
        ReflectionHelpers.setStaticField(TrackInstall.class, "m_sending", false);
        TAPPXAds.ClearData();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void configureAndWaitForPosts(int posts) throws InterruptedException {
        TAPPXAdInterstitial.Configure(activity, "key", null);
        // Polls for up to 40 × 50 ms = 2 s until the target number of posts arrives. The extra 100
        // ms gives a post beyond the target time to appear, which the third call below needs in
        // order to show that no post came.
        for (int i = 0; i < 40 && server.getPosts().size() < posts; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installIsSentUntilTheServerAcceptsItAndThenNotAgain() throws Exception {
        // A reply of "0" is expected to leave the install unaccepted, so the next Configure posts
        // again. Once the reply is "1", a third Configure adds nothing, which leaves 2 posts in
        // all.
        server.setReply("0");
        configureAndWaitForPosts(1);
        server.setReply("1");
        configureAndWaitForPosts(2);
        configureAndWaitForPosts(3);

        assertEquals(2, server.getPosts().size());
        assertTrue(server.getPosts().get(0).contains("tb=" + activity.getPackageName()));
        assertEquals("1", _PrivateSharedPreferences.getString(activity, "sp_tappx_referrer_send", ""));
    }

    @Test
    public void theAcceptedInstallCarriesTheAdvertisingId() throws Exception {
        configureAndWaitForPosts(1);

        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        // No reply is set here, and the advertising id must be the last parameter of the first
        // post.
        assertTrue(server.getPosts().get(0).endsWith("&taid=" + id));
    }
}
