/*
 * Rotates interstitial ads through an ordered list of provider types, trying one at a time and
 * moving to the next when a provider fails. onStart derives a refresh interval and marks the
 * wrapper Running. It then calls restartCascade, which works out the remaining wait from the last
 * dismissal time and session stored in Preferences and schedules a load on a Handler. Provider
 * callbacks drive the rest: onLoadSuccess shows the ad and sets a shared "showing" preference
 * flag, onLoadError advances to the next type, and onDismiss records the time and restarts. Every
 * entry point first checks the activity, priorities, running state and showing flag, and stops
 * rotation if any check fails.
 */
package com.garlano.ituner.ad.interstitials;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.ad.IManagerListener;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;

public class InterstitialWrapper implements IManagerListener {
	private Activity mActivity;
	/**
	 * Counts forceShowInterstitial calls made after the listening threshold is reached; it is
	 * tested modulo getShowInterstitialEvery.
	 */
	private int mClickCount = 0;

	public static enum State {
		NotRunning,
		Running,
	}
	private State mState = State.NotRunning;

	private static final String TAG = InterstitialWrapper.class.getSimpleName();

	private InterstitialBase mInterstitial;
	/**
	 * Index into mPriorities of the provider being tried; reset to 0 by restartCascade and
	 * stopAdRotation.
	 */
	private int mCurrentType = 0;
	/**
	 * Milliseconds between interstitials, clamped in onStart to the two limits below.
	 */
	private int mRefreshTime;
	private String[] mPriorities;
	/**
	 * Created lazily by scheduleInterstitial; holds at most one pending load because each schedule
	 * clears earlier callbacks.
	 */
	private Handler mInterstitialHandler;

	private static final int REFRESH_MIN_LIMIT = 2 * 60 * 1000;
	private static final int REFRESH_MAX_LIMIT = 10 * 60 * 1000;
	/**
	 * Wait before retrying from the first type once every type in the list has failed.
	 */
	private static final int INTERSTITIAL_RELOAD_DELAY = 30 * 1000;

	/******************************** PRIVATE ********************************/
	private void destroyInterstitial() {
		if(mInterstitial != null) {
			mInterstitial.destroy();
			mInterstitial = null;
		}
	}

	private boolean isRunning() {
		return mState == State.Running;
	}

	private void load(long delay) {
		Boolean showing = Preferences.getBooleanSetting(R.string.pref_key_other_interstitial_showing, false);

		if(mActivity == null || mPriorities.length == 0 || !isRunning() || showing) {
			stopAdRotation();
		}else {
			// Drops the previous provider before the delayed runnable creates its replacement.
			destroyInterstitial();

			scheduleInterstitial(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e(TAG, "loading " + mPriorities[mCurrentType] + " interstitial in " + delay + " ms ");

						// Any exception from the factory or load is routed to onLoadError, so an
						// unknown type name just moves the cascade on.
						mInterstitial = InterstitialBase.Factory.createInstance(mPriorities[mCurrentType], mActivity);
						mInterstitial.setManagerListener(InterstitialWrapper.this);
						mInterstitial.load();
					}catch(Exception e) {
						Log.e(TAG, "error when loading interstitial", e);
						onLoadError();
					}
				}
			}, delay);
		}
	}

	private void restartCascade() {
		Boolean showing = Preferences.getBooleanSetting(R.string.pref_key_other_interstitial_showing, false);

		if(mActivity == null || mPriorities.length == 0 || !isRunning() || showing) {
			stopAdRotation();
		}else {
			mCurrentType = 0;

			// Seconds, which is why the elapsed time is multiplied by 1000 below.
			long now = Utils.getCurrentTimeInSeconds();
			long lastInterstitialDismissed = Preferences.getLongSetting(R.string.pref_key_other_last_interstitial_dismissed, -1);

			int currentSession = AnalyticsManager.getInstance().getSessionsCount();
			int lastInterstitialSession = Preferences.getIntSetting(R.string.pref_key_other_last_interstitial_session, -1);

			// On the first run there is no stored dismissal, so it counts as dismissed now and the
			// first ad waits the full refresh time.
			if(lastInterstitialDismissed == -1) {
				lastInterstitialDismissed = now;
				Preferences.setLongSetting(R.string.pref_key_other_last_interstitial_dismissed, lastInterstitialDismissed);
			}

			if(lastInterstitialSession == -1) {
				lastInterstitialSession = currentSession;
				Preferences.setIntSetting(R.string.pref_key_other_last_interstitial_session, lastInterstitialSession);
			}

			// Example: refresh 180000 ms, last dismissal 60 s ago gives 180000 - 60000 = 120000 ms
			// left.
			long diff = mRefreshTime - (now - lastInterstitialDismissed) * 1000;

			// Within the same session the remaining time is used, floored at 0; a new session
			// waits the full interval and stores the new session number.
			if(currentSession == lastInterstitialSession) {
				if(diff <= 0) {
					diff = 0;
				}
			}else {
				diff = mRefreshTime;
				Preferences.setIntSetting(R.string.pref_key_other_last_interstitial_session, currentSession);
			}

			Log.e(TAG, "Starting cascade. Remaining time: " + diff);

			load(diff);
		}
	}

	private void stopAdRotation() {
		// Cancels every pending post and drops the handler; the next schedule builds a new one.
		if(mInterstitialHandler != null) {
			mInterstitialHandler.removeCallbacksAndMessages(null);
			mInterstitialHandler = null;
		}
		mCurrentType = 0;
	}

	/********************************** PUBLIC ***************************************/

	public void forceShowInterstitial() {
		Boolean showing = Preferences.getBooleanSetting(R.string.pref_key_other_interstitial_showing, false);

		if(mActivity == null || mPriorities.length == 0 || !isRunning() || showing) {
			stopAdRotation();
		}else {
			VersionManager versionManager = VersionManager.getInstance();

			int forceShowAfter = versionManager.getMinimumListenTime();
			long timeListening = Preferences.getLongSetting(R.string.pref_key_other_played_time, 0);

			// A minimum listen time of 0 turns forced showing off.
			if(forceShowAfter != 0 && timeListening >= forceShowAfter) {
				mClickCount++;

				// On every Nth qualifying call the cascade restarts at type 0 after 10 ms,
				// replacing any pending timed load.
				if(mClickCount % versionManager.getShowInterstitialEvery() == 0) {
					// show type 0
					mCurrentType = 0;
					load(10);
				}
			}
		}
	}

	/**
	 * Public interfaces
	 */
	public void onCreate() {
		mState = State.NotRunning;
		// Clears a stale showing flag so it cannot block loading in this run.
		Preferences.setBooleanSetting(R.string.pref_key_other_interstitial_showing, false);
	}

	public void onDestroy() {
		mState = State.NotRunning;
		destroyInterstitial();
		stopAdRotation();
		Preferences.setBooleanSetting(R.string.pref_key_other_interstitial_showing, false);
	}

	public void onStop() {
		mState = State.NotRunning;
		stopAdRotation();
	}

	public void onStart(Activity activity, String[] types, int refreshTime) {
		mActivity = activity;

		// Example: refresh 300000 with 9 sessions gives 300000 / log10(10) = 300000; with 99
		// sessions it is 150000, raised to the 2-minute floor. With 0 sessions the divisor is 0,
		// and the rounded, int-cast result also ends at the floor.
		int dynamicRefreshTime = (int)Math.round((refreshTime / Math.log10(AnalyticsManager.getInstance().getSessionsCount() + 1)));
		dynamicRefreshTime = Math.min(dynamicRefreshTime, REFRESH_MAX_LIMIT);
		dynamicRefreshTime = Math.max(dynamicRefreshTime, REFRESH_MIN_LIMIT);

		mPriorities = types;
		mRefreshTime = dynamicRefreshTime;

		mState = State.Running;
		restartCascade();
	}

	public void scheduleInterstitial(Runnable r, long delay) {
		if(mInterstitialHandler == null) {
			mInterstitialHandler = new Handler();
		}

		// Only one runnable is ever pending, since a new schedule cancels the previous one.
		mInterstitialHandler.removeCallbacksAndMessages(null);
		mInterstitialHandler.postDelayed(r, delay);
	}

	/**
	 * Interstitial listener
	 */
	@Override
	public void onDismiss() {
		Log.e(TAG, "onDismiss called");

		// Storing the dismissal time and session makes restartCascade wait a full interval from
		// now.
		Preferences.setLongSetting(R.string.pref_key_other_last_interstitial_dismissed, Utils.getCurrentTimeInSeconds());
		Preferences.setIntSetting(R.string.pref_key_other_last_interstitial_session, AnalyticsManager.getInstance().getSessionsCount());
		Preferences.setBooleanSetting(R.string.pref_key_other_interstitial_showing, false);
		restartCascade();
	}

	@Override
	public void onLoadError() {
		Boolean showing = Preferences.getBooleanSetting(R.string.pref_key_other_interstitial_showing, false);

		if(mActivity == null || mPriorities.length == 0 || !isRunning() || showing) {
			stopAdRotation();
		}else {
			// Advances with wraparound: with 3 types, index 2 goes back to 0. A wrap means every
			// type failed, so it waits 30 s and reports NO_AD_SERVED when the network is up.
			mCurrentType = mCurrentType >= mPriorities.length - 1 ? 0 : mCurrentType + 1;
			load(mCurrentType == 0 ? INTERSTITIAL_RELOAD_DELAY : 0);
			if(mCurrentType == 0 && MyApplication.getInstance().isNetworkAvailable()) {
				AnalyticsManager.getInstance().reportEvent("NO_AD_SERVED"
						, "INTERSTITIAL", "", 0);
			}
		}
	}

	@Override
	public void onLoadSuccess() {
		Boolean showing = Preferences.getBooleanSetting(R.string.pref_key_other_interstitial_showing, false);

		if(mActivity == null || mPriorities.length == 0 || !isRunning() || showing) {
			stopAdRotation();
		}else {
			// With no provider instance there is nothing to show, so the cascade starts over.
			if(mInterstitial == null) {
				restartCascade();
			}else {
				Log.e(TAG, "showing " + mPriorities[mCurrentType] + " interstitial");

				boolean success = mInterstitial.show();
				// A true flag blocks every guard until onDismiss clears it; a failed show is
				// treated as a load error.
				Preferences.setBooleanSetting(R.string.pref_key_other_interstitial_showing, success);

				if(!success) {
					onLoadError();
				}
			}
		}
	}

	@Override
	public void onComplete() {}
}
