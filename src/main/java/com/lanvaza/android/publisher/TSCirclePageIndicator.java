/*
 * Draws an outlined circle for each page of the bound ViewPager's adapter and a filled circle over
 * the current page. The indicator installs itself as the pager's page-change listener and forwards
 * every event to the listener given through setOnPageChangeListener, so that listener belongs on
 * the indicator, not the pager. Scroll and selection events set mCurrentPage and mPageOffset,
 * which onDraw turns into the filled circle's position. setCurrentItem needs setViewPager first.
 */
package com.lanvaza.android.publisher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * One circle per page of the bound ViewPager, the current page's filled. In snap mode the filled
 * circle moves only when a page is selected; otherwise it follows the scrolling.
 */
class TSCirclePageIndicator extends View implements TSPageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;
	private boolean mSnap;

	TSCirclePageIndicator(Context context) {
		super(context);
		// The radius is 4 density units, and the outline stroke is a third of it.
		mRadius = 4 * TSUtils.getDensity(context);
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setStrokeWidth(mRadius / 3);
		mPaintPage.setColor(0xFF808080);
		mPaintFill.setColor(Color.WHITE);
	}

	void setSnap(boolean snap) {
		mSnap = snap;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!mSnap) {
			mCurrentPage = position;
			mPageOffset = positionOffset;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each circle takes a slot three radii wide, so five pages at a 4px radius need 60px plus
		// padding; the height is one diameter plus a pixel.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * 3 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * mRadius;
		// The row is centered and each circle sits mid-slot: for width 100, three pages and radius
		// 4, spacing is 12 and left is 32 + 6 = 38, giving circles at 38, 50 and 62.
		float left = (getWidth() - count * spacing) / 2f + spacing / 2f;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
		}
		// During scrolling the offset slides the fill between centers; page 1 at offset 0.5 lands
		// halfway between the second and third circles.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
	}
}
