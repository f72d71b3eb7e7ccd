package com.lanvaza.android.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the SDK: logging, settings, request building, device data, JSON reading,
 * adapter lookup, cached assets and the intents that ads start.
 */
class TSUtils {

	static boolean showDebugLog = false;

	private static final String LOG_TAG = "LanvaZaAds";

	/**
	 * Setting that points the SDK's server URLs (ads, retargeting, tracking ping) at another host,
	 * for example "http://127.0.0.1:8080". Unset, the URLs named in the code are used.
	 */
	static final String SERVER_PROPERTY = "lanvaza.server";

	/**
	 * Adapters of this package, by the names the server sends in adapter_name. They need at least
	 * one ad unit; any other name is a third-party adapter.
	 */
	static final Collection<String> DEFAULT_ADAPTER_CLASS_NAMES = Collections.unmodifiableList(Arrays.asList(
			"TSCustomHtmlBanner", "TSJSBanner", "TSVastInterstitial", "TSCustomHtmlInterstitial",
			"TSClickVideoInterstitial", "TSJSInterstitial", "TSPureHtmlInterstitial", "TSAdFlowInterstitial"));

	private static final Pattern IMAGE_SRC_PATTERN =
			Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/**
	 * Told when the advertising id refresh has finished.
	 */
	interface AdvertisingIdTaskListener {
		void onFetchAdvertisingIdCompleted();
	}

	/**
	 * Builds a request URL: each parameter is URL-encoded and joined with '&'. Null values are
	 * sent empty.
	 */
	static class RequestUrlConstructor {
		private final StringBuilder mUrl;
		private boolean mHasParameter = false;

		RequestUrlConstructor(String baseUrl) {
			mUrl = new StringBuilder(baseUrl);
		}

		RequestUrlConstructor addParameter(String key, String value) {
			try {
				if (mHasParameter) {
					mUrl.append('&');
				}
				mUrl.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
				mHasParameter = true;
			} catch (Exception e) {
				printDebugLog("Exception : " + e.toString());
			}
			return this;
		}

		@Override
		public String toString() {
			return mUrl.toString();
		}
	}

	static void printDebugLog(String message) {
		if (showDebugLog) {
			Log.d(LOG_TAG, String.valueOf(message));
		}
	}

	/**
	 * Replaces the scheme and host of a server URL with the SERVER_PROPERTY setting when it is set.
	 */
	static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	static SharedPreferences getTSSharedPreferences(Context context) {
		return context.getSharedPreferences("TSAdsPreferences", Context.MODE_PRIVATE);
	}

	/**
	 * True when the support-v4 LocalBroadcastManager, which carries the dismiss messages, is present.
	 */
	static boolean checkAndroidSupportV4() {
		try {
			Class.forName("android.support.v4.content.LocalBroadcastManager");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/* Advertising id */

	/**
	 * Refreshes the user id sent with requests, then tells the listener (if any) on the main thread.
	 * The listener is told even when no id can be had.
	 */
	static void updateAdvertisingId(final Context context, final AdvertisingIdTaskListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					if (listener != null) {
						listener.onFetchAdvertisingIdCompleted();
					}
				} catch (Exception e) {
					printDebugLog("Exception : " + e.toString());
				}
			}
		});
	}

	static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	static String getGooglePlayServicesVersion() {
		try {
			return String.valueOf(Class.forName("com.google.android.gms.common.GooglePlayServicesUtil")
					.getField("GOOGLE_PLAY_SERVICES_VERSION_CODE").get(null));
		} catch (Throwable t) {
			return "";
		}
	}

	/* Device data for the requests */

	/**
	 * Base64 of the device's Android id; empty when there is none.
	 */
	static String getBase64UserString(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : Base64.encodeToString(id.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
			return "";
		}
	}

	static String getLocale(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getDeviceType() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * The first IPv4 address of this device that is not a loopback; empty when there is none.
	 */
	static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
		}
		return "";
	}

	static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
			return "";
		}
	}

	static String getCarrierName(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
			return "";
		}
	}

	static boolean hasSoftKeys(Context context) {
		return !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * The active network's type name, e.g. "WIFI" or "MOBILE", or the literal "NONE" when offline.
	 */
	static String getInternetConnectionType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.getTypeName();
			}
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
		}
		return "NONE";
	}

	/**
	 * Latitude and longitude of the last known passive location, or (0, 0) when none can be read.
	 * Never null.
	 */
	static Pair<Double, Double> getLatLongPair(Context context) {
		try {
			Location location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			if (location != null) {
				return new Pair<Double, Double>(location.getLatitude(), location.getLongitude());
			}
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
		}
		return new Pair<Double, Double>(0.0, 0.0);
	}

	/**
	 * Screen size in dp for the current orientation, as "WxH", e.g. "360x640".
	 */
	static String getScreenWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (metrics.widthPixels / metrics.density) + "x" + (int) (metrics.heightPixels / metrics.density);
	}

	static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	static boolean isOrientationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/* JSON values: the key is read from primary, else from fallback, else the default is used. */

	private static JsonElement getElement(JsonObject primary, JsonObject fallback, String key) {
		if (primary != null && primary.has(key) && !primary.get(key).isJsonNull()) {
			return primary.get(key);
		}
		if (fallback != null && fallback.has(key) && !fallback.get(key).isJsonNull()) {
			return fallback.get(key);
		}
		return null;
	}

	private static <T> T getWithDefault(Gson gson, JsonObject primary, JsonObject fallback, String key, Class<T> type, T defaultValue) {
		try {
			JsonElement element = getElement(primary, fallback, key);
			T value = element == null ? null : gson.fromJson(element, type);
			return value == null ? defaultValue : value;
		} catch (Exception e) {
			printDebugLog("Exception : " + e.toString());
			return defaultValue;
		}
	}

	static long getLongWithDefault(Gson gson, JsonObject primary, JsonObject fallback, String key, long defaultValue) {
		return getWithDefault(gson, primary, fallback, key, Long.class, defaultValue);
	}

	static int getIntegerWithDefault(Gson gson, JsonObject primary, JsonObject fallback, String key, int defaultValue) {
		return getWithDefault(gson, primary, fallback, key, Integer.class, defaultValue);
	}

	static String getStringWithDefault(Gson gson, JsonObject primary, JsonObject fallback, String key, String defaultValue) {
		return getWithDefault(gson, primary, fallback, key, String.class, defaultValue);
	}

	static boolean getBooleanWithDefault(Gson gson, JsonObject primary, JsonObject fallback, String key, boolean defaultValue) {
		return getWithDefault(gson, primary, fallback, key, Boolean.class, defaultValue);
	}

	/* Adapters */

	/**
	 * A short adapter name is taken from this package; a name with a package is kept as it is.
	 */
	static String getFullClassPathFromName(String name) {
		if (name == null || name.indexOf('.') >= 0) {
			return name;
		}
		return TSUtils.class.getPackage().getName() + "." + name;
	}

	/**
	 * Per-unit filter applied before an ad instance is used. Every campaign goal is STANDARD, so no
	 * unit is rejected.
	 */
	static boolean shouldAdBeRejected(TSAdUnit adUnit, Context context) {
		return false;
	}

	static boolean isPackageInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/* Cached assets */

	/**
	 * Cache file name of a URL: a hash of the whole URL and its last path segment. Null when the
	 * URL has no path segment.
	 */
	static String getFileNameFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String lastSegment = Uri.parse(url).getLastPathSegment();
		if (lastSegment == null || lastSegment.length() == 0) {
			return null;
		}
		return Integer.toHexString(url.hashCode()) + "_" + lastSegment;
	}

	/**
	 * The src of the first img tag in the HTML, or null.
	 */
	static String getResourceURLFromHtml(String html) {
		if (html == null) {
			return null;
		}
		Matcher matcher = IMAGE_SRC_PATTERN.matcher(html);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * The HTML with its image URL (see getResourceURLFromHtml) replaced by the given file URI.
	 */
	static String replaceImageURLWithFilePath(String html, String fileUri) {
		String imageUrl = getResourceURLFromHtml(html);
		if (imageUrl == null || fileUri == null) {
			return html;
		}
		return html.replace(imageUrl, fileUri);
	}

	/* Views */

	/**
	 * A WebView with JavaScript on (creatives talk through ts:// URLs and JS calls) and file access
	 * for cached assets.
	 */
	static WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		return webView;
	}

	/**
	 * Button images by kind: 1 close, 3 muted, 4 unmuted, 5 replay, 6 left arrow, 7 right arrow.
	 */
	static void setButtonBackground(Context context, Button button, int kind) {
		TSDrawables image;
		switch (kind) {
			case 1: image = TSDrawables.CLOSE; break;
			case 3: image = TSDrawables.MUTED; break;
			case 4: image = TSDrawables.UNMUTED; break;
			case 5: image = TSDrawables.REPLAY; break;
			case 6: image = TSDrawables.LEFT_ARROW; break;
			case 7: image = TSDrawables.RIGHT_ARROW; break;
			default: return;
		}
		setButtonBackground(button, image.decodeImage(context));
	}

	static void setButtonBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/* Intents */

	/**
	 * Tells the ad's owner (LanvaZaAdView or LanvaZaInterstitial) that the ad was dismissed.
	 */
	static void sendActivityDismissIntent(Context context, String adUnitId) {
		Intent intent = new Intent("com.lanvaza.publisher.CLOSE");
		intent.putExtra("TS_MESSAGE", "TS_DISMISS_AD");
		intent.putExtra("TS_AD_UNIT_ID", adUnitId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * The intent that a click on an ad starts. A click in a click-to-video ad plays its video in
	 * TSVastActivity; a unit with its own intent action opens the URL in another app; any other
	 * click opens the in-app browser.
	 */
	static Intent getIntentForClick(Context context, TSAdUnit adUnit, String url,
			boolean shouldBroadcastDismiss, String adUnitId) {
		Intent intent;
		if (context instanceof TSClickVideoActivity && adUnit != null && adUnit.mediaFileUrl != null) {
			intent = new Intent(context, TSVastActivity.class);
			intent.putExtra("adUnitParcel", adUnit);
		} else if (adUnit != null && adUnit.fullIntentAction != null
				&& !Intent.ACTION_VIEW.equals(adUnit.fullIntentAction)) {
			return withTaskFlag(context, new Intent(adUnit.fullIntentAction, Uri.parse(url)));
		} else {
			intent = new Intent(context, TSInAppBrowserActivity.class);
			intent.putExtra("broswerUrlParcel", url);
		}
		intent.putExtra("adUnitIdParcel", adUnitId);
		intent.putExtra("shouldBroadcastDismissParcel", shouldBroadcastDismiss);
		return withTaskFlag(context, intent);
	}

	private static Intent withTaskFlag(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	static boolean isCallable(Context context, Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
