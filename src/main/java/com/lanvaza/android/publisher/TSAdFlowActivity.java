/*
 * Shows a full-screen, portrait-locked, swipeable flow of ad units. onCreate reads a parcelled
 * TSAdInstance and an ad unit id from the launching intent and builds the view tree with
 * getAdFlowLayout. It then attaches a fragment-state adapter that makes one TSAdFlowFragment per
 * entry in adUnits. The arrow buttons and the circle indicator follow the pager, and each page
 * change updates arrow visibility and sends that unit's impression beacon once. The close button
 * and the back key both go through closeAd, which sends the dismiss intent, sets RESULT_OK and
 * finishes.
 */
package com.lanvaza.android.publisher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class TSAdFlowActivity extends FragmentActivity {

	private ViewPager mPager;
	private Button mLeftButton;
	private Button mRightButton;
	private Button mCloseButton;
	private TSCirclePageIndicator mCircleIndicator;
	/**
	 * Parcelled from the launching intent; its adUnits list gives both the adapter count and the
	 * per-page impression flags.
	 */
	private TSAdInstance mAdInstance;
	private TSPinger mPinger;
	private PagerAdapter mPagerAdapter;
	private String mAdUnitId;
	/**
	 * Guards closeAd so the dismiss intent, the result and finish happen once, even if the close
	 * button and the back key both fire.
	 */
	private boolean mAdBeingClosed = false;

	/**
	 * Sizes the close button from the single ad unit's closeButtonAttributes scaled by screen
	 * density, pins it top-right, and keeps it invisible until mWaitTime seconds have passed. For
	 * example, mWidth 30 at density 2.0 gives 60 px, and mWaitTime 5 posts the reveal after 5000
	 * ms. Any exception is logged, and the button keeps whatever had been set before the
	 * exception.
	 */
	@SuppressLint("NewApi")
	private void setCloseButton(final Button closeButton) {
		try {
			TSAdUnit adUnit = mAdInstance.getSingleAdUnit();
			RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
					(int) (adUnit.closeButtonAttributes.mWidth * TSUtils
							.getDensity(this)),
					(int) (adUnit.closeButtonAttributes.mHeight * TSUtils
							.getDensity(this)));
			closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButton.setLayoutParams(closeBtnParams);
			TSUtils.setButtonBackground(this, closeButton, 1);
			closeButton.setContentDescription("Close Ad Flow");
			closeButton.setVisibility(View.INVISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeAd();
				}
			});
			// The Handler binds to the calling thread's looper, which is the UI thread during
			// onCreate, so the delayed reveal touches the view on that thread.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);
				}
			}, mAdInstance.getSingleAdUnit().closeButtonAttributes.mWaitTime * 1000);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * The flag is set before any side effect, so a second tap or back press returns at once. If
	 * sending the dismiss intent throws, the flag stays set, finish is skipped and the exception
	 * is only logged.
	 */
	void closeAd() {
		try {
			if (!mAdBeingClosed) {
				mAdBeingClosed = true;
				TSUtils.sendActivityDismissIntent(getApplicationContext(),
						mAdUnitId);
				setResult(RESULT_OK, new Intent());
				finish();
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Builds the whole view tree and assigns mPager, both arrow buttons, mCircleIndicator and
	 * mCloseButton, which onCreate uses straight after. If a step throws, the layout comes back
	 * holding only the views added so far.
	 */
	@SuppressLint("NewApi")
	RelativeLayout getAdFlowLayout() {
		RelativeLayout adFlowLayout = new RelativeLayout(this);
		try {
			adFlowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mPager = new ViewPager(this);
			// FragmentStatePagerAdapter attaches its fragments to a container by view id, so the
			// pager needs an id before the adapter is set.
			mPager.setId(4096);
			RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			viewPagerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			mPager.setLayoutParams(viewPagerParams);

			// Converts 30 by 50 dp to pixels with the display metrics; both arrow buttons share
			// this size.
			int leftRightButtonWidth = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
							getResources().getDisplayMetrics());
			int leftRightButtonHeight = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
							getResources().getDisplayMetrics());

			mLeftButton = new Button(this);
			RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(
					leftRightButtonWidth, leftRightButtonHeight);
			leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			mLeftButton.setLayoutParams(leftButtonParams);
			mLeftButton.setBackgroundColor(Color.TRANSPARENT);
			mLeftButton.setContentDescription("Go Left");
			TSUtils.setButtonBackground(this, mLeftButton, 6);

			mRightButton = new Button(this);
			RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(
					leftRightButtonWidth, leftRightButtonHeight);
			rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			mRightButton.setLayoutParams(rightButtonParams);
			mRightButton.setBackgroundColor(Color.TRANSPARENT);
			mRightButton.setContentDescription("Go Right");
			TSUtils.setButtonBackground(this, mRightButton, 7);

			mCircleIndicator = new TSCirclePageIndicator(this);
			RelativeLayout.LayoutParams circleLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			circleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			int padding = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
							.getDisplayMetrics());
			mCircleIndicator.setLayoutParams(circleLayoutParams);
			mCircleIndicator.setPadding(padding, padding, padding, padding);

			// Add everything to AdFlowLayout
			adFlowLayout.addView(mPager);
			// Views added later draw over earlier ones, so the arrows, the indicator and the close
			// button sit on top of the full-size pager.
			adFlowLayout.addView(mLeftButton);
			adFlowLayout.addView(mRightButton);
			adFlowLayout.addView(mCircleIndicator);
			// The close button is created and added last, which makes it the topmost child in the
			// top-right corner.
			mCloseButton = new Button(this);
			setCloseButton(mCloseButton);
			adFlowLayout.addView(mCloseButton);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
		return adFlowLayout;
	}

	/**
	 * Sends back through closeAd instead of the default finish, so this path also sends the
	 * dismiss intent and RESULT_OK.
	 */
	@Override
	public void onBackPressed() {
		closeAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// requestFeature must come before setContentView, which is why the window is
			// configured before the layout is built.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			TSUtils.printDebugLog("New Frame Created");
			Intent intent = getIntent();
			// These key names must match the extras that TSAdFlowInterstitial puts on the intent.
			mAdInstance = intent.getParcelableExtra("adInstanceParcel");
			mAdUnitId = intent.getStringExtra("adUnitIdParcel");

			// getAdFlowLayout creates mPager and the buttons, so it must run before any of them is
			// used below.
			setContentView(getAdFlowLayout());
			mPinger = new TSPinger(this);
			mPagerAdapter = new ScreenSlidePagerAdapter(
					getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);

			mLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				}
			});

			mRightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				}
			});

			// Sets the arrows for the starting page, because the page-change listener is
			// registered only after this point.
			setButtonVisibility(mPager.getCurrentItem());
			mCircleIndicator.setViewPager(mPager);
			mCircleIndicator.setSnap(true);
			// Indicator updates are forwarded by hand from this listener, together with arrow
			// visibility and impressions.
			mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					setButtonVisibility(position);
					mCircleIndicator.onPageSelected(position);
					// impressionSent lives on the shared ad unit object, so revisiting a page
					// sends no second beacon. For example, starting on page 0 and moving to 1,
					// then 0, then 1 sends one beacon for 1 and one for 0.
					if (mAdInstance.adUnits.get(position) != null
							&& !mAdInstance.adUnits.get(position).impressionSent) {
						mPinger.sendBeacon(mAdInstance.adUnits.get(position).lanvaZaImpressionUrl);
						mAdInstance.adUnits.get(position).impressionSent = true;
					}
				}
			});
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * Shows both arrows, then hides the left one on the first page and the right one on the last.
	 * With 3 units, index 0 hides the left arrow, index 2 hides the right one and index 1 shows
	 * both; with one unit, both are hidden.
	 */
	public void setButtonVisibility(int index) {
		try {
			mLeftButton.setVisibility(View.VISIBLE);
			mRightButton.setVisibility(View.VISIBLE);
			if (index == 0) {
				mLeftButton.setVisibility(View.INVISIBLE);
			}
			if (index == mPagerAdapter.getCount() - 1) {
				mRightButton.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * FragmentStatePagerAdapter drops off-screen fragments, so a page swiped back into view is
	 * rebuilt from its ad unit through TSAdFlowFragment.create.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return TSAdFlowFragment.create(mAdInstance.adUnits.get(position));
		}

		@Override
		public int getCount() {
			// The count comes straight from adUnits, so the pager relies on that list keeping its
			// size while it is shown.
			return mAdInstance.adUnits.size();
		}
	}

}
