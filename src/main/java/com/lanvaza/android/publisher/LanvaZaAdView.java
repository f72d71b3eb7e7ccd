/*
 * Hosts a rotating banner ad inside a FrameLayout. loadAd refreshes the advertising id, and the
 * completion callback asks mPinger for an ad. The returned ad instance is filtered, the TSBanner
 * adapter class it names is created by reflection, and that adapter is asked for a banner; the
 * banner view, impression beacon and LanvaZaAdViewListener calls then come through the
 * TSBannerListener methods. After each response or failure, scheduleNextRequest posts
 * mRefreshRunnable to call loadAd again, while window visibility and screen on/off broadcasts
 * cancel or restart that timer. destroy ends the cycle by setting a flag that loadAd and
 * scheduleNextRequest check, and it unregisters both receivers.
 */
package com.lanvaza.android.publisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanvaZaAdView extends FrameLayout implements TSPinger.TSPingerListener, 
													  	   TSUtils.AdvertisingIdTaskListener, 
													  	   TSBanner.TSBannerListener {
	
	// Private member variables
	private Context 				mContext;
	
	/**
	 * Created on the constructing thread, so the refresh runnable runs loadAd on that thread's
	 * looper.
	 */
	private Handler 				mHandler;
	private final Runnable 			mRefreshRunnable;
	
	/**
	 * Seconds between ad requests; starts at 60 and is replaced by the current ad instance's
	 * refreshInterval each time a request is scheduled.
	 */
	private long 					mRefreshInterval;
	private boolean 				mShouldAutoRefresh;
	
	/**
	 * Set only by destroy and never cleared; once true, loadAd and scheduleNextRequest return
	 * without doing anything.
	 */
	private boolean 				mIsDestroyed;
	/**
	 * Tracks window visibility; the screen receiver acts only while it is true, so screen events
	 * cannot restart refreshing for a hidden view.
	 */
	private boolean 				mIsInForeground;
	
	private TSBanner 				mBanner;
	private LanvaZaAdViewListener 	mAdViewListener;
	private BroadcastReceiver 		mScreenStateReceiver;
	
	private TSPinger 				mPinger;
	/**
	 * Separate pinger with no listener set, used only for impression beacons.
	 */
	private TSPinger 				mImpressionPinger;
	
	// Params
	private String 					mAdUnitId;

	private TSKeywordMap 			mKeywordMap;
	
	private String mCampaignId;

	
	/**
	 * Internal broadcast receiver
	 */
	private BroadcastReceiver mBannerMessageReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
			
			try {
				String message = intent.getStringExtra("TS_MESSAGE");
				String adUnitId = intent.getStringExtra("TS_AD_UNIT_ID");
				
				if ("TS_DISMISS_AD".equals(message)) { // Dismiss action
					
					// Every view receives the same local broadcast, so only the view whose ad unit
					// id matches reacts; with a null mAdUnitId nothing matches.
					if (mAdUnitId != null && mAdUnitId.equals(adUnitId)) {
						onBannerCollapsed();
					}
				}
			} catch (Exception e) {
				TSUtils.printDebugLog("Exception : " + e.toString());
			}
	    }
	};
	
	/* Public Constructors */
	public LanvaZaAdView(Context context) {
		this(context, null);
	}
	
	public LanvaZaAdView(Context context, String adUnitId) {
		super(context);
		
		// Construction fails outright when the support library is missing, since
		// LocalBroadcastManager below comes from it.
		if (!TSUtils.checkAndroidSupportV4()) {
			throw new ExceptionInInitializerError(TSErrorCode.MISSING_ANDROID_SUPPORT.toString());
		}
		
		TSRetargetingHelper.startHelper(context);
		
		mContext = context;
		mPinger = new TSPinger(context);
		mPinger.setPingerListener(this);
		
		mImpressionPinger = new TSPinger(context);
		
		mRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				loadAd();
			}
		};
		
		mHandler = new Handler();
		mRefreshInterval = 60;
		mShouldAutoRefresh = true;
		
		// Listens for dismiss messages sent within the app; destroy unregisters it.
		LocalBroadcastManager.getInstance(context).registerReceiver(
				mBannerMessageReceiver, 
				new IntentFilter("com.lanvaza.publisher.CLOSE"));
		
		// Initial value from the view's own visibility; onWindowVisibilityChanged overwrites it
		// once the window visibility is known.
		mIsInForeground = (getVisibility() == View.VISIBLE) ? true : false;
		mIsDestroyed = false;
		mAdUnitId = adUnitId;
		
		registerScreenStateBroadcastReceiver();
		// Passing null starts the id refresh without a callback; loadAd passes this view instead,
		// so that its ad request follows the refresh.
		TSUtils.updateAdvertisingId(context, null);
		
		if (!TSUtils.isGooglePlayServicesAvailable(mContext)) {
			TSUtils.printDebugLog("Missing required Google Play Services library");
		}
		
		setContentDescription(LanvaZaAdView.class.getSimpleName());
	}
	
	/**
	 * The adapter class needs an accessible no-argument constructor and must extend TSBanner;
	 * otherwise newInstance or the cast throws, and onPingerReceiveAdInstance's outer catch turns
	 * that into NO_VALID_AD.
	 */
	private TSBanner buildBannerFromCustomClass(Class<?> bannerClass)
			throws InstantiationException, IllegalAccessException {
		if (bannerClass == null) {
			throw new IllegalStateException();
		}
		TSBanner banner = (TSBanner) bannerClass.newInstance();
		banner.mBannerListener = this;
		return banner;
	}
	
	private void cancelRefreshTimer() {
		try {
			mHandler.removeCallbacks(mRefreshRunnable);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	private void registerScreenStateBroadcastReceiver() {
		try {
			mScreenStateReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Only worry about this if we're in the foreground
					// otherwise we don't care
					if (mIsInForeground && intent != null) {
						String action = intent.getAction();

						// USER_PRESENT (device unlocked) restarts the refresh timer and SCREEN_OFF
						// stops it; while the window is hidden both are ignored.
						if (Intent.ACTION_USER_PRESENT.equals(action)) {
							setAdVisibility(true);
						} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
							setAdVisibility(false);
						}
					}
				}
				
			};

			IntentFilter screenIntentFilter = new IntentFilter(
					Intent.ACTION_SCREEN_OFF);
			screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);

			// Registered on mContext rather than through LocalBroadcastManager because these are
			// system broadcasts; destroy unregisters it.
			mContext.registerReceiver(mScreenStateReceiver, screenIntentFilter);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception:" + e.toString());
		}
	}
	
	private void setAdVisibility(boolean visible) {
		try {
			if (visible) {
				scheduleNextRequest();
			} else {
				cancelRefreshTimer();
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	public void destroy() {
		try {
			// The flag and listener are cleared first, so callbacks arriving during or after
			// teardown neither reload nor report.
			mIsDestroyed = true;
			mAdViewListener = null;
			
			if (mBanner != null) {
				mBanner.destroy();
				mBanner.mBannerListener = null;
				mBanner = null;
			}
			
			cancelRefreshTimer();
			removeAllViews();
		
			// Each unregister has its own catch, so a failure in one still lets the rest of the
			// teardown run.
			try {
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBannerMessageReceiver);
			} catch (Exception e) {
				TSUtils.printDebugLog("Failed to unregister LanvaZaAdBannerMessageReceiver (never registered).");
			}

			try {
				mContext.unregisterReceiver(mScreenStateReceiver);
			} catch (Exception e) {
				TSUtils.printDebugLog("Failed to unregister screen state receiver (never registered).");
			}
			
			mPinger = null;
			mImpressionPinger = null;
			TSRetargetingHelper.destroy(mContext);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	public void loadAd() {
		try {
			if (mIsDestroyed) {
				TSUtils.printDebugLog("Cannot load ad for destroyed " + LanvaZaAdView.class.getSimpleName());
				return;
			}
			
			// An empty id goes through onBannerFailedToLoad, which, unless a fallback URL is
			// pending, also schedules the next attempt.
			if (mAdUnitId == null || "".equals(mAdUnitId)) {
				onBannerFailedToLoad(TSErrorCode.INVALID_AD_UNIT_ID);
				return;
			}
			
			// The ad is not requested here; the request is made in onFetchAdvertisingIdCompleted
			// once the id refresh finishes.
			TSUtils.updateAdvertisingId(mContext, this);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/* Implementation : TSBannerListener */
	public void onBannerCollapsed() {
		if (mAdViewListener != null) {
			mAdViewListener.onAdViewCollapsed(this);
		}
	}
	
	public void onBannerExpanded() {
		if (mAdViewListener != null) {
			mAdViewListener.onAdViewExpanded(this);
		}
	}
	
	public void onBannerFailedToLoad(TSErrorCode errorCode) {
		try {
			TSUtils.printDebugLog("Banner failed to load: " + errorCode.toString());
			// mAdInstance can be the newest response here, since onPingerReceiveAdInstance stores
			// it on the current banner before its checks. When it carries a fallback URL, that URL
			// goes through mPinger, whose listener is this view, and the method returns without
			// clearing the banner, rescheduling or notifying.
			if(mBanner != null && mBanner.mAdInstance != null && mBanner.mAdInstance.fallBackUrl != null) {
				TSUtils.printDebugLog("Banner failed to load and fallback url is present. Using fallback url");
				if (mPinger != null) {
					mPinger.sendRequest(mBanner.mAdInstance.fallBackUrl);
				}
				
				return;
			}
			
			// Otherwise the banner is dropped and its listener cleared, so late callbacks from it
			// are not reported.
			if (mBanner != null) {
				mBanner.mBannerListener = null;
				mBanner = null;
			}
			removeAllViews();
			scheduleNextRequest();
		
			if (mAdViewListener == null) {
				return;
			}
			
			mAdViewListener.onAdViewFailedToLoad(this, errorCode);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	public void onBannerLoaded(View bannerView) {
		try {
			removeAllViews();
			// Replaces any previous banner view before the impression is sent.
			addView(bannerView, LayoutParams.MATCH_PARENT);
			sendImpression();
			if (mAdViewListener != null) {
				mAdViewListener.onAdViewLoaded(this);
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/* Implementation : TSUtils.AdvertisingIdTaskListener */
	@Override
	public void onFetchAdvertisingIdCompleted() {
		if (mPinger != null) {
			mPinger.requestAd();
		}
	}
	
	/* Implementation : TSPingerListener */
	@Override
	public void onPingerFailure() {
		try {
			TSUtils.printDebugLog(Thread.currentThread().getId() + "Connection failed! Clearing pending request");
		
			if (mAdViewListener != null) {
				mAdViewListener.onAdViewFailedToLoad(this, TSErrorCode.CONNECTION_FAILURE);
			}
			// A connection failure still keeps the refresh cycle going, so the view retries after
			// the current interval.
			scheduleNextRequest();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@Override
	public void onPingerReceiveActiveApps(Map<String, String> pingerResult) {
		
	}

	@Override
	public void onPingerReceiveAdInstance(TSAdInstance adInstance) {
		try {
			// Rejected units are gathered and removed after the loop, because removing them inside
			// the for-each loop would make the standard Java lists throw
			// ConcurrentModificationException.
			List<TSAdUnit> adUnitsToRemove = new ArrayList<TSAdUnit>();
			for(TSAdUnit adUnit : adInstance.adUnits) {
				// Begin check on all the ad units
				if(TSUtils.shouldAdBeRejected(adUnit, mContext)) {
					adUnitsToRemove.add(adUnit);
				}
			}
			adInstance.adUnits.removeAll(adUnitsToRemove);
			
			// Stored on the old banner before validation, so onBannerFailedToLoad can find this
			// response's fallback URL.
			if(mBanner != null) {
				mBanner.mAdInstance = adInstance;
			}
			
			if(!adInstance.isValid()) {
				onBannerFailedToLoad(TSErrorCode.NO_VALID_AD);
				return;
			}
			
			// The adapter name is resolved to a full class name and loaded reflectively; a missing
			// class becomes INVALID_CLASS.
			String fullyQualifiedCustomClassName = TSUtils.getFullClassPathFromName(adInstance.adapterClassName);
			Class<?> customClassObject;
			try {
				customClassObject = Class.forName(fullyQualifiedCustomClassName);
				TSUtils.printDebugLog("adapter class to be used: " + fullyQualifiedCustomClassName);
				if (mBanner != null) {
					// The banner being replaced is released and detached, as in destroy.
					mBanner.destroy();
					mBanner.mBannerListener = null;
				}
				mBanner = buildBannerFromCustomClass(customClassObject);
			} catch (ClassNotFoundException e) {
				TSUtils.printDebugLog(adInstance.adapterClassName + " class not found (" + fullyQualifiedCustomClassName + ")" + ". Please make sure you have included the right files.");
				onBannerFailedToLoad(TSErrorCode.INVALID_CLASS);
				return;
			}
			
			// Initialize the banner
			mBanner.mAdInstance = adInstance;
			
			mBanner.mAdUnitId = mAdUnitId;
			
			// Pass the adapter params
			// to be used by the adapter being loaded
			mBanner.mExtraParameters = adInstance.adapterInfo;
			// Size comes from the new instance's width and height; the banner's mBannerListener is
			// this view, so its result comes back through the TSBannerListener methods.
			TSAdSize adSize = new TSAdSize(mBanner.mAdInstance.width, mBanner.mAdInstance.height);
			mBanner.requestBannerWithSize(mContext, adSize);
			
			// The timer is armed now rather than on load, so the next request happens even if the
			// banner never reports back.
			scheduleNextRequest();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			// Any other failure, including a bad adapter class or cast, is reported as
			// NO_VALID_AD.
			onBannerFailedToLoad(TSErrorCode.NO_VALID_AD);
		}
	}

	@Override
	public TSRequestParams onRequestParams() {
		try {
			TSRequestParams params = new TSRequestParams();
			params.adUnitId = mAdUnitId; // Required
			
			params.campaignId = mCampaignId;
			// Keywords are sent as an empty string, not null, when no map is set.
			params.keywordsString = (mKeywordMap == null) ? "" : mKeywordMap.toString();
			
			return params;
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			return null;
		}
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		try {
			boolean isInForeground = (visibility == View.VISIBLE) ? true : false;
			mIsInForeground = isInForeground;
			// Becoming visible restarts the refresh countdown from the full interval; becoming
			// hidden cancels it.
			setAdVisibility(isInForeground);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/* Public Methods */
	public void scheduleNextRequest() {
		try {
			if (mIsDestroyed) {
				TSUtils.printDebugLog("Cannot schedule next request for destroyed " + LanvaZaAdView.class.getSimpleName());
				return;
			}
			
			// Cancelling first keeps at most one refresh pending.
			cancelRefreshTimer();
			if(mBanner != null && mBanner.mAdInstance != null) {
				// The interval is in seconds: a refreshInterval of 30 posts the runnable after 30
				// * 1000 = 30000 ms.
				mRefreshInterval = mBanner.mAdInstance.refreshInterval;
			}
			
			// With auto-refresh off, the pending timer is still cancelled and the interval
			// updated, but nothing is posted.
			if (!mShouldAutoRefresh) {
				return;
			}
		
			mHandler.postDelayed(mRefreshRunnable, mRefreshInterval * 1000);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	void sendImpression() {
		try {
			// A null banner or ad instance throws here and is caught, so no beacon is sent.
			TSAdUnit adUnit = mBanner.mAdInstance.getSingleAdUnit();
			
			if(adUnit != null && mImpressionPinger != null) {
				mImpressionPinger.sendBeacon(adUnit.lanvaZaImpressionUrl);
				adUnit.impressionSent = true;
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/**
	 * Read by the next loadAd and onRequestParams; a banner already built keeps the id it was
	 * given.
	 */
	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}
	
	public void setAdViewListener(LanvaZaAdViewListener adViewListener) {
		mAdViewListener = adViewListener;
	}
	
	/**
	 * Takes effect at the next scheduleNextRequest; a refresh already posted still runs.
	 */
	public void setAutoRefresh(boolean shouldAutoRefresh) {
		mShouldAutoRefresh = shouldAutoRefresh;
	}
	
	public void setCampaignId(String campaignId) {
		mCampaignId = campaignId;
	}
	
	public void setKeywordMap(TSKeywordMap keywordMap) {
		mKeywordMap = keywordMap;
	}
}
