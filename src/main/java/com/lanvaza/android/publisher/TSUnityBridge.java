/*
 * Connects a Unity game to LanvaZa interstitials, banner ad views and keyword maps through integer
 * handles. Each create call reserves an index in a synchronized list via nextOpenSpot and returns
 * it at once, while the ad object itself is built later in a task posted to the UI thread. Later
 * calls pass that index back to reach the object. Ad callbacks look the ad up with indexOf and
 * forward its index to the Unity object "LanvaZa" through UnitySendMessage. One lazily created
 * instance owns every list, plus two full-screen RelativeLayouts, anchored top and bottom, that
 * hold the banners.
 */
package com.lanvaza.android.publisher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every interstitial and ad view created here gets getInstance() as its listener, so all their
 * callbacks arrive at this one object.
 */
public class TSUnityBridge implements LanvaZaInterstitialListener,
		LanvaZaAdViewListener {
	/**
	 * Used to enumerate banner positions
	 */
	private enum BannerPosition {
		/**
		 * Unity passes positions by ordinal, so 0 is TOP and 1 is BOTTOM; any other positionId
		 * makes values()[positionId] throw ArrayIndexOutOfBoundsException.
		 */
		TOP, BOTTOM
	}

	/**
	 * The index in this list is the handle given to Unity. A null entry is a slot that is reserved
	 * but not yet filled on the UI thread, or one that has been destroyed.
	 */
	private List<LanvaZaInterstitial> interstitials;
	private List<LanvaZaAdView> banners;
	private List<TSKeywordMap.Builder> keywordMapBuilders;
	/**
	 * Indexed by the handles from newKeywordMap; the keyword-map overloads of initInterstitial and
	 * adViewSetKeywordMap look maps up here.
	 */
	private List<TSKeywordMap> keywordMaps;
	/**
	 * Filled by the task the constructor posts, so it stays empty until that task runs on the UI
	 * thread.
	 */
	private Map<BannerPosition, RelativeLayout> layouts;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static TSUnityBridge instance = null;
	/**
	 * Set only by setShowDebugLog; it gates this class's own log calls.
	 */
	private boolean showLog = false;

	private static final String DEBUG_LOG_TAG = "tsad_sample";

	public static TSUnityBridge getInstance() {
		if (instance == null)
			instance = new TSUnityBridge();
		return instance;
	}

	private TSUnityBridge() {
		log("TSUnityBridge():");
		interstitials = Collections.synchronizedList(new ArrayList<LanvaZaInterstitial>(1));
		banners = Collections.synchronizedList(new ArrayList<LanvaZaAdView>(1));
		keywordMapBuilders = Collections.synchronizedList(new ArrayList<TSKeywordMap.Builder>(1));
		keywordMaps = Collections.synchronizedList(new ArrayList<TSKeywordMap>(1));
		layouts = Collections.synchronizedMap(new HashMap<BannerPosition, RelativeLayout>());
		// Views are created and attached on the UI thread as Android requires, so the constructor
		// returns before the layouts exist.
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				for (BannerPosition pos : BannerPosition.values()) {

					layouts.put(pos, new RelativeLayout(unityActivity()));

					// Each layout matches its parent and is added on top of the Unity content, so
					// the banners draw over the game view.
					unityActivity().addContentView(layouts.get(pos),
							new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));

				}

				// Gravity makes the layout's children sit at the top centre or the bottom centre.
				layouts.get(BannerPosition.TOP).setGravity(Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
				layouts.get(BannerPosition.BOTTOM).setGravity(Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL);
			}
		});
	}

	private void log(String msg) {
		if (showLog)
			Log.d(DEBUG_LOG_TAG, msg);
	}

	private Activity unityActivity() {
		return UnityPlayer.currentActivity;
	}

	// Reserves a new slot at the end of the list and returns its index
	private static <T> int nextOpenSpot(List<T> list) {
		// The class lock makes the add and the size read one step, so two concurrent callers get
		// different indexes. For example, with size 2, a null is added at index 2 and 2 is
		// returned.
		synchronized (TSUnityBridge.class) {
			list.add(null);
			return list.size() - 1;
		}
	}

	/*
	 * Interstitial functionality.
	 */

	public int initInterstitial(final String adUnitId) {
		// The slot is reserved now so the id can be returned right away. The interstitial fills it
		// only when the posted task runs, so until then interstitialIsReady returns false and the
		// other calls do nothing.
		final int id = nextOpenSpot(interstitials);

		log("initInterstitial(): " + id + " start");

		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("initInterstitial() : " + id + " run");
				interstitials.set(id, new LanvaZaInterstitial(
						UnityPlayer.currentActivity, adUnitId));
				interstitials.get(id)
						.setListener(TSUnityBridge.getInstance());
				log("initInterstitial(): " + id + " "
						+ Integer.toHexString(interstitials.get(id).hashCode()) + " end");
			}
		});

		log("initInterstitial(): " + id + " return");

		return id;
	}

	/**
	 * Same flow as the one-argument overload, but it passes autoRequestAd to the interstitial
	 * constructor.
	 */
	public int initInterstitial(final String adUnitId, final boolean autoRequestAd) {
		final int id = nextOpenSpot(interstitials);

		log("initInterstitial(): " + id + " start");

		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("initInterstitial() : " + id + " run");
				interstitials.set(id, new LanvaZaInterstitial(
						UnityPlayer.currentActivity, adUnitId, autoRequestAd));
				interstitials.get(id)
						.setListener(TSUnityBridge.getInstance());
				log("initInterstitial(): " + id + " end");
			}
		});

		log("initInterstitial(): " + id + " return");

		return id;
	}

	public int initInterstitial(final String adUnitId, final int keywordMapId) {
		final int id = nextOpenSpot(interstitials);

		log("initInterstitial(): " + id + " start");

		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("initInterstitial() : " + id + " run");
				// The keyword map is read when the task runs, not when this method is called, so a
				// destructKeywordMap call in between passes null.
				interstitials.set(
						id,
						new LanvaZaInterstitial(UnityPlayer.currentActivity,
								adUnitId, keywordMaps.get(keywordMapId)));
				interstitials.get(id)
						.setListener(TSUnityBridge.getInstance());
				log("initInterstitial(): " + id + " end");
			}
		});

		log("initInterstitial(): " + id + " return");

		return id;
	}
	
	public int initInterstitial(final String adUnitId, final boolean autoRequestAd,
			final int keywordMapId) {
		final int id = nextOpenSpot(interstitials);

		log("initInterstitial(): " + id + " start");

		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("initInterstitial() : " + id + " run");
				interstitials.set(
						id,
						new LanvaZaInterstitial(UnityPlayer.currentActivity,
								adUnitId, autoRequestAd, keywordMaps.get(keywordMapId)));
				interstitials.get(id)
						.setListener(TSUnityBridge.getInstance());
				log("initInterstitial(): " + id + " end");
			}
		});

		log("initInterstitial(): " + id + " return");

		return id;
	}

	public void interstitialRequestAd(final int id) {
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The null check skips slots that are still pending or destroyed. A negative id
				// still throws IndexOutOfBoundsException.
				if (interstitials.get(id) == null)
					return;
				interstitials.get(id).requestAd();
			}
		});
	}

	public boolean interstitialIsReady(final int id) {
		// Runs on the caller's thread rather than the UI thread, and reads the slot directly.
		if (interstitials.get(id) == null)
			return false;
		return interstitials.get(id).isReady();
	}

	public void interstitialShowAd(final int interstitialId) {
		log("showInterstitial(): " + interstitialId);
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitials.get(interstitialId) == null)
					return;
				interstitials.get(interstitialId).showAd();
			}
		});
	}

	public void destructInterstitial(final int id) {
		log("destructInterstitial(" + id + "): start");
		// The null check runs on the UI thread, as the tasks that fill and clear the slot do.
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitials.get(id) == null)
					return;
				log("destructInterstitial(" + id + "): "
						+ Integer.toHexString(interstitials.get(id).hashCode())
						+ " run");
				interstitials.get(id).destroy();
				// The slot is set to null rather than removed, so the indexes of all later ads
				// stay valid.
				interstitials.set(id, null);
				log("destructInterstitial(" + id + "): end");
			}
		});
		log("destructInterstitial(" + id + "): return");
	}

	// delegate methods for interstitial
	@Override
	public void onInterstitialLoaded(LanvaZaInterstitial interstitialAd) {
		// indexOf returns -1 for an ad whose slot was already cleared, and that -1 is then sent to
		// Unity.
		int id = interstitials.indexOf(interstitialAd);

		log("onInterstitialLoaded(" + Integer.toHexString(interstitialAd.hashCode()) + "): "
				+ id);

		// Calls the Unity method onInterstitialLoaded on the GameObject named "LanvaZa", passing
		// the index as a string.
		UnityPlayer.UnitySendMessage("LanvaZa", "onInterstitialLoaded",
				Integer.toString(id));
	}

	@Override
	public void onInterstitialFailedToLoad(
			LanvaZaInterstitial interstitialAd, TSErrorCode error) {
		int id = interstitials.indexOf(interstitialAd);

		log("onInterstitialFailedToLoad(" + Integer.toHexString(interstitialAd.hashCode()) + "): "
				+ id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onInterstitialFailedToLoad",
				Integer.toString(id));
	}

	@Override
	public void onInterstitialShown(LanvaZaInterstitial interstitialAd) {
		int id = interstitials.indexOf(interstitialAd);

		log("onInterstitialShown(" + Integer.toHexString(interstitialAd.hashCode()) + "): " + id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onInterstitialShown",
				Integer.toString(id));
	}

	@Override
	public void onInterstitialDismissed(LanvaZaInterstitial interstitialAd) {
		int id = interstitials.indexOf(interstitialAd);

		log("onInterstitialDismissed(" + Integer.toHexString(interstitialAd.hashCode()) + "): " + id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onInterstitialDismissed",
				Integer.toString(id));
	}

	/*
	 * AdView functionality.
	 */

	public int initAdView(int positionId, final String adUnitId) {
		final int id = nextOpenSpot(banners);
		// Evaluated on the calling thread, so a bad positionId throws here after the slot has
		// already been reserved.
		final BannerPosition bannerPos = BannerPosition.values()[positionId];
		log("initAdView(): " + id + " start");
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("initAdView(): " + id + " run");
				banners.set(id, new LanvaZaAdView(unityActivity(), adUnitId));
				banners.get(id).setAdViewListener(
						TSUnityBridge.getInstance());
				// The banner's position comes only from the layout it is added to; the banner
				// itself does not store it.
				layouts.get(bannerPos).addView(banners.get(id));
				log("initAdView(): " + id + " "
						+ Integer.toHexString(banners.get(id).hashCode())
						+ " end");
			}
		});

		log("initAdView(): " + id + " return");

		return id;
	}

	public void adViewSetKeywordMap(final int id, final int keywordMapId) {
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banners.get(id) == null)
					return;
				// Applies the map to an ad view that already exists; a later loadAd uses it.
				banners.get(id).setKeywordMap(keywordMaps.get(keywordMapId));
			}
		});
	}

	public void adViewLoadAd(final int id) {
		log("adViewLoadAd(" + id + "): start");
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banners.get(id) == null)
					return;
				log("adViewLoadAd("
						+ id
						+ "): "
						+ Integer.toHexString(banners.get(id).hashCode())
						+ " run");
				banners.get(id).loadAd();
				log("adViewLoadAd("
						+ id
						+ "): "
						+ Integer.toHexString(banners.get(id).hashCode())
						+ " end");
			}
		});
	}

	public void adViewSetVisibility(final int id, final boolean visible) {
		log("adViewSetVisibility(): " + id + " " + visible);

		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banners.get(id) == null)
					return;
				// GONE hides the banner and also frees its layout space, unlike INVISIBLE.
				banners.get(id).setVisibility(
						visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void adViewSetAutoRefresh(final int id, final boolean autoRefresh) {
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banners.get(id) == null)
					return;
				banners.get(id).setAutoRefresh(autoRefresh);
			}
		});
	}

	public void destructAdView(final int id) {
		log("destructAdView(" + id + "): start");
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (banners.get(id) == null)
					return;
				log("destructAdView("
						+ id
						+ "): "
						+ Integer.toHexString(banners.get(id).hashCode())
						+ " run");
				// The banner's position is not recorded, so the view is removed from both layouts.
				for (RelativeLayout layout : layouts.values()) {
					layout.removeView(banners.get(id));
				}
				banners.get(id).destroy();
				// The slot is set to null rather than removed, so the other banner ids stay valid.
				banners.set(id, null);
				log("destructAdView(" + id + "): end");
			}
		});
		log("destructAdView(" + id + "): return");
	}

	// delegate methods for adview

	@Override
	public void onAdViewLoaded(LanvaZaAdView adView) {
		// Gives -1 once the banner's slot has been cleared by destructAdView.
		int id = banners.indexOf(adView);

		log("onAdViewLoaded(" + Integer.toHexString(adView.hashCode()) + "): "
				+ id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onAdViewLoaded",
				Integer.toString(id));
	}

	@Override
	public void onAdViewFailedToLoad(LanvaZaAdView adView,
			TSErrorCode error) {
		int id = banners.indexOf(adView);

		log("onAdViewFailedToLoad(" + Integer.toHexString(adView.hashCode()) + "): "
				+ id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onAdViewFailedToLoad",
				Integer.toString(id));
	}

	@Override
	public void onAdViewExpanded(LanvaZaAdView adView) {
		int id = banners.indexOf(adView);

		log("onAdViewExpanded(" + Integer.toHexString(adView.hashCode()) + "): "
				+ id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onAdViewExpanded",
				Integer.toString(id));
	}

	@Override
	public void onAdViewCollapsed(LanvaZaAdView adView) {
		int id = banners.indexOf(adView);

		log("onAdViewCollapsed(" + Integer.toHexString(adView.hashCode()) + "): "
				+ id);

		UnityPlayer.UnitySendMessage("LanvaZa", "onAdViewCollapsed",
				Integer.toString(id));
	}
	
	/*
	 * aux functions
	 */
	
	public int newKeywordMapBuilder() {
		// Unlike ads, the builder is created at once on the caller's thread, so the id can be used
		// immediately.
		int id = nextOpenSpot(keywordMapBuilders);
		keywordMapBuilders.set(id, new TSKeywordMap.Builder());
		return id;
	}
	
	public void destructKeywordMapBuilder(final int id) {
		log("in destructKeywordMapBuilder(" + id + ")");
		// Leaves a null slot; any later builder call with this id throws NullPointerException.
		keywordMapBuilders.set(id, null);
	}
	
	public void destructKeywordMap(final int id) {
		keywordMaps.set(id, null);
	}
	
	public void keywordMapBuilderSetValueForKey(final int id, final String keyword,
			final String value) {
		keywordMapBuilders.get(id).setValueForKey(value, keyword);
	}

	public void keywordMapBuilderSetGender(final int id, final int gender) {
		// The gender arrives as an ordinal of TSKeywordMap.Gender; an out-of-range value throws
		// ArrayIndexOutOfBoundsException.
		keywordMapBuilders.get(id).setGender(
				TSKeywordMap.Gender.values()[gender]);
	}

	@SuppressLint("SimpleDateFormat")
	public void keywordMapBuilderSetBirthday(final int id, final String format,
			final String dateString) {

		log("in keywordMapBuilderSetBirthday(): dateString=" + dateString);

		// On a ParseException the builder is left as it was and the failure is only logged.
		try {
			keywordMapBuilders.get(id).setBirthday(
					new SimpleDateFormat(format).parse(dateString));
		} catch (ParseException e) {
			log("setBirthday(): Improper date format");
		}
	}

	public void keywordMapBuilderSetLocation(final int id, final float latitude,
			final float longitude) {
		log("in keywordMapBuilderSetLocation(): latitude=" + latitude
				+ " longitude=" + longitude);
		// The provider name is only a label. The float arguments are widened to the doubles that
		// Location stores.
		Location location = new Location("no provider");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		keywordMapBuilders.get(id).setLocation(location);
	}

	public int newKeywordMap(final int builderId) {
		int id = nextOpenSpot(keywordMaps);
		// Builds from the current builder state. The builder stays in its slot and can be changed
		// and built again into another map.
		keywordMaps.set(id, keywordMapBuilders.get(builderId).build());
		return id;
	}

	public String keywordMapToString(final int keywordMapId)
	{
		return keywordMaps.get(keywordMapId).toString();
	}
	
	public void setTestMode() {
		LanvaZaAds.setTestMode();
	}

	/**
	 * Turns on both the SDK's debug logging and this bridge's log output.
	 */
	public void setShowDebugLog() {
		LanvaZaAds.setShowDebugLog();
		showLog = true;
	}

	public void trackForAdUnitId(final String adUnitId) {
		unityActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread and given the current Unity activity as the context.
				LanvaZaAds.trackForAdUnitId(unityActivity(), adUnitId);
			}
		});
	}
}
