/*
 * Exercises each interstitial type the SDK builds from an ad reply, from request through display
 * to dismissal, against the local ad server. The request helper registers a reply and starts
 * loading. The show helper waits for "loaded", calls showAd and turns the intent that call starts
 * into a live activity controller. Most tests end the ad by pausing that controller, then
 * assertDismissed checks the first three events. Server request counts confirm the impression and
 * tracking requests and the follow-up ad request.
 */
package com.lanvaza.android.publisher;

import static com.garlano.ituner.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LanvaZaInterstitialTest extends AdServerTestBase {

    /**
     * Listener history in arrival order, shared by the helpers and the tests.
     */
    final List<String> events = new ArrayList<>();

    final LanvaZaInterstitialListener listener = new LanvaZaInterstitialListener() {
        @Override public void onInterstitialLoaded(LanvaZaInterstitial sender) { events.add("loaded"); }
        @Override public void onInterstitialFailedToLoad(LanvaZaInterstitial sender, TSErrorCode errorCode) { events.add("failed " + errorCode); }
        @Override public void onInterstitialShown(LanvaZaInterstitial sender) { events.add("shown"); }
        @Override public void onInterstitialDismissed(LanvaZaInterstitial sender) { events.add("dismissed"); }
    };

    /**
     * Builds the JSON field "vast" holding an inline VAST document. It has a 10 second linear
     * creative, an impression, start and close tracking, a click-through and one media file at the
     * given server path.
     */
    String vast(String media) {
        return "\"vast\":\"<VAST><Ad><InLine><Impression>" + server.url() + "/vast-imp</Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:10</Duration><TrackingEvents>"
                + "<Tracking event='start'>" + server.url() + "/start</Tracking>"
                + "<Tracking event='close'>" + server.url() + "/close</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickThrough>http://landing.test/</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile>" + server.url() + media + "</MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>\"";
    }

    /**
     * A null reply registers nothing, so the server has no ad for the unit. requestAd must return
     * true, meaning the request was started.
     */
    LanvaZaInterstitial request(String adUnitId, String reply) {
        if (reply != null) {
            server.putAd(adUnitId, reply);
        }
        LanvaZaInterstitial interstitial = new LanvaZaInterstitial(activity, adUnitId, false);
        interstitial.setListener(listener);
        assertTrue(interstitial.requestAd());
        return interstitial;
    }

    /** Shows the loaded ad and starts the activity that it asks for. */
    <T extends Activity> ActivityController<T> show(LanvaZaInterstitial interstitial, Class<T> activityClass) {
        // Loading is asynchronous, so showAd is only called after the listener has reported the
        // load.
        idleUntil(() -> events.contains("loaded"));
        assertTrue(interstitial.isReady());
        assertTrue(interstitial.showAd());
        // Robolectric records the intent that showAd started instead of launching it. Building the
        // activity from that same intent runs it with the extras the SDK put in.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasFileDescriptors()); // the system refuses to start an intent that has any
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /**
     * Runs pending main-thread work first, then compares only the first three events, so later
     * events do not affect the check. Math.min keeps subList valid when fewer than three have
     * arrived.
     */
    void assertDismissed() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown", "dismissed"), events.subList(0, Math.min(3, events.size())));
    }

    @Test
    public void vastVideoPreloadsPlaysTracksClosesAndRequestsNext() {
        // The video file is served so that it can be preloaded before the ad is shown.
        server.putFile("/video.mp4", new byte[] {1, 2, 3});
        server.putAd("vast", adReply("TSVastInterstitial", vast("/video.mp4")));
        // Unlike the request helper, this uses the two-argument constructor with no requestAd
        // call, so construction alone must start the load that show waits for.
        LanvaZaInterstitial interstitial = new LanvaZaInterstitial(activity, "vast");
        interstitial.setListener(listener);
        ActivityController<TSVastActivity> controller = show(interstitial, TSVastActivity.class);
        // The unit reaches the activity as a parcel, and its media URL must be a local file,
        // showing that the video was cached first.
        TSAdUnit unit = controller.getIntent().getParcelableExtra("adUnitParcel");
        assertTrue(unit.mediaFileUrl, unit.mediaFileUrl.startsWith("file:"));
        // Both the VAST impression and the reply's own impression URL must be requested once.
        idleUntil(() -> server.count("/vast-imp") == 1 && server.count("/imp") == 1);

        VideoView video = getField(controller.get(), "mVideoView");
        // Simulates the video becoming ready. The start beacon is expected after this, and the
        // close beacon after the activity pauses.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        controller.pause();
        idleUntil(() -> server.count("/start") == 1);
        idleUntil(() -> server.count("/close") == 1);
        assertDismissed();
        // After the dismissal a second ad request must follow.
        idleUntil(() -> server.count("/ads/ad") == 2);
    }

    @Test
    public void customHtmlShowsCachedImageAndCloses() {
        server.putFile("/picture.png", new byte[] {1});
        // Unit "html" has vertical HTML with an image from the server and plain horizontal HTML.
        LanvaZaInterstitial interstitial = request("html", adReply("TSCustomHtmlInterstitial",
                "\"html_vertical\":\"<img src='" + server.url() + "/picture.png'>\",\"html_horizontal\":\"<p>\""));
        ActivityController<TSCustomHtmlActivity> controller = show(interstitial, TSCustomHtmlActivity.class);
        TSAdUnit unit = controller.getIntent().getParcelableExtra("adUnitParcel");
        // The image source in the HTML must already point at a cached local file when the activity
        // receives the unit.
        assertTrue(unit.verticalHtml, unit.verticalHtml.startsWith("<img src='file:"));
        controller.pause();
        assertDismissed();
    }

    @Test
    public void clickVideoPlaysItsVideoOnClickAndCloses() {
        server.putFile("/video.mp4", new byte[] {1, 2, 3});
        server.putFile("/v.png", new byte[] {1});
        server.putFile("/h.png", new byte[] {2});
        // The click-video type gets the VAST field plus vertical and horizontal HTML, each with
        // its own image.
        LanvaZaInterstitial interstitial = request("clickvideo", adReply("TSClickVideoInterstitial", vast("/video.mp4")
                + ",\"html_vertical\":\"<img src='" + server.url() + "/v.png'>\",\"html_horizontal\":\"<img src='" + server.url() + "/h.png'>\""));
        ActivityController<TSClickVideoActivity> controller = show(interstitial, TSClickVideoActivity.class);

        // A navigation in the portrait web view acts as the user's tap to play the video.
        WebView webView = getField(controller.get(), "mPortraitView");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://play.test/");
        Intent video = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TSVastActivity.class.getName(), video.getComponent().getClassName());
        // The video activity is told not to broadcast its own dismissal. Closing the video alone
        // therefore leaves the history at loaded, shown, as checked after the pause below.
        assertFalse(video.getBooleanExtra("shouldBroadcastDismissParcel", true));
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown"), events);
        // Handing back the video's result and pausing again ends the flow with one dismissal.
        shadowOf(controller.get()).receiveResult(video, Activity.RESULT_OK, new Intent());
        controller.pause();
        assertDismissed();
    }

    @Test
    public void jsInterstitialLoadsOnFinishLoadAndCloses() {
        // The JS type pre-renders its page into a web view held statically by TSJSInterstitial.
        LanvaZaInterstitial interstitial = request("js", adReply("TSJSInterstitial", "\"html_vertical\":\"<script></script>\""));
        // The test waits until the pre-rendered view exists while no event has arrived: the ad
        // must not count as loaded before the page signals it.
        idleUntil(() -> TSJSInterstitial.getPreRenderedWebView() != null && events.isEmpty() && server.count("/ads/ad") == 1);
        WebView webView = TSJSInterstitial.getPreRenderedWebView();
        idleUntil(() -> shadowOf(webView).getWebViewClient() != null);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ts://finishLoad");
        show(interstitial, TSJSActivity.class).pause();
        assertDismissed();
    }

    @Test
    public void pureHtmlShowsAndCloses() {
        LanvaZaInterstitial interstitial = request("pure", adReply("TSPureHtmlInterstitial", "\"html_vertical\":\"<p>ad</p>\""));
        show(interstitial, TSPureHtmlActivity.class).pause();
        assertDismissed();
    }

    @Test
    public void adFlowPagesSendEachImpressionAndClose() {
        // Adds a second ad unit with its own impression URL /imp2 by rewriting the closing "}]}"
        // of the reply, giving a two-page flow.
        String reply = adReply("TSAdFlowInterstitial", "\"html_vertical\":\"<p>one</p>\"")
                .replace("}]}", "},{\"imp_url\":\"" + server.url() + "/imp2\",\"html_vertical\":\"<p>two</p>\"}]}");
        LanvaZaInterstitial interstitial = request("flow", reply);
        ActivityController<TSAdFlowActivity> controller = show(interstitial, TSAdFlowActivity.class);
        ViewPager pager = getField(controller.get(), "mPager");
        assertEquals(2, pager.getAdapter().getCount());
        // Turning to the second page must send that page's impression.
        pager.setCurrentItem(1);
        idleUntil(() -> server.count("/imp2") == 1);
        // This flow is closed with the back button instead of a pause.
        controller.get().onBackPressed();
        assertDismissed();
    }

    @Test
    public void failedOrExpiredAdsAreReported() {
        // Unit "unknown" has no reply registered.
        request("unknown", null);
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("failed " + TSErrorCode.NO_VALID_AD), events);

        events.clear();
        // Puts expire_time 1 and a fall-back URL at the front of the reply. The ad still loads but
        // must be stale by the time it is checked.
        LanvaZaInterstitial expired = request("expired",
                adReply("TSPureHtmlInterstitial", "\"html_vertical\":\"<p>ad</p>\"").replace("{\"status\"",
                        "{\"expire_time\":1,\"fall_back_url\":\"" + server.url() + "/fallback\",\"status\""));
        idleUntil(() -> events.contains("loaded"));
        // isReady and showAd must both refuse the expired ad, and the listener must get AD_EXPIRED
        // after loaded.
        assertFalse(expired.isReady());
        assertFalse(expired.showAd());
        assertEquals(List.of("loaded", "failed " + TSErrorCode.AD_EXPIRED), events);
    }
}
