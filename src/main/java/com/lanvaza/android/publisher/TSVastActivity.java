/*
 * Full-screen activity that plays a video ad from an ad unit passed in the launching intent, with
 * a black overlay toolbar, call-to-action, close, mute and replay buttons. onCreate builds every
 * view in code, pings impression URLs, sets the video URI and starts playback. onPrepared then
 * starts a countdown label and a background VideoProgressTracker that moves the progress bars and
 * sends quartile pings. Completion, clicks, pause and the click-through result all converge on
 * closeAd, which runs at most once per instance. Orientation-specific copies of the progress bar,
 * time label and toolbar CTA button all exist at the same time, and only the copy for the current
 * orientation is visible.
 */
package com.lanvaza.android.publisher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.List;

public class TSVastActivity extends Activity {

	/**
	 * Quartile pings already sent for the current play; startVideo clears them so a replay can
	 * send them again.
	 */
	private boolean mSentFirstQuartile;
	private boolean mSentThirdQuartile;
	private boolean mSentMidPoint;

	private RelativeLayout mVideoLayout;
	private VideoView mVideoView;
	private Button mCloseButton;
	private String mAdUnitId;
	private TSAdUnit mAdUnit;

	private boolean mHasCompleted;
	private RelativeLayout mToolBar;
	private TextView mTimeLabel;
	private ProgressBar mProgressBarPortrait;

	private Button mCenterCtaButton;

	private Button mToolBarCtaButtonPortrait;
	private TextView mTimeLabelLandscape;
	/**
	 * Read by the background tracker loop; set by ctaButtonClicked so the tracker exits and sends
	 * no more quartile pings.
	 */
	private volatile boolean mProgressTrackerCancelled;
	private DisplayMetrics mMetrics;
	private CountDownTimer mCountDownTimer;
	private int mAdjustedStroke;
	private int mAdjustedCornerRadius;
	private Button mReplayButton;
	/**
	 * True from startVideo until the tracker reaches 100 percent or sees a close; while set,
	 * startVideo does nothing, so a replay only takes effect after the tracker has cleared it.
	 */
	private volatile boolean mIsPlayingVideo = false;
	private float mLogicalDensity;
	private SpannableString mCtaSpanString;
	private TSPinger mPinger;
	private ProgressBar mProgressBarLandscape;
	private Button mToolBarCtaButtonLandscape;
	/**
	 * Set while the click-through activity is open, so the onPause caused by launching it does not
	 * close the ad.
	 */
	private boolean mIsShowingAnotherActivity;
	private Button mMuteButton;
	/**
	 * Starts muted but is overwritten in onCreate from the ad unit's muted flag.
	 */
	private boolean mMuted = true;
	private MediaPlayer mMediaPlayer;
	/**
	 * Comes from the intent extra and defaults to true when the extra is absent.
	 */
	private boolean mShouldBroadcastDismiss;

	@SuppressLint("InlinedApi")
	private RelativeLayout.LayoutParams getRelativeLayoutParams() {
		// Builds parameters that fill the parent and pin all four edges; used only for the root
		// layout.
		RelativeLayout.LayoutParams retVal = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		retVal.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		retVal.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		retVal.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		retVal.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return retVal;
	}

	/**
	 * Pings every tracking URL the ad unit lists under the given event name; an event with no
	 * entry sends nothing, and any exception is logged and ignored.
	 */
	private void sendRequestForEvent(String event) {
		try {
			List<String> trackingUrls = mAdUnit.trackingEvents.get(event);
			if (trackingUrls == null) {
				return;
			}

			for (String url : trackingUrls) {
				mPinger.sendBeacon(url);
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Sizes the two progress bars for the toolbar; both are sized up front because either one may
	 * be shown after a rotation.
	 */
	private void setupProgressBar() {
		try {
			// The bar height is 10 dp in pixels, rounded up; at density 2.0 that is 20 px.
			int pBarHeight = (int) Math.ceil(10 * mLogicalDensity);

			String resolution = TSUtils.getScreenWidthAndHeight(this);
			// The screen size comes back as two integers separated by an x; anything else makes
			// the parse throw, and the bars keep their default layout.
			String[] values = resolution.split("x");
			int screenWidth = Integer.parseInt(values[0]);
			int screenHeight = Integer.parseInt(values[1]);
			
			RelativeLayout.LayoutParams pBarLayoutParamsPortrait;
			RelativeLayout.LayoutParams pBarLayoutParamsLandscape ;
			
			// The current orientation decides which parsed value feeds each variant: in portrait
			// the portrait bar uses the first value and the landscape bar the second, and in
			// landscape they swap. For example "1080x1920" at density 2.0 in portrait gives a
			// portrait bar 1080*2/2-160 = 920 px wide.
			if(TSUtils.isOrientationPortrait(this) == true)
			{
				pBarLayoutParamsPortrait = new RelativeLayout.LayoutParams(
						(int) ((screenWidth * TSUtils.getDensity(this)) / 2) - 160, pBarHeight);
				pBarLayoutParamsLandscape = new RelativeLayout.LayoutParams(
						(int) ((screenHeight * TSUtils.getDensity(this)) / 2) - 240, pBarHeight);
			}
			else
			{
				pBarLayoutParamsPortrait = new RelativeLayout.LayoutParams(
						(int) ((screenHeight * TSUtils.getDensity(this)) / 2) - 160, pBarHeight);
				pBarLayoutParamsLandscape = new RelativeLayout.LayoutParams(
						(int) ((screenWidth * TSUtils.getDensity(this)) / 2) - 240, pBarHeight);
				
			}
			pBarLayoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pBarLayoutParamsPortrait.addRule(RelativeLayout.CENTER_VERTICAL);
			// Both bars sit 40 px from the left edge, with the time label placed to their right by
			// setupTimeLabel.
			pBarLayoutParamsPortrait.setMargins(40, 0, 0, 0);

			pBarLayoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			pBarLayoutParamsLandscape.addRule(RelativeLayout.CENTER_VERTICAL);
			pBarLayoutParamsLandscape.setMargins(40, 0, 0, 0);
			
			mProgressBarPortrait.setLayoutParams(pBarLayoutParamsPortrait);
			mProgressBarLandscape.setLayoutParams(pBarLayoutParamsLandscape);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}

	}

	@SuppressLint("InlinedApi")
	private void setupProgressViewLayout() {
		try {
			RelativeLayout.LayoutParams progViewLayoutParams;

			String resolution = TSUtils.getScreenWidthAndHeight(this);
			String[] values = resolution.split("x");

			int screenWidth = Integer.parseInt(values[0]);
			int screenHeight = Integer.parseInt(values[1]);
			
			// In portrait the second parsed value is used and in landscape the first; "1080x1920"
			// at density 2.0 in portrait gives 1920*2/8 = 480 px.
			if(TSUtils.isOrientationPortrait(this) == true)
			{
				progViewLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((screenHeight * TSUtils.getDensity(this)) / 8));
			}
			else
			{
				progViewLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) ((screenWidth * TSUtils.getDensity(this)) / 8));
			}

			progViewLayoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			mToolBar.setLayoutParams(progViewLayoutParams);

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("InlinedApi")
	private void setupTimeLabel() {
		try {
			RelativeLayout.LayoutParams timeLayoutParamsPortrait = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			RelativeLayout.LayoutParams timeLayoutParamsLandscape = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			String resolution = TSUtils.getScreenWidthAndHeight(this);
			String[] values = resolution.split("x");
			int screenWidth = Integer.parseInt(values[0]);
			int screenHeight = Integer.parseInt(values[1]);
			

			timeLayoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			timeLayoutParamsPortrait.addRule(RelativeLayout.CENTER_VERTICAL);
			
			timeLayoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			timeLayoutParamsLandscape.addRule(RelativeLayout.CENTER_VERTICAL);
			
			if(TSUtils.isOrientationPortrait(this) == true)
			{
				// Uses the same dimension swap as setupProgressBar, so each label lines up with
				// the bar of its own orientation.
				timeLayoutParamsPortrait.setMargins(((int) ((screenWidth * TSUtils.getDensity(this)) / 2)) - 100, 0, 0, 0);
				timeLayoutParamsLandscape.setMargins(((int) ((screenHeight * TSUtils.getDensity(this)) / 2)) - 180, 0, 0, 0);
			}
			else
			{
				timeLayoutParamsPortrait.setMargins(((int) ((screenHeight * TSUtils.getDensity(this)) / 2)) - 100, 0, 0, 0);
				timeLayoutParamsLandscape.setMargins(((int) ((screenWidth * TSUtils.getDensity(this)) / 2)) - 180, 0, 0, 0);
			}


			mTimeLabel.setLayoutParams(timeLayoutParamsPortrait);
			mTimeLabelLandscape.setLayoutParams(timeLayoutParamsLandscape);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("InlinedApi")
	private void setupVideoView() {
		try {
			RelativeLayout.LayoutParams videoViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			videoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			videoViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mVideoView.setLayoutParams(videoViewLayoutParams);

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	private volatile boolean mIsClosingAd = false;

	/**
	 * Single exit path for the ad: the volatile flag makes later calls return early and also stops
	 * the tracker loop. It does nothing while the click-through activity is open.
	 */
	void closeAd() {
		try {
			if (mIsClosingAd || mIsShowingAnotherActivity) {
				return;
			}
			mIsClosingAd = true;

			// The close ping and the optional dismiss broadcast go out before the activity
			// finishes.
			sendRequestForEvent("close");
			if (mShouldBroadcastDismiss) {
				TSUtils.sendActivityDismissIntent(getApplicationContext(), mAdUnitId);
			}
			setResult(Activity.RESULT_OK, new Intent());
			mVideoView.stopPlayback();
			finish();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Handles a tap on any of the three CTA buttons: it stops playback and the countdown, sends
	 * the click pings, then opens the click-through target.
	 */
	void ctaButtonClicked() {
		try {

			// Cancel the video tracking.
			mProgressTrackerCancelled = true;
			mVideoView.stopPlayback();

			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}

			// The ad unit's own click URL is pinged first, then each of its click-tracking URLs.
			mPinger.sendBeacon(mAdUnit.lanvaZaClickUrl);

			for (String url : mAdUnit.clickTrackingUrls) {
				mPinger.sendBeacon(url);
			}

			mIsShowingAnotherActivity = true;

			// Request code 2 is the one onActivityResult matches, so returning from the
			// click-through closes the ad.
			startActivityForResult(TSUtils.getIntentForClick(this, mAdUnit,
					mAdUnit.clickThroughUrl, false, mAdUnitId), 2);

		} catch (Exception e) {
			// Nothing was opened, so the ad may be closed again.
			mIsShowingAnotherActivity = false;
			TSUtils.printDebugLog("Exception : " + e.toString());
		}

	}

	/**
	 * Formats a number of seconds as two-digit minutes and seconds; 125 gives "02:05" and 600
	 * gives "10:00". Minutes are not capped, so 6000 gives "100:00".
	 */
	String getRemainingTimeLabel(int remainingTime) {
		String retVal = "";
		
		try {

			int remMins = remainingTime / 60;
			int remSecs = remainingTime - (remMins*60);
			
			String remMinsDisp;
			String remSecsDisp;
			
			// Values below ten get a leading zero so the label always has at least two digits on
			// each side.
			if(remMins >= 10)
			{
				remMinsDisp = remMins + "";
			}
			else
			{
				remMinsDisp = "0" + remMins;
			}
			
			if(remSecs >= 10)
			{
				remSecsDisp = remSecs + "";
			}
			else
			{
				remSecsDisp = "0" + remSecs;
			}
			
			retVal = remMinsDisp + ":" + remSecsDisp;
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
		
		return retVal;

	}

	/**
	 * Only the click-through request clears the flag, so that closeAd is not skipped, and then
	 * ends the ad.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (2 == requestCode) {
			mIsShowingAnotherActivity = false;
			closeAd();
		}
	}

	/**
	 * Shows the landscape copies of the progress bar, CTA button and time label when the new
	 * configuration is landscape, and the portrait copies otherwise.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				mProgressBarLandscape.setVisibility(View.VISIBLE);
				mProgressBarPortrait.setVisibility(View.INVISIBLE);

				mToolBarCtaButtonLandscape.setVisibility(View.VISIBLE);
				mToolBarCtaButtonPortrait.setVisibility(View.INVISIBLE);
				
				mTimeLabelLandscape.setVisibility(View.VISIBLE);
				mTimeLabel.setVisibility(View.INVISIBLE);
			}
			else{
				mProgressBarPortrait.setVisibility(View.VISIBLE);
				mProgressBarLandscape.setVisibility(View.INVISIBLE);

				mToolBarCtaButtonLandscape.setVisibility(View.INVISIBLE);
				mToolBarCtaButtonPortrait.setVisibility(View.VISIBLE);
				
				mTimeLabelLandscape.setVisibility(View.INVISIBLE);
				mTimeLabel.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup uses two try blocks: an exception anywhere in the first skips the rest of it and
		// is only logged, and the second still tries to attach the video view and set the content
		// view.
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			TSUtils.printDebugLog("New Video Frame Created");

			Intent intent = getIntent();

			// getParcelableExtra returns null when the extra is missing, and the next dereference
			// then ends the first block.
			mAdUnit = intent
					.getParcelableExtra("adUnitParcel");
			mAdUnitId = intent
					.getStringExtra("adUnitIdParcel");
			mShouldBroadcastDismiss = intent
					.getBooleanExtra("shouldBroadcastDismissParcel", true);

			// The bold CTA text is built once and shared by all three CTA buttons, so it must
			// exist before their setup methods run.
			mCtaSpanString = new SpannableString(mAdUnit.callToActionText);
			mCtaSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					0, mCtaSpanString.length(), 0);
			mMuted = mAdUnit.muted;
			mProgressTrackerCancelled = false;
			mPinger = new TSPinger(this);

			// Counts down the ad's declared duration in seconds, converted to milliseconds,
			// ticking every 500 ms. It is started from onPrepared on the first play and from
			// startVideo on replays.
			mCountDownTimer = new CountDownTimer((long) (mAdUnit.durationInSeconds * 1000),
					500) {

				public void onTick(long millisUntilFinished) {
					double secondsUntilFinished = millisUntilFinished / 1000.0;
					try {
						// Rounds up so a partial second still shows; 29.6 s left displays "00:30".
						int remainingTime = (int) Math.ceil(secondsUntilFinished);
						mTimeLabel.setText(getRemainingTimeLabel(remainingTime));
						mTimeLabelLandscape.setText(getRemainingTimeLabel(remainingTime));
						
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}

				public void onFinish() {
					try {
						mTimeLabel.setText("00:00");
						mTimeLabelLandscape.setText("00:00");
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
			};

			mMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
			// The density must be read before any setup method below, since they scale dp sizes
			// with it.
			mLogicalDensity = mMetrics.density;

			// Stroke and corner radius are 3 dp and 8 dp rounded up; at density 1.5 they become 5
			// px and 12 px.
			mAdjustedStroke = (int) Math
					.ceil(3 * mLogicalDensity);
			mAdjustedCornerRadius = (int) Math
					.ceil(8 * mLogicalDensity);

			mVideoLayout = new RelativeLayout(this);
			mToolBar = new RelativeLayout(this);

			// mToolBar has to exist before this call because the method sets the toolbar's layout
			// parameters.
			setupProgressViewLayout();

			RelativeLayout.LayoutParams relativeLayoutParams = getRelativeLayoutParams();
			mVideoLayout.setLayoutParams(relativeLayoutParams);

			mVideoLayout.setBackgroundColor(Color.BLACK);

			mTimeLabel = new TextView(this);
			mTimeLabel.setTextColor(Color.WHITE);

			mTimeLabelLandscape = new TextView(this);
			mTimeLabelLandscape.setTextColor(Color.WHITE);
			
			// Both labels are created first because this method sets their layout parameters.
			setupTimeLabel();

			mToolBar.addView(mTimeLabel);
			mToolBar.addView(mTimeLabelLandscape);

			// setup the progress bar
			mProgressBarPortrait = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			mProgressBarLandscape = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			// Both bars start at 1 so a sliver is visible before the tracker publishes real
			// progress.
			mProgressBarPortrait.setProgress(1);
			mProgressBarLandscape.setProgress(1);
			setupProgressBar();

			mProgressBarPortrait.bringToFront();

			mToolBar.addView(mProgressBarPortrait);
			mToolBar.addView(mProgressBarLandscape);

			// setup close button and add it
			mCloseButton = new Button(this);
			// The close button starts hidden; setupCloseButton shows it after the ad's wait time,
			// and completion also shows it.
			setupCloseButton();
			mCloseButton.bringToFront();
			mVideoLayout.addView(mCloseButton);
			
			// setup mute button and add it
			mMuteButton = new Button(this);
			setupMuteButton();
			
			mVideoLayout.addView(mMuteButton);
			mMuteButton.bringToFront();

			// setup center CTA button
			mCenterCtaButton = new Button(this);
			setupCenterCtaButton();
			mVideoLayout.addView(mCenterCtaButton);

			// add CTA buttons to toolbar and align them
			mToolBarCtaButtonPortrait = new Button(this);
			mToolBarCtaButtonLandscape = new Button(this);

			setupToolBarCtaButtons();
			mToolBar.addView(mToolBarCtaButtonPortrait);
			mToolBar.addView(mToolBarCtaButtonLandscape);

			// setup replay button and add it
			mReplayButton = new Button(this);
			setupReplayButton();
			mVideoLayout.addView(mReplayButton);

			// setup toolbar and add it to hierarchy.
			mToolBar.setBackgroundColor(Color.BLACK);
			// Background alpha 120 out of 255 keeps the black toolbar translucent over the video.
			mToolBar.getBackground().setAlpha(120);
			mVideoLayout.addView(mToolBar);

			// Initial visibility follows the current orientation, matching what
			// onConfigurationChanged does on a later rotation.
			if(TSUtils.isOrientationPortrait(this) == true)
			{
				mProgressBarPortrait.setVisibility(View.VISIBLE);
				mProgressBarLandscape.setVisibility(View.INVISIBLE);

				mToolBarCtaButtonPortrait.setVisibility(View.VISIBLE);
				mToolBarCtaButtonLandscape.setVisibility(View.INVISIBLE);
				
				mTimeLabel.setVisibility(View.VISIBLE);
				mTimeLabelLandscape.setVisibility(View.INVISIBLE);
			}
			else
			{
				mProgressBarLandscape.setVisibility(View.VISIBLE);
				mProgressBarPortrait.setVisibility(View.INVISIBLE);

				mToolBarCtaButtonLandscape.setVisibility(View.VISIBLE);
				mToolBarCtaButtonPortrait.setVisibility(View.INVISIBLE);
				
				mTimeLabelLandscape.setVisibility(View.VISIBLE);
				mTimeLabel.setVisibility(View.INVISIBLE);
			}
			
			// The ad unit decides whether the toolbar starts shown; a tap on the video or layout
			// can toggle it either way afterwards.
			if (mAdUnit.showToolBar) {
				mToolBar.setVisibility(View.VISIBLE);
			} else {
				mToolBar.setVisibility(View.INVISIBLE);
			}

			// setup video view add it to hierarchy
			mVideoView = new VideoView(this);
			setupVideoView();

			// toggle the tool bar when the video is tapped.
			mVideoView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (mToolBar.isShown()) {
							mToolBar.setVisibility(View.INVISIBLE);
						} else {
							mToolBar.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
			});

			// The root layout gets the same toggle so taps outside the video area behave the same
			// way.
			mVideoLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (mToolBar.isShown()) {
							mToolBar.setVisibility(View.INVISIBLE);
						} else {
							mToolBar.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
			});
			
			// The guard sends "complete" once per play; startVideo resets it for replays. The end
			// screen hides the video and raises the CTA, replay and close buttons.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						if (!mHasCompleted) {
							mHasCompleted = true;
							TSUtils.printDebugLog("completion reached.");
							sendRequestForEvent("complete");

							mVideoView.setVisibility(View.INVISIBLE);
							mCenterCtaButton.setVisibility(View.VISIBLE);
							mCenterCtaButton.bringToFront();
							mReplayButton.setVisibility(View.VISIBLE);
							mReplayButton.bringToFront();
							mCloseButton.setVisibility(View.VISIBLE);
							mCloseButton.bringToFront();
						}
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
			});

			/* set the listener for OnPreparedListener */

			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							try {
								if (mCountDownTimer != null) {
									mCountDownTimer.start();
								}
								sendRequestForEvent("start");
								new VideoProgressTracker().execute();
								mMediaPlayer = mp;
								if (mMuted) {
									mp.setVolume(0f, 0f);
								} else {
									mp.setVolume(1.0f, 1.0f);
								}
							} catch (Exception e) {
								TSUtils.printDebugLog("Exception : " + e.toString());
							}
						}
					});

			// Impression pings go out once per activity creation, before playback is requested.
			for (String url : mAdUnit.impressionUrls) {
				mPinger.sendBeacon(url);
			}

			mVideoView.setVideoURI(Uri.parse(mAdUnit.mediaFileUrl));
			// On this first call mMediaPlayer is still null, so startVideo leaves the countdown
			// and tracker to onPrepared.
			startVideo();
		} catch (Exception e) {
			TSUtils.printDebugLog(e.toString());
		}
		try {

			// Adding the video view last and then bringing the controls to the front keeps the
			// buttons and toolbar drawn above the video.
			mVideoLayout.addView(mVideoView);

			// bring stuff in the layout to front, to get rid of
			// the Z values.
			mVideoLayout.bringChildToFront(mCloseButton);
			mVideoLayout.bringChildToFront(mReplayButton);
			mVideoLayout.bringChildToFront(mMuteButton);
			mVideoLayout.bringChildToFront(mToolBar);
			setContentView(mVideoLayout);

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	};

	/**
	 * Any pause ends the ad unless the click-through activity is showing; closeAd handles that
	 * check and repeated calls.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			closeAd();

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("NewApi")
	void setupCenterCtaButton() {
		try {

			RelativeLayout.LayoutParams centerCtaButtonLayoutParams = new RelativeLayout.LayoutParams(
					(int) Math.ceil(200 * mLogicalDensity),
					(int) Math.ceil(50 * mLogicalDensity));
			centerCtaButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			centerCtaButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			mCenterCtaButton.setLayoutParams(centerCtaButtonLayoutParams);

			mCenterCtaButton.setText(mCtaSpanString);
			mCenterCtaButton.setTextColor(Color
					.parseColor(mAdUnit.ctaTextColorString));
			mCenterCtaButton.setTextSize(16);

			mCenterCtaButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ctaButtonClicked();
				}
			});

			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(mAdjustedCornerRadius);

			shape.setStroke(
					mAdjustedStroke,
					Color.parseColor(mAdUnit.ctaTextColorString));
			TSUtils.setButtonBackground(mCenterCtaButton, shape);

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("NewApi")
	void setupCloseButton() {
		try {

			RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
					(int) (mAdUnit.closeButtonAttributes.mWidth * TSUtils
							.getDensity(this)),
					(int) (mAdUnit.closeButtonAttributes.mHeight * TSUtils
							.getDensity(this)));

			closeButtonLayoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mCloseButton.setLayoutParams(closeButtonLayoutParams);
			mCloseButton.setVisibility(View.INVISIBLE);
			TSUtils.setButtonBackground(this, mCloseButton, 1);

			mCloseButton.setContentDescription("Close Vast");

			// set onclickListener for close button.
			mCloseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					closeAd();
				}
			});

			// show the close button when waittime is done.
			Handler delayedHandler = new Handler();
			// The wait time is given in seconds; 5 becomes a 5000 ms delay before the button turns
			// visible.
			delayedHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						mCloseButton.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
			}, mAdUnit.closeButtonAttributes.mWaitTime * 1000);

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("NewApi")
	void setupMuteButton() {
		try {

			RelativeLayout.LayoutParams muteButtonLayoutParams = new RelativeLayout.LayoutParams(
					(int) (mAdUnit.closeButtonAttributes.mWidth * TSUtils.getDensity(this)),
							(int) (mAdUnit.closeButtonAttributes.mHeight * TSUtils.getDensity(this)));

			muteButtonLayoutParams
			.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			muteButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mMuteButton.setLayoutParams(muteButtonLayoutParams);
			
			if (mMuted) {
				TSUtils.setButtonBackground(this, mMuteButton, 3);
				mMuteButton.setContentDescription("Mute Off");
			} else {
				TSUtils.setButtonBackground(this, mMuteButton, 4);
				mMuteButton.setContentDescription("Mute On");
			}
			
			// set onclickListener for mute button.
			mMuteButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Taps before onPrepared has stored the player are ignored, since there is
						// no volume to change yet.
						if (mMediaPlayer == null) {
							return;
						}
						
						// Each tap flips the state, sends the matching "unmute" or "mute" ping,
						// swaps the icon and sets the volume to full or zero on both channels.
						if (mMuted) {
							sendRequestForEvent("unmute");
							mMuted = false;
							TSUtils.setButtonBackground(TSVastActivity.this, mMuteButton, 4);
							mMediaPlayer.setVolume(1.0f, 1.0f);
						} else {
							sendRequestForEvent("mute");
							mMuted = true;
							TSUtils.setButtonBackground(TSVastActivity.this, mMuteButton, 3);
							mMediaPlayer.setVolume(0f, 0f);
						}
					} catch (Exception e) {
						TSUtils.printDebugLog("volume control pressed after video play is off");
					}
				}
			});
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("NewApi")
	void setupReplayButton() {
		try {

			RelativeLayout.LayoutParams replayButtonLayoutParams = new RelativeLayout.LayoutParams(
					(int) (mAdUnit.closeButtonAttributes.mWidth * TSUtils
							.getDensity(this)),
					(int) (mAdUnit.closeButtonAttributes.mHeight * TSUtils
							.getDensity(this)));

			replayButtonLayoutParams
					.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			replayButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			replayButtonLayoutParams
					.setMargins(
							(int) ((mAdUnit.closeButtonAttributes.mHeight *
									TSUtils.getDensity(this)) + 20),
							0, 0, 0);
			mReplayButton.setLayoutParams(replayButtonLayoutParams);

			TSUtils.setButtonBackground(this, mReplayButton, 5);

			mReplayButton.setContentDescription("Replay");

			mReplayButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// start video here
						if(TSUtils.isOrientationPortrait(TSVastActivity.this) == true)
						{
							mVideoView.setVisibility(View.VISIBLE);
							mProgressBarPortrait.setVisibility(View.VISIBLE);
							mTimeLabel.setVisibility(View.VISIBLE);
							mProgressBarLandscape.setVisibility(View.INVISIBLE);
							mTimeLabelLandscape.setVisibility(View.INVISIBLE);
						}
						else
						{
							mVideoView.setVisibility(View.VISIBLE);
							mProgressBarLandscape.setVisibility(View.VISIBLE);
							mTimeLabelLandscape.setVisibility(View.VISIBLE);
							mProgressBarPortrait.setVisibility(View.INVISIBLE);
							mTimeLabel.setVisibility(View.INVISIBLE);
						}
						// Does nothing if the previous play is still flagged as playing.
						startVideo();
					} catch (Exception e) {
						TSUtils.printDebugLog("Exception : " + e.toString());
					}
				}
			});

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	@SuppressLint("NewApi")
	void setupToolBarCtaButtons() {
		try {
			int ctaHeight = (int) Math.ceil(50 * mLogicalDensity);
			RelativeLayout.LayoutParams containsButtonLayoutParamsPortrait;
			RelativeLayout.LayoutParams containsButtonLayoutParamsLandscape;

			String resolution = TSUtils.getScreenWidthAndHeight(this);
			String[] values = resolution.split("x");
			int screenWidth = Integer.parseInt(values[0]);
			int screenHeight = Integer.parseInt(values[1]);
			
			// Same dimension swap as the other toolbar setup methods; "1080x1920" at density 2.0
			// in portrait gives a portrait button 1080*2/2-60 = 1020 px wide.
			if(TSUtils.isOrientationPortrait(this) == true)
			{
				containsButtonLayoutParamsPortrait = new RelativeLayout.LayoutParams(
						(int) ((screenWidth * TSUtils.getDensity(this)) / 2) - 60, ctaHeight);
				
				containsButtonLayoutParamsLandscape = new RelativeLayout.LayoutParams(
						(int) ((screenHeight * TSUtils.getDensity(this)) / 2) - 140, ctaHeight);
			}
			else
			{
				containsButtonLayoutParamsPortrait = new RelativeLayout.LayoutParams(
						(int) ((screenHeight * TSUtils.getDensity(this)) / 2) - 60, ctaHeight);
				containsButtonLayoutParamsLandscape = new RelativeLayout.LayoutParams(
						(int) ((screenWidth * TSUtils.getDensity(this)) / 2) - 140, ctaHeight);
			}

			containsButtonLayoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			containsButtonLayoutParamsPortrait.addRule(RelativeLayout.CENTER_VERTICAL);	
			containsButtonLayoutParamsPortrait.setMargins(0, 0, 40, 0);
			
			containsButtonLayoutParamsLandscape.addRule(RelativeLayout.CENTER_IN_PARENT);
			containsButtonLayoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			containsButtonLayoutParamsLandscape.addRule(RelativeLayout.CENTER_VERTICAL);
			containsButtonLayoutParamsLandscape.setMargins(0, 0, 40, 0);

			mToolBarCtaButtonPortrait.setLayoutParams(containsButtonLayoutParamsPortrait);
			mToolBarCtaButtonPortrait.setText(mCtaSpanString);
			mToolBarCtaButtonPortrait.setTextColor(Color
					.parseColor(mAdUnit.ctaTextColorString));

			mToolBarCtaButtonLandscape.setLayoutParams(containsButtonLayoutParamsLandscape);
			mToolBarCtaButtonLandscape.setText(mCtaSpanString);
			mToolBarCtaButtonLandscape.setTextColor(Color
					.parseColor(mAdUnit.ctaTextColorString));

			mToolBarCtaButtonPortrait.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ctaButtonClicked();
				}
			});

			mToolBarCtaButtonLandscape.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ctaButtonClicked();
				}
			});

			// One outline drawable is shared by both toolbar buttons, with the same stroke and
			// radius as the centre CTA.
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(mAdjustedCornerRadius);
			shape.setStroke(mAdjustedStroke,
					Color.parseColor(mAdUnit.ctaTextColorString));

			TSUtils.setButtonBackground(mToolBarCtaButtonPortrait, shape);
			TSUtils.setButtonBackground(mToolBarCtaButtonLandscape, shape);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Starts playback and resets the per-play state: quartile flags, completion flag and
	 * end-screen buttons.
	 */
	void startVideo() {
		try {
			if (!mIsPlayingVideo) {
				mIsPlayingVideo = true;
				mVideoView.start();

				mSentFirstQuartile = false;
				mSentThirdQuartile = false;
				mSentMidPoint = false;
				mHasCompleted = false;

				mCenterCtaButton.setVisibility(View.INVISIBLE);
				mReplayButton.setVisibility(View.INVISIBLE);
				mVideoView.setVisibility(View.VISIBLE);

				// A replay finds the player prepared (mMediaPlayer is set) and onPrepared does not
				// run again, so the countdown and tracker start here.
				if (mMediaPlayer != null) {
					mCountDownTimer.start();
					new VideoProgressTracker().execute();
				}

				TSUtils.printDebugLog("starting video and tracking");
			}

		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	 /**
	  * Polls the playback position on a background thread, turns it into a percentage for both
	  * progress bars and sends each quartile ping once per play. It stops at 100 percent, on close
	  * or when the CTA cancels tracking.
	  */
	 private class VideoProgressTracker extends AsyncTask<Void, Integer, Void> {
	        /**
	         * current holds the playback position in milliseconds and duration the ad's declared
	         * length in seconds.
	         */
	        int current = 0;
	        float duration = 0;

	        protected Void doInBackground(Void... v) {
	            do {
	                try {
	                    // Re-read on each pass from the shared ad unit.
	                    duration = mAdUnit.durationInSeconds;
	                    current = mVideoView.getCurrentPosition();

	                    // position in ms divided by duration in s * 10 gives percent played; a
	                    // missing duration stays at 0 so that the close check below still ends the loop
	                    int progress = duration > 0 ? (int) (current / (duration*10)) : 0;
	                    publishProgress(progress);
	                    if (progress >= 25 && !mSentFirstQuartile
	                    		&& !mProgressTrackerCancelled) {
	                        mSentFirstQuartile = true;
	                        sendRequestForEvent("firstQuartile");
	                    }
	                    if (progress >= 50 && !mSentMidPoint
	                    		&& !mProgressTrackerCancelled) {
	                        mSentMidPoint = true;
	                        sendRequestForEvent("midpoint");
	                    }
	                    if (progress >= 75 && !mSentThirdQuartile
	                    		&& !mProgressTrackerCancelled) {
	                        mSentThirdQuartile = true;
	                        sendRequestForEvent("thirdQuartile");
	                    }
	                    // Reaching 100 percent clears the playing flag so a later replay can
	                    // start.
	                    if (progress >= 100) {
	                        mIsPlayingVideo = false;
	                        return null;
	                    }

	                    // A close also clears the playing flag and ends the loop.
	                    if (mIsClosingAd) {
	                        mIsPlayingVideo = false;
	                        return null;
	                    }
	                } catch (Exception e) {
	                    // Swallow exception.
	                }
	    
	            } while(mProgressBarPortrait.getProgress() <= 100 && !mProgressTrackerCancelled);
	            return null;
	        }

	        /**
	         * Runs on the main thread, where the view updates belong, and mirrors each percentage
	         * to both bars so a rotation shows the current value.
	         */
	        protected void onProgressUpdate(Integer... progress) {
	            try {
	                super.onProgressUpdate(progress);
	                mProgressBarPortrait.setProgress(progress[0]);
	                mProgressBarLandscape.setProgress(progress[0]);
	            } catch (Exception e) {
	                TSUtils.printDebugLog("Exception : " + e.toString());
	            }
	        }

	    }
}
