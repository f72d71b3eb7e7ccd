/*
 * Covers three SDK-wide services against the local ad server. The first is preloading an asset
 * into the file cache and clearing it. The second is the tracking ping sent once per install. The
 * third is the query string of an ad request. Outcomes are read from the server's request log,
 * shared preferences and cache lookups. The parameters helper turns a logged request path into
 * decoded query fields.
 */
package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LanvaZaAdsTest extends AdServerTestBase {

    @Test
    public void preloadsIntoCacheAndClearsIt() throws Exception {
        // Three bytes, so the cached file's length proves the whole body was written.
        server.putFile("/asset.png", new byte[] {7, 8, 9});
        String url = server.url() + "/asset.png";
        String[] finished = new String[1];
        // The task calls back with a file URL when done; the one-slot array lets the lambda store
        // it.
        new TSAsyncPreloadingTask(activity, fileUrl -> finished[0] = fileUrl).execute(url, "unit");
        idleUntil(() -> finished[0] != null);
        // The cache is looked up by the file name derived from the URL together with the ad unit
        // id.
        File cached = TSCacheManager.retrieveData(activity, TSUtils.getFileNameFromUrl(url), "unit");
        assertNotNull(cached);
        assertEquals(3, cached.length());

        // clearCache removes the entry, so the same lookup then returns null.
        LanvaZaAds.clearCache(activity);
        assertNull(TSCacheManager.retrieveData(activity, TSUtils.getFileNameFromUrl(url), "unit"));
    }

    @Test
    public void trackingPingIsSentOncePerInstall() {
        // The first call sends the ping and sets the TSAdsTrackingSent preference, which is what
        // the test waits for.
        LanvaZaAds.trackForAdUnitId(activity, "unit");
        idleUntil(() -> TSUtils.getTSSharedPreferences(activity).getBoolean("TSAdsTrackingSent", false));
        // The ping must be the server's first request and name the unit and Android in its query.
        assertTrue(server.requests().get(0).startsWith("/ads/ping?ad_unit_id=unit&os=Android"));

        // With the flag already set, a second call must make no request even after the main looper
        // has run.
        LanvaZaAds.trackForAdUnitId(activity, "unit");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.count("/ads/ping"));
    }

    @Test
    public void requestCarriesKeywordsTestModeAndInstalledActiveApps() {
        // The server lists two apps: this test app's own package and one that is not installed.
        // Only "mine" is expected in the request.
        server.setActiveApps("{\"mine\":\"" + activity.getPackageName() + "\",\"other\":\"com.not.installed\"}");
        // Destroying and restarting the helper makes it fetch the list again from this test's
        // server.
        TSRetargetingHelper.destroy(activity);
        TSRetargetingHelper.startHelper(activity);
        idleUntil(() -> "mine".equals(TSRetargetingHelper.getInstance(activity).getActiveAppString()));

        // Test mode, the keywords and the active app string are all in place before the
        // interstitial is built; building it starts the ad request that the test then inspects.
        LanvaZaAds.setTestMode();
        TSKeywordMap keywords = new TSKeywordMap.Builder().setGender(TSKeywordMap.Gender.FEMALE)
                .setValueForKey("rock", "genre").build();
        new LanvaZaInterstitial(activity, "unit", true, keywords);
        idleUntil(() -> server.count("/ads/ad") == 1);
        Map<String, String> query = parameters(server.requests().stream()
                .filter(r -> r.startsWith("/ads/ad?")).findFirst().get());
        assertEquals("1", query.get("test"));
        // Keywords are joined as key:value pairs separated by commas, with gender first.
        assertEquals("gender:FEMALE,genre:rock", query.get("keywords"));
        assertEquals("mine", query.get("active_apps"));
        assertEquals("2.1.8", query.get("sdk_version"));
        assertFalse(query.get("size").isEmpty());
    }

    /**
     * Takes everything after the first "?", splits it on "&", then splits each pair at its first
     * "=" and URL-decodes the value. Each pair must contain "=", and a repeated key keeps its last
     * value. For example, "/ads/ad?test=1&keywords=gender%3AFEMALE" gives test → "1" and keywords
     * → "gender:FEMALE".
     */
    static Map<String, String> parameters(String request) {
        Map<String, String> map = new HashMap<>();
        for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }
}
