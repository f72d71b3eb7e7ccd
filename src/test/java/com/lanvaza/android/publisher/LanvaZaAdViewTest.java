/*
 * Drives an ad banner view through its life against the local ad server from AdServerTestBase. The
 * listener appends event names to one list, so each check compares the whole ordered history. The
 * test tracks progress through private fields read by reflection and through server request
 * counts. Those fields are mBanner and that banner's mAdView web view. Web view client callbacks
 * are fired by hand through Robolectric shadows. The first test covers load, impression, click,
 * dismissal, the timed refresh and destroy; the second covers an unknown unit and a reply with a
 * fall-back URL.
 */
package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanvaZaAdViewTest extends AdServerTestBase {

    /**
     * Ordered record of listener callbacks; the second test clears it between its two phases.
     */
    final List<String> events = new ArrayList<>();

    /**
     * Each callback records only its name, plus the error code on failure, so assertions are plain
     * list comparisons.
     */
    LanvaZaAdViewListener listener = new LanvaZaAdViewListener() {
        @Override public void onAdViewLoaded(LanvaZaAdView adView) { events.add("loaded"); }
        @Override public void onAdViewFailedToLoad(LanvaZaAdView adView, TSErrorCode errorCode) { events.add("failed " + errorCode); }
        @Override public void onAdViewExpanded(LanvaZaAdView adView) { events.add("expanded"); }
        @Override public void onAdViewCollapsed(LanvaZaAdView adView) { events.add("collapsed"); }
    };

    @Test
    public void bannerLoadsShowsRefreshesOpensClickAndCollapses() {
        // Registers the reply for unit "banner": a custom HTML banner whose vertical HTML is a
        // single link to a landing page.
        server.putAd("banner", adReply("TSCustomHtmlBanner", "\"html_vertical\":\"<a href='http://landing.test/'>ad</a>\""));
        LanvaZaAdView adView = new LanvaZaAdView(activity, "banner");
        adView.setAdViewListener(listener);
        activity.setContentView(adView);
        adView.loadAd();
        // Loading is asynchronous; mBanner is only set once the reply has arrived and a banner has
        // been built.
        idleUntil(() -> getField(adView, "mBanner") != null);

        WebView webView = getField(getField(adView, "mBanner"), "mAdView");
        // The creative HTML must reach the web view unchanged through loadDataWithBaseURL.
        assertEquals("<a href='http://landing.test/'>ad</a>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // Simulates the page finishing. After this the web view is expected as the view's first
        // child, with "loaded" as the only event.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        assertSame(webView, adView.getChildAt(0));
        assertEquals(List.of("loaded"), events);
        // The impression URL from the reply must be requested exactly once.
        idleUntil(() -> server.count("/imp") == 1);

        // A tap on the link arrives through shouldOverrideUrlLoading. It must start the in-app
        // browser with the landing URL under the extra "broswerUrlParcel", spelled as the code
        // uses it, and request the click URL once.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://landing.test/");
        Intent click = shadowOf(activity).getNextStartedActivity();
        assertEquals(TSInAppBrowserActivity.class.getName(), click.getComponent().getClassName());
        assertEquals("http://landing.test/", click.getStringExtra("broswerUrlParcel"));
        idleUntil(() -> server.count("/click") == 1);

        // Posts a dismissal for unit "banner"; idling the main looper delivers it, after which the
        // history must read loaded, expanded, collapsed.
        TSUtils.sendActivityDismissIntent(activity, "banner");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "expanded", "collapsed"), events);

        // Kept so that the refreshed banner can be told apart by identity.
        Object oldBanner = getField(adView, "mBanner");
        // The reply's next_request_in_seconds is 30. Advancing the main looper clock by that much
        // must bring a second ad request and a new banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil(() -> server.count("/ads/ad") == 2 && getField(adView, "mBanner") != oldBanner);
        // a late error of the replaced banner no longer reaches the view
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", "http://creative.test/");
        assertEquals(List.of("loaded", "expanded", "collapsed"), events);

        // After destroy, another 60 seconds of looper time, two refresh intervals, must bring no
        // further ad request, so the count stays at two.
        adView.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, server.count("/ads/ad"));
    }

    @Test
    public void failedBannerReportsOrFallsBack() {
        // No reply is registered for this unit id, so the request must fail with NO_VALID_AD.
        LanvaZaAdView adView = new LanvaZaAdView(activity, "no-such-unit");
        adView.setAdViewListener(listener);
        adView.loadAd();
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("failed " + TSErrorCode.NO_VALID_AD), events);

        // Reuses the same view and listener for the fall-back case, starting from an empty
        // history.
        events.clear();
        // Puts a fall_back_url field at the front of the reply JSON by rewriting its first key.
        server.putAd("fallback", adReply("TSCustomHtmlBanner", "\"html_vertical\":\"<p>\"")
                .replace("{\"status\"", "{\"fall_back_url\":\"" + server.url() + "/fallback\",\"status\""));
        adView.setAdUnitId("fallback");
        adView.loadAd();
        idleUntil(() -> getField(adView, "mBanner") != null);
        WebView webView = getField(getField(adView, "mBanner"), "mAdView");
        // An error in the banner's web view must lead to one request for the fall-back URL. The
        // history stays empty, so neither loaded nor failed is reported.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", "http://creative.test/");
        idleUntil(() -> server.count("/fallback") == 1);
        assertEquals(List.of(), events);
    }
}
