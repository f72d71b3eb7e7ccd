/*
 * Tests the bridge that lets Unity code use the SDK through integer handles. Keyword map builders
 * and interstitials are created, used and destroyed by handle. Results come back as messages
 * recorded in UnityPlayer.sentMessages. UnityPlayer.currentActivity is set first, giving the
 * bridge an activity. The last steps mimic calls that arrive from a thread other than the main
 * one.
 */
package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TSUnityBridgeTest extends AdServerTestBase {

    @Test
    public void bridgeRelaysCallbacksAndBuildsKeywordMapsByHandle() throws Exception {
        server.putAd("unity", adReply("TSPureHtmlInterstitial", "\"html_vertical\":\"<p>ad</p>\""));
        UnityPlayer.currentActivity = activity;
        TSUnityBridge bridge = TSUnityBridge.getInstance();

        // The builder is known only by its returned handle. Because that handle is reused, the
        // second map must hold both the genre and the location.
        int builder = bridge.newKeywordMapBuilder();
        bridge.keywordMapBuilderSetValueForKey(builder, "genre", "jazz");
        assertEquals("genre:jazz", bridge.keywordMapToString(bridge.newKeywordMap(builder)));
        bridge.keywordMapBuilderSetLocation(builder, 1, 2);
        String withLocation = bridge.keywordMapToString(bridge.newKeywordMap(builder));
        // Only the keys are compared, taken as the text before each colon, so the check depends
        // neither on how the location is formatted nor on pair order.
        assertEquals(Set.of("genre", "location"),
                Arrays.stream(withLocation.split(",")).map(pair -> pair.split(":")[0]).collect(Collectors.toSet()));

        int id = bridge.initInterstitial("unity");
        // The load is reported to Unity as a message naming the interstitial's handle.
        idleUntil(() -> UnityPlayer.sentMessages.contains("LanvaZa.onInterstitialLoaded(" + id + ")"));
        assertTrue(bridge.interstitialIsReady(id));
        // Unity calls from its own thread, here twice before the UI thread has run the first
        Thread unity = new Thread(() -> { bridge.destructInterstitial(id); bridge.destructInterstitial(id); });
        unity.start();
        unity.join();
        // Runs the destruction work that was queued for the main thread; showAd on the destroyed
        // handle must then return without throwing.
        shadowOf(Looper.getMainLooper()).idle();
        bridge.interstitialShowAd(id);
    }
}
