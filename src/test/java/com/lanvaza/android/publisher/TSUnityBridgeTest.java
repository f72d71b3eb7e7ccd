package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TSUnityBridgeTest extends AdServerTestBase {

    @Test
    public void bridgeRelaysCallbacksAndBuildsKeywordMapsByHandle() {
        server.putAd("unity", adReply("TSPureHtmlInterstitial", "\"html_vertical\":\"<p>ad</p>\""));
        UnityPlayer.currentActivity = activity;
        TSUnityBridge bridge = TSUnityBridge.getInstance();

        int builder = bridge.newKeywordMapBuilder();
        bridge.keywordMapBuilderSetValueForKey(builder, "genre", "jazz");
        assertEquals("genre:jazz", bridge.keywordMapToString(bridge.newKeywordMap(builder)));

        int id = bridge.initInterstitial("unity");
        idleUntil(() -> UnityPlayer.sentMessages.contains("LanvaZa.onInterstitialLoaded(" + id + ")"));
        assertTrue(bridge.interstitialIsReady(id));
        bridge.destructInterstitial(id);
        bridge.interstitialShowAd(id);
    }
}
