/*
 * Stand-in for com.viewpagerindicator.CirclePageIndicator of the ViewPagerIndicator library, which
 * no registry serves as a jar: one dot per page of the pager, the current one filled.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(this);
            view.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    invalidate();
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewPager == null ? 0 : mViewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float left = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            boolean current = i == mViewPager.getCurrentItem();
            mPaint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(current ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
