/*
 * Loads and plays an audio preroll ad that can come with a companion banner. load() builds a
 * request URL from the preroll URL setting, the device's banner sizes, the location and an
 * advertising id. AdLoadAsyncTask then fetches and parses the VAST XML off the main thread, and
 * onPostExecute stores the result in mTritonAudioAdInfo before telling the listener whether the
 * load succeeded. present() only does anything after a successful load: it shows the chosen
 * companion in a WebView inside mContainer and streams the media file through a MediaPlayer, and
 * both completion and error end the ad through the listener. destroy() releases the player and
 * hides the container.
 */
package com.garlano.ituner.ad.audio;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.user.UserManager;
import com.garlano.ituner.utils.Utils;
import com.garlano.itunerlib.R;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * mActivity, mContainer and mListener come from AudioAdBase; the constructor hands them to it
 * unchanged.
 */
public class TritonSoundAd extends AudioAdBase {

    private static final String TAG = "TritonSoundAd";

    /**
     * Each list serves two purposes. load() joins it into the banners query value, and its order
     * ranks companions while parsing: a lower index is preferred, so on a phone "320x50" beats
     * "300x50".
     */
    private static final String[] PHONE_BANNER_SIZES = {"320x50", "300x50"};
    private static final String[] TABLET_BANNER_SIZES = {"728x90", "970x100"};

    /**
     * The default of the request URL setting (pref_key_other_preroll_url). The %s takes the
     * device's size list joined by commas, e.g. "banners=320x50,300x50" on a phone.
     */
    private static final String REQUEST_URL = "https://cmod407.live.streamtheworld.com/ondemand/ars?type=preroll&stid=97493&version=1.4.9&banners=%s";
    /**
     * The coordinates are doubles formatted through %s, so they keep full precision, e.g.
     * "&lat=40.7128&long=-74.006".
     */
    private static final String REQUEST_LOCATION_PARAMS = "&lat=%s&long=%s";
    /**
     * At most one lsid parameter is added. The Google advertising id is preferred and the
     * app-generated id is only a fallback.
     */
    private static final String REQUEST_GAID_PARAM = "&lsid=gaid:%s";
    private static final String REQUEST_APP_AID_PARAM = "&lsid=app:%s";

    /**
     * Milliseconds, handed to Jsoup.parse as its connection and read timeout.
     */
    private static final int REQUEST_TIMEOUT = 5000;

    /**
     * The declaration order is a preference. When two acceptable companions have the same size,
     * the one with the lower ordinal wins, so IFRAME beats HTML, which beats STATIC.
     */
    private enum CompanionType {
        IFRAME,
        HTML,
        STATIC
    }

    /**
     * Width and height stay as the raw attribute strings. Both rebuild the "WxH" key while
     * parsing, but present() only parses mWidth and uses a fixed height.
     */
    protected class TritonCompanionAdInfo {
        public final CompanionType mCompanionType;
        public final String mCompanionContent;
        public final String mCompanionClickThroughURL;
        public final String mHeight, mWidth;
        public final ArrayList<String> mCompanionTrackingURLS;

        public TritonCompanionAdInfo(@NonNull CompanionType companionType, String companionContent, String companionClickThroughURL, @NonNull ArrayList<String> companionTrackingURLS, @NonNull String width, String height) {
            mCompanionType = companionType;
            mCompanionContent = companionContent;
            mCompanionClickThroughURL = companionClickThroughURL;
            mHeight = height;
            mWidth = width;
            mCompanionTrackingURLS = companionTrackingURLS;
        }
    }

    /**
     * Everything present() and confirmImpression() need from one parsed response. mMediaFileURL is
     * the text of the first MediaFile, and mCompanionAd may be null.
     */
    protected class TritonAudioAdInfo {
        public final ArrayList<String> mImpressionConfirmationURLS;
        public final String mMediaFileURL;
        public final TritonCompanionAdInfo mCompanionAd;

        public TritonAudioAdInfo(ArrayList<String> impressionConfirmationURLS, String mediaFileURL, TritonCompanionAdInfo companionAd) {
            mImpressionConfirmationURLS = impressionConfirmationURLS;
            mMediaFileURL = mediaFileURL;
            mCompanionAd = companionAd;
        }
    }

    /**
     * Set only in onPostExecute after a successful parse. While it is null, present() and
     * confirmImpression() return without doing anything.
     */
    private TritonAudioAdInfo mTritonAudioAdInfo = null;
    /**
     * present() creates a new player each time, and destroy() or the next present() releases it.
     */
    private MediaPlayer mMediaPlayer;

    public TritonSoundAd(Activity activity, ViewGroup container, @NonNull IManagerListener listener) {
        super(activity, container, listener);
    }

    @Override
    public void confirmImpression() {
        if (mTritonAudioAdInfo == null)
            return;

        for (String url: mTritonAudioAdInfo.mImpressionConfirmationURLS)
            Utils.callTrackingURL(url);
    }

    @Override
    public void destroy() {
        if (mMediaPlayer != null) {
            // An ad cut short reports how far it got in whole seconds, e.g. a position of 12500 ms
            // is reported as 12.
            if (mMediaPlayer.isPlaying()) {
                AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "STOPPED_BEFORE_COMPLETING", mMediaPlayer.getCurrentPosition()/1000);
            }
            mMediaPlayer.release();
            // Clearing the field keeps a later destroy() or present() from touching a released
            // player.
            mMediaPlayer = null;
        }

        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void load() {
        String[] bannerSizes;
        if (MyApplication.getInstance().isTablet()) {
            bannerSizes = TABLET_BANNER_SIZES;
        } else {
            bannerSizes = PHONE_BANNER_SIZES;
        }

        final String strBannerSizes = TextUtils.join(",", bannerSizes);
        final StringBuilder requestUrlBuilder = new StringBuilder();
        // The setting overrides the default URL and is formatted with the joined sizes. A setting
        // without %s simply gets no banners value, because String.format ignores extra arguments.
        requestUrlBuilder.append(String.format(Preferences.getStringSetting(R.string.pref_key_other_preroll_url, REQUEST_URL), strBannerSizes));

        final Location loc = MytunerLocationManager.getInstance().getBestLocation();
        if (loc != null) {
            requestUrlBuilder.append(String.format(REQUEST_LOCATION_PARAMS, loc.getLatitude(), loc.getLongitude()));
        }

        final String gaId = UserManager.getInstance().getGoogleAdvertisingIdentifier();
        final String appGenId = UserManager.getInstance().getAppGeneratedAdvertisingId();
        // Null and empty ids are both treated as absent. If neither id is usable, no lsid
        // parameter is sent.
        if (gaId != null && !gaId.isEmpty()) {
            requestUrlBuilder.append(String.format(REQUEST_GAID_PARAM, gaId));
        } else if (appGenId != null && !appGenId.isEmpty()) {
            requestUrlBuilder.append(String.format(REQUEST_APP_AID_PARAM, appGenId));
        }

        (new AdLoadAsyncTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrlBuilder.toString());

        // Reported as soon as the request starts, before any response.
        AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "REQUESTED", 0L);
    }

    @SuppressWarnings({"MalformedRegex", "deprecation"})
    @Override
    public void present() {
        // If no ad has loaded, the listener is not called at all and no ad starts.
        if (mTritonAudioAdInfo == null)
            return;

        // Prepare Companion Ad
        if (mContainer != null) {
            mContainer.removeAllViews();

            if (mTritonAudioAdInfo.mCompanionAd != null) {
                WebView cAdView = new WebView(mActivity);
                // Consuming move events stops the banner from scrolling its content, while taps
                // still reach the page.
                cAdView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            //  If the motion is move, don't propagate that to the WebView
                            return true;
                        }
                        return false;
                    }
                });
                // Because multiple windows are enabled below, a request from the ad to open a new
                // window (such as a target=_blank link) arrives here. The child WebView is handed
                // back through the transport message, and its first navigation is sent to an
                // external app. Without an activity the window is refused.
                cAdView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {
                        if (mActivity != null) {
                            WebView newWindowWebView = new WebView(mActivity);
                            view.addView(newWindowWebView);

                            newWindowWebView.setWebViewClient(new WebViewClient() {

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    mActivity.startActivity(linkIntent);
                                    return true;
                                }

                            });

                            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
                            transport.setWebView(newWindowWebView);
                            resultMsg.sendToTarget();

                            return true;
                        } else {
                            return false;
                        }
                    }

                });

                // openExternally stays false until the first page finishes, so the ad's own
                // loading and redirects happen inside the WebView. Every navigation after that,
                // except javascript: URLs such as the margin reset, is sent to an external app.
                cAdView.setWebViewClient(new WebViewClient() {
                    private boolean openExternally = false;

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        view.loadUrl("javascript:(function(){document.body.style.margin='0';})()");

                        openExternally = true;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (openExternally && !url.startsWith("javascript:") && mActivity != null) {
                            Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            mActivity.startActivity(linkIntent);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                cAdView.setVerticalScrollBarEnabled(false);
                cAdView.setHorizontalScrollBarEnabled(false);
                cAdView.getSettings().setUseWideViewPort(true);
                cAdView.getSettings().setJavaScriptEnabled(true);
                // JavaScript is required by HTML and iframe companions. Multiple-window support is
                // what makes onCreateWindow above get called.
                cAdView.getSettings().setSupportMultipleWindows(true);

                int height;

                // The height follows the device class, not the companion's height attribute: 90 dp
                // on tablets and 50 dp on phones.
                if (MyApplication.getInstance().isTablet()) {
                    height = 90;
                } else {
                    height = 50;
                }

                // The parser only keeps companions whose "WxH" appears in a size list, so mWidth
                // is numeric, e.g. "320".
                int width = Integer.parseInt(mTritonAudioAdInfo.mCompanionAd.mWidth);

                // Converts dp to pixels, e.g. 320 dp at density 2.0 gives 640 px.
                height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        height, mActivity.getResources().getDisplayMetrics());

                width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        width, mActivity.getResources().getDisplayMetrics());

                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);

                cAdView.setLayoutParams(lp);

                mContainer.addView(cAdView);

                // Decides below whether the container is shown and the tracking URLs are called,
                // or the container is cleared again.
                boolean updated = false;

                switch (mTritonAudioAdInfo.mCompanionAd.mCompanionType) {
                    case IFRAME:
                        // For IFRAME, the content is a URL that the WebView loads directly.
                        cAdView.loadUrl(mTritonAudioAdInfo.mCompanionAd.mCompanionContent);
                        AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "COMPANION_BANNER_PRESENT", 0L);
                        updated = true;
                        break;
                    case HTML:
                        // For HTML, the markup fragment is wrapped in a margin-free body and
                        // loaded with no base URL.
                        cAdView.loadDataWithBaseURL(null, String.format("<html><head></head><body style=\"margin:'0'; padding:'0px';\">%s</body></html>", mTritonAudioAdInfo.mCompanionAd.mCompanionContent), "text/html", "UTF-8", null);
                        AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "COMPANION_BANNER_PRESENT", 0L);
                        updated = true;
                        break;
                    case STATIC:
                        // For STATIC, the content is an image URL wrapped in a link to the
                        // click-through URL. A tap therefore goes through shouldOverrideUrlLoading
                        // and opens externally.
                        String source = "<html><head></head><body style=\"margin:'0';padding:'0';\"><a href=\"%s\"><img src=\"%s\" /></a></body></html>";
                        cAdView.loadDataWithBaseURL(null, String.format(source,
                                mTritonAudioAdInfo.mCompanionAd.mCompanionClickThroughURL,
                                mTritonAudioAdInfo.mCompanionAd.mCompanionContent), "text/html", "UTF-8", null);
                        AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "COMPANION_BANNER_PRESENT", 0L);
                        updated = true;
                        break;
                }

                if (updated) {
                    mContainer.setVisibility(View.VISIBLE);

                    // The companion's tracking URLs are called once, when it is shown, not when it
                    // is clicked.
                    for (String trackingURL : mTritonAudioAdInfo.mCompanionAd.mCompanionTrackingURLS)
                        Utils.callTrackingURL(trackingURL);

                } else {
                    mContainer.removeAllViews();
                    mContainer.setVisibility(View.GONE);
                }

            } else {
                // No companion ad, hide
                mContainer.removeAllViews();
                mContainer.setVisibility(View.GONE);
            }
        }

        // Try to play media
        if (mMediaPlayer != null) {
            // Releases the player from any earlier present() call before a new one is made.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(mTritonAudioAdInfo.mMediaFileURL);
            // Only full playback reports COMPLETED_AD and confirms impressions. The duration is
            // reported in seconds, or 0 when the player returns -1.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    int duration = mp.getDuration();
                    AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "COMPLETED_AD", (duration != -1) ? duration/1000 : 0L);

                    mListener.onComplete();
                    confirmImpression();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // A failed playback ends the ad too, but is neither reported as completed nor
                    // confirmed as an impression (true: the completion listener is not called).
                    mListener.onComplete();
                    return true;
                }
            });
            // prepareAsync returns at once, so playback starts here later, after present() has
            // returned. The STARTED_LISTENING event carries the duration in seconds.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    int duration = mp.getDuration();
                    AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "STARTED_LISTENING", (duration != -1) ? duration/1000 : 0L);

                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // The media file cannot be opened: the ad ends as a failed playback does, once
            // present() has returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onComplete();
                }
            });
        }
    }

    /**
     * Turns one request URL into a TritonAudioAdInfo, or null on any failure. Null makes
     * onPostExecute report a load error.
     */
    protected class AdLoadAsyncTask extends AsyncTask<String, Void, TritonAudioAdInfo> {

        @Override
        protected TritonAudioAdInfo doInBackground(String... urls) {
            if (urls.length == 0) {
                Log.e(TAG, "No URL provided");
                return null;
            }

            try {
                // Downloads and parses the response with Jsoup's HTML parser. Jsoup matches tag
                // names case-insensitively, which is why "vast" finds the VAST root and the switch
                // below compares lower-cased names.
                final Document vastDoc = Jsoup.parse(new URL(urls[0]), REQUEST_TIMEOUT);

                final Element vast = vastDoc.select("vast").first();

                // A missing or childless VAST element counts as no ad served.
                if (vast == null || vast.childNodeSize() == 0) {
                    AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "NO_AD_SERVED", 0L);
                    Log.e(TAG, "Empty VAST response");
                    return null;
                }

                final ArrayList<String> impressions = new ArrayList<>();
                String mediaFile = null;
                TritonCompanionAdInfo companion = null;

                // Parse VAST

                // Media
                Element entry = vast.select("Creatives > Creative > Linear > MediaFiles > MediaFile").first();
                if (entry == null) {
                    AnalyticsManager.getInstance().reportEvent("AUDIO_ADS", "TRITON", "NO_AD_SERVED", 0L);
                    Log.e(TAG, "No media file");
                    return null;
                }
                mediaFile = entry.text();

                // Impression
                Elements entries = vast.select("Ad > InLine > Impression");
                for (Element e : entries) {
                    impressions.add(e.text());
                }

                // Companion Ad
                entries = vast.select("Creatives > Creative > CompanionAds > Companion");
                for (Element e : entries) {

                    final String target_width, target_height;

                    target_width = e.attr("width");
                    target_height = e.attr("height");

                    // Companions lacking either dimension are skipped.
                    if (target_width.isEmpty() || target_height.isEmpty())
                        continue;

                    final List<String> phoneSizes = Arrays.asList(PHONE_BANNER_SIZES);
                    final List<String> tabletSizes = Arrays.asList(TABLET_BANNER_SIZES);

                    final String target_size = String.format("%sx%s", target_width, target_height);
                    final String curr_size;

                    if (companion != null) {
                        curr_size = String.format("%sx%s", companion.mWidth, companion.mHeight);
                    } else {
                        curr_size = "";
                    }

                    boolean respectsConstraint = false;
                    CompanionType companionType = null;

                    final Boolean isTablet = MyApplication.getInstance().isTablet();
                    int targetSizeIndex;
                    int currSizeIndex;

                    if (isTablet) {
                        targetSizeIndex = tabletSizes.indexOf(target_size);
                    } else {
                        targetSizeIndex = phoneSizes.indexOf(target_size);
                    }

                    // An empty curr_size (no companion yet) gives index -1, which is treated as
                    // "anything fits".
                    if (isTablet) {
                        currSizeIndex = tabletSizes.indexOf(curr_size);
                    } else {
                        currSizeIndex = phoneSizes.indexOf(curr_size);
                    }

                    // The size must be in the device's list and rank at least as well as the
                    // current choice.
                    if (targetSizeIndex != -1) {

                        if (currSizeIndex == -1 || targetSizeIndex <= currSizeIndex) {
                            respectsConstraint = true;
                        }

                    }

                    if (respectsConstraint) {

                        String companionContent = null;
                        String companionClickThroughURL = null;
                        ArrayList<String> companionTrackingURLS = new ArrayList<>();
                        Elements tagChilds = e.children();
                        // If a companion has several resource children, the last one seen sets the
                        // type and content. Tracking URLs are gathered from TrackingEvents >
                        // Tracking under any child.
                        for (Element child : tagChilds) {

                            switch (child.tagName().toLowerCase()) {

                                case "iframeresource":
                                    companionType = CompanionType.IFRAME;
                                    companionContent = child.text();
                                    break;
                                case "htmlresource":
                                    companionType = CompanionType.HTML;
                                    companionContent = child.text();
                                    break;
                                case "staticresource":
                                    companionType = CompanionType.STATIC;
                                    companionContent = child.text();
                                    break;
                                case "companionclickthrough":
                                    companionClickThroughURL = child.text();
                                    break;
                            }

                            Elements children;
                            children = child.select("TrackingEvents > Tracking");
                            if (children != null && children.size() > 0) {
                                for (Element tracking : children)
                                    companionTrackingURLS.add(tracking.text());
                            }
                        }

                        // A companion is usable only with both a known resource type and its
                        // content.
                        if (companionType != null && companionContent != null) {
                            // Same-index replacement only happens with a lower type ordinal. A
                            // better-ranked size always replaces the current choice.
                            if (companion == null || currSizeIndex != targetSizeIndex || companionType.ordinal() < companion.mCompanionType.ordinal()) {
                                companion = new TritonCompanionAdInfo(companionType, companionContent, companionClickThroughURL, companionTrackingURLS, target_width, target_height);
                            }
                        }

                    }

                }

                // An ad without a usable companion is still returned, with companion set to null.
                return new TritonAudioAdInfo(impressions, mediaFile, companion);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(TritonAudioAdInfo tritonAudioAdInfo) {
            super.onPostExecute(tritonAudioAdInfo);

            if (mListener != null) {
                if (tritonAudioAdInfo == null) {
                    mListener.onLoadError();

                } else {
                    mTritonAudioAdInfo = tritonAudioAdInfo;
                    mListener.onLoadSuccess();

                }

            }

        }
    }

}
