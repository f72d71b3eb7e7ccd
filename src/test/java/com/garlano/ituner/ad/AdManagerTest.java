/*
 * Tests the ads of DrawerMainActivity under TestMyApplication. start writes ad priorities and
 * settings into a temporary JSON file and serves it through TestServer. It also rebuilds
 * VersionManager and opens the activity, after setUp has cleared the AdManager singleton. The
 * tests then watch the ad container, the hits sent by the Google Analytics tracker, and loopback
 * HttpServers for images and VAST replies. idleFor moves the looper clock to refresh and interval
 * times, and idleUntil polls for work done on other threads. setUp and tearDown switch ad fill off
 * and stop the servers, so each test starts with no fill.
 */
package com.garlano.ituner.ad;

import static com.garlano.ituner.TestSupport.idleUntil;
import static com.garlano.ituner.TestSupport.putMetaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.TestMyApplication;
import com.garlano.ituner.activities.DrawerMainActivity;
import com.garlano.ituner.ad.banners.BannerBase;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.Network;
import com.garlano.ituner.data.TestServer;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.navigation.AppDriver;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandInAdServer;
import com.google.android.gms.analytics.Tracker;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import apiserver.ApiServer;

/**
 * The main activity's ads, with the ad priorities and settings served by the replacement API server
 * and no ad network reachable unless a test fills the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMyApplication.class)
public class AdManagerTest {

    /**
     * Seven network names, used as the full banner cascade.
     */
    private static final String ALL = "[\"facebook\",\"smaato\",\"mopub\",\"amazon\",\"admob_2\",\"admob\",\"tappx\"]";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ApiServer mServer;
    private HttpServer mVast;
    /**
     * Incremented on the VAST server's handler thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger mImpressions = new AtomicInteger();
    private DrawerMainActivity mMain;
    private ViewGroup mContainer;

    @Before
    public void setUp() {
        // AdManager is a static singleton. Clearing it makes each test build a new one with that
        // test's priorities.
        ReflectionHelpers.setStaticField(AdManager.class, "sInstance", null);
        // With fill off, no network returns an ad unless a test switches fill on.
        StandInAdServer.setFill(false);
    }

    @After
    public void tearDown() {
        StandInAdServer.setFill(false);
        if (mServer != null) {
            mServer.stop();
        }
        if (mVast != null) {
            mVast.stop(0);
        }
    }

    /**
     * Serves the ad priorities and settings, then starts the main activity and waits for its ads.
     */
    private void start(String banners, String interstitials, String settings) throws Exception {
        File data = mFolder.newFile("data.json");
        // banner_refresh_time 30 and interstitial_refresh_time 1 are the same in every test. Only
        // the two lists and ad_settings vary.
        Files.write(data.toPath(), ("{\"ad_priorities\": {\"default\": {\"banners\": " + banners
                + ", \"interstitials\": " + interstitials + ", \"banner_refresh_time\": 30,"
                + " \"interstitial_refresh_time\": 1}}, \"ad_settings\": {\"default\": " + settings + "}}")
                .getBytes(StandardCharsets.UTF_8));
        mServer = TestServer.start(data);
        // Rebuilt before the activity starts, so the activity finds a VersionManager created
        // against this test's server.
        ReflectionHelpers.setStaticField(VersionManager.class, "sInstance", null);
        VersionManager.getInstance();
        mMain = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        mContainer = (ViewGroup) mMain.findViewById(R.id.ad_container);
        // Waits until AdManager holds banner priorities, that is, until the served data has
        // reached it.
        idleUntil(() -> ReflectionHelpers.getField(AdManager.getInstance(), "mBannerPriorities") != null);
    }

    private static void idleFor(long seconds) {
        // Moves the main looper's clock forward and runs everything due in that span, with no
        // real-time sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The interstitials shown so far, as the analytics saw them.
     */
    private static int interstitialsShown() {
        // Counts hits with category VIEW_ADS and action INTERSTITIAL. The tests compare counts
        // taken before and after an action, not absolute values.
        Tracker tracker = ReflectionHelpers.getField(
                AnalyticsManager.getInstance().getAdapter(Network.GoogleAnalytics), "mTracker");
        int count = 0;
        for (Map<String, String> hit : tracker.getSentHits()) {
            if ("VIEW_ADS".equals(hit.get("&ec")) && "INTERSTITIAL".equals(hit.get("&ea"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * True if any sent hit carries this label, whatever its category.
     */
    private static boolean sentEvent(String label) {
        Tracker tracker = ReflectionHelpers.getField(
                AnalyticsManager.getInstance().getAdapter(Network.GoogleAnalytics), "mTracker");
        for (Map<String, String> hit : tracker.getSentHits()) {
            if (label.equals(hit.get("&el"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bannerRotationRunsThroughEveryNetworkToTheInHouseBannerAndRetries() throws Exception {
        start(ALL, "[]", "{\"inhouse_banners\": [{\"id\": 7, \"url\": \"http://localhost/app\","
                + " \"image_url\": \"http://localhost/banner.png\"}]}");
        // With no network filling, the cascade ends at the in-house banner, which is an ImageView.
        idleUntil(() -> mContainer.getChildCount() == 1 && mContainer.getChildAt(0) instanceof ImageView);

        mContainer.removeAllViews();
        // After the banner is removed, nothing is back at 19 seconds but a banner is at 21. So the
        // retry falls between those two times.
        idleFor(19);
        assertEquals(0, mContainer.getChildCount());
        idleFor(2);
        assertTrue(mContainer.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void aListOfUnknownBannerTypesShowsTheInHouseBannerAndRetriesIt() throws Exception {
        // A list with only an unknown name still ends at the in-house banner, and that banner is
        // retried within 21 seconds.
        start("[\"unknown\"]", "[]", "{\"inhouse_banners\": [{\"id\": 7, \"url\": \"http://localhost/app\","
                + " \"image_url\": \"http://localhost/banner.png\"}]}");
        idleUntil(() -> mContainer.getChildAt(0) instanceof ImageView);

        mContainer.removeAllViews();
        idleFor(21);
        assertTrue(mContainer.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void aMopubBannerWithoutItsKeyFailsEveryLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger errors = new AtomicInteger();
        // Created through the factory with no mopub key in the meta-data.
        BannerBase banner = BannerBase.Factory.createInstance("mopub", activity, new FrameLayout(activity), new IManagerListener() {
            public void onComplete() {}
            public void onDismiss() {}
            public void onLoadError() { errors.incrementAndGet(); }
            public void onLoadSuccess() {}
        });
        banner.load();
        banner.load();
        // Each load reports onLoadError once, so two loads give 2.
        assertEquals(2, errors.get());
    }

    @Test
    public void theInHouseBannersImageArrivesThoughACollectionRunsWhileItLoads() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CountDownLatch collected = new CountDownLatch(1);
        // Port 0 takes a free port on loopback. The handler blocks on the latch, so the image is
        // still downloading when the collection runs.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/banner.png", exchange -> {
            try {
                collected.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        try {
            start("[\"facebook\"]", "[]", "{\"inhouse_banners\": [{\"id\": 7, \"url\": \"http://localhost/app\","
                    + " \"image_url\": \"http://127.0.0.1:" + images.getAddress().getPort() + "/banner.png\"}]}");
            idleUntil(() -> mContainer.getChildCount() == 1 && mContainer.getChildAt(0) instanceof ImageView);
            ImageView banner = (ImageView) mContainer.getChildAt(0);
            // Runs a collection while the download is pending. The drawable can only arrive
            // afterwards if the pending load was still referenced.
            System.gc();
            collected.countDown();
            // Picasso hands its results over in batches, on a delay of the looper's clock
            idleUntil(() -> {
                // Moves the clock a second on each poll, so a delivery that is delayed on the
                // looper comes due.
                idleFor(1);
                return banner.getDrawable() != null;
            });
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void aFilledNetworkShowsItsBanner() throws Exception {
        // Puts the admob premium banner unit in the meta-data, so admob has a key. With fill on,
        // the container is expected to end with an AdView.
        putMetaData(MyApplication.getInstance().getString(R.string.manifest_key_pub_admob_premium_banner), "banner-unit");
        StandInAdServer.setFill(true);
        start("[\"facebook\",\"admob\"]", "[]", "{}");
        idleUntil(() -> mContainer.getChildCount() == 1 && mContainer.getChildAt(0) instanceof AdView);
    }

    @Test
    public void theInterstitialCascadeWaitsItsIntervalThenShowsOne() throws Exception {
        putMetaData(MyApplication.getInstance().getString(R.string.manifest_key_pub_admob_premium_interstitial), "interstitial-unit");
        StandInAdServer.setFill(true);
        start("[]", "[\"facebook\",\"admob\"]", "{}");
        int shown = interstitialsShown();

        // Nothing is shown within 119 seconds, and one interstitial is shown by 121. The
        // other_interstitial_showing preference then reads false; its default of true means a
        // missing value would fail.
        idleFor(119);
        assertEquals(shown, interstitialsShown());
        idleFor(2);
        assertEquals(shown + 1, interstitialsShown());
        assertFalse(Preferences.getBooleanSetting(R.string.pref_key_other_interstitial_showing, true));
    }

    @Test
    public void everyThirdCountedClickForcesAnInterstitial() throws Exception {
        putMetaData(MyApplication.getInstance().getString(R.string.manifest_key_pub_admob_premium_interstitial), "interstitial-unit");
        StandInAdServer.setFill(true);
        // A city in France gives the drawer a row to open. The settings set the minimum listen
        // time to 60 and show an interstitial every third click.
        AppDriver.city(10, "Paris", AppDriver.country(2, "fr", "France"));
        start("[]", "[\"admob\"]", "{\"minimum_listen_time\": 60, \"show_interstitial_every\": 3}");
        // Waits until the served settings are applied, so the 60 in the next line meets the
        // minimum.
        idleUntil(() -> VersionManager.getInstance().getMinimumListenTime() == 60);
        Preferences.setLongSetting(R.string.pref_key_other_played_time, 60);
        int shown = interstitialsShown();
        // Drawer row 1 opens the list whose row 0 is clicked in the loop.
        AppDriver.clickRow(AppDriver.drawer(mMain), 1);

        for (int click = 1; click <= 3; click++) {
            idleFor(5);
            AppDriver.clickRow(AppDriver.list(mMain, 1), 0);
            idleFor(1);
            // Only the third counted click raises the count, by one. Going back after each click
            // returns to the list for the next round.
            assertEquals(click == 3 ? shown + 1 : shown, interstitialsShown());
            mMain.onBackPressed();
        }
    }

    /**
     * Serves one VAST reply for this media file, then empty ones, with a static companion, counts
     * the impressions confirmed and starts the main activity until its pre-roll is loaded. Returns
     * the server's URL.
     */
    private String startWithPreRoll(String media) throws Exception {
        AtomicInteger requests = new AtomicInteger();
        mVast = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + mVast.getAddress().getPort();
        mVast.createContext("/", exchange -> {
            // Impression hits are counted and then get an empty reply, since they are not /vast.
            if (exchange.getRequestURI().getPath().equals("/impression")) {
                mImpressions.incrementAndGet();
            }
            // One ad: the pre-roll loaded after it gets an empty reply.
            boolean ad = exchange.getRequestURI().getPath().equals("/vast") && requests.getAndIncrement() == 0;
            byte[] body = !ad ? new byte[0] : ("<VAST version=\"2.0\"><Ad><InLine><Impression>"
                    + base + "/impression</Impression><Creatives><Creative><Linear><MediaFiles><MediaFile>" + base
                    + media + "</MediaFile></MediaFiles></Linear></Creative><Creative><CompanionAds>"
                    + "<Companion width=\"320\" height=\"50\"><StaticResource>" + base + "/c.png</StaticResource>"
                    + "<CompanionClickThrough>" + base + "/click</CompanionClickThrough></Companion>"
                    + "</CompanionAds></Creative></Creatives></InLine></Ad></VAST>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            // -1 tells HttpServer there is no body, whereas 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mVast.start();
        // Points the pre-roll preference at /vast. %s is a format placeholder for the banners
        // parameter.
        Preferences.setStringSetting(R.string.pref_key_other_preroll_url, base + "/vast?banners=%s");
        start("[\"facebook\"]", "[]", "{}");
        // Waits until AdManager reports the pre-roll as loaded.
        idleUntil(() -> ReflectionHelpers.getField(AdManager.getInstance(), "mAudioAdLoaded"));
        return base;
    }

    @Test
    public void thePreRollPlaysTheVastReplyThenTheRadioAndConfirmsItsImpression() throws Exception {
        RadioObject radio = AppDriver.radio(100, "Boston Jazz", AppDriver.city(10, "Boston", AppDriver.country(1, "us", "United States")));
        String base = startWithPreRoll("/ad.mp3");
        // Registers the ad media with a 3000 ms duration, so the media player shadow can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/ad.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));

        MediaService.sService.open(radio);
        // Opening the radio first shows the companion in a WebView and plays the ad rather than
        // the radio.
        idleUntil(() -> mContainer.getChildCount() == 1 && mContainer.getChildAt(0) instanceof WebView);
        assertEquals(View.VISIBLE, mContainer.getVisibility());
        assertTrue(MediaService.sService.getCurrentPlayable() != radio);

        // Four seconds of looper time pass the 3 second ad. The radio is then current, and the
        // impression URL is called once.
        idleFor(4);
        assertEquals(radio, MediaService.sService.getCurrentPlayable());
        idleUntil(() -> mImpressions.get() == 1);
    }

    @Test
    public void aPreRollThatCannotPlayEndsWithoutCompletingAndTheRadioOpens() throws Exception {
        RadioObject jazz = AppDriver.radio(100, "Boston Jazz", AppDriver.city(10, "Boston", AppDriver.country(1, "us", "United States")));
        String base = startWithPreRoll("/fails.mp3");
        ShadowMediaPlayer.MediaInfo fails = new ShadowMediaPlayer.MediaInfo(3000, 0);
        // An error is scheduled at 1000 ms, before the 3000 ms end.
        fails.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/fails.mp3"), fails);

        // It stops playing after a second: no completed ad is reported.
        MediaService.sService.open(jazz);
        // Two seconds pass the error without reaching the ad's end. The radio is current, and no
        // COMPLETED_AD label was sent.
        idleFor(2);
        assertEquals(jazz, MediaService.sService.getCurrentPlayable());
        assertFalse(sentEvent("COMPLETED_AD"));
    }
}
