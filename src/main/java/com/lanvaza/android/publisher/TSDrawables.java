/*
 * Builds the tool-bar and ad-button images at run time from canvas shapes rather than image
 * resources. decodeImage gives a flat dark ColorDrawable for BACKGROUND and an Icon for every
 * other constant, sized 40 dp by the screen density. Icon.draw first paints a translucent disc
 * filling the smaller side of its bounds, then the symbol. Every symbol coordinate is scaled from
 * the disc radius, so the image fits whatever bounds a view gives it.
 */
package com.lanvaza.android.publisher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Images of the in-app browser's tool bar and of the ad buttons, drawn as plain shapes: a white
 * symbol on a dark round backdrop, grey for a disabled ("UN") arrow.
 */
enum TSDrawables {
	BACKGROUND, LEFT_ARROW, RIGHT_ARROW, REFRESH, CLOSE, UNLEFT_ARROW, UNRIGHT_ARROW, MUTED, UNMUTED, REPLAY;

	private static final int ICON_SIZE_DP = 40;

	Drawable decodeImage(Context context) {
		if (this == BACKGROUND) {
			return new ColorDrawable(0xFF2B2B2B);
		}
		// The cast truncates the pixel size: density 2.0 gives 80 px, and density 1.5 gives 60 px.
		return new Icon(this, (int) (ICON_SIZE_DP * TSUtils.getDensity(context)));
	}

	private static class Icon extends Drawable {
		private final TSDrawables mImage;
		private final int mSize;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Icon(TSDrawables image, int size) {
			mImage = image;
			mSize = size;
		}

		@Override
		public void draw(Canvas canvas) {
			float cx = getBounds().exactCenterX();
			float cy = getBounds().exactCenterY();
			float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
			// Symbols stay in a square of half-width s, half the disc radius; 80 px bounds give r
			// = 40 and s = 20, so the shapes fill the central 40 x 40 px.
			float s = r / 2f;

			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x99000000);
			canvas.drawCircle(cx, cy, r, mPaint);

			boolean enabled = mImage != UNLEFT_ARROW && mImage != UNRIGHT_ARROW;
			mPaint.setColor(enabled ? Color.WHITE : 0xFF808080);
			// The stroke width applies only to lines and arcs; r = 40 gives about 6.7 px.
			mPaint.setStrokeWidth(r / 6f);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			RectF ring = new RectF(cx - s, cy - s, cx + s, cy + s);
			switch (mImage) {
				case LEFT_ARROW:
				case UNLEFT_ARROW:
					triangle(canvas, cx + s / 2, cy - s, cx + s / 2, cy + s, cx - s, cy);
					break;
				case RIGHT_ARROW:
				case UNRIGHT_ARROW:
					triangle(canvas, cx - s / 2, cy - s, cx - s / 2, cy + s, cx + s, cy);
					break;
				case CLOSE:
					canvas.drawLine(cx - s, cy - s, cx + s, cy + s, mPaint);
					canvas.drawLine(cx - s, cy + s, cx + s, cy - s, mPaint);
					break;
				case REFRESH:
				case REPLAY:
					// The arc runs clockwise from -60 degrees for 300 degrees, leaving a 60-degree
					// gap at the top; the triangle below caps its upper-right end as the
					// arrowhead.
					mPaint.setStyle(Paint.Style.STROKE);
					canvas.drawArc(ring, -60, 300, false, mPaint);
					mPaint.setStyle(Paint.Style.FILL);
					triangle(canvas, cx + s / 2, cy - s, cx + s * 1.3f, cy - s * 1.3f, cx + s * 1.2f, cy - s / 3);
					// REPLAY adds a play triangle inside the circular arrow that it shares with
					// REFRESH.
					if (mImage == REPLAY) {
						triangle(canvas, cx - s / 3, cy - s / 2, cx - s / 3, cy + s / 2, cx + s / 2, cy);
					}
					break;
				case MUTED:
				case UNMUTED:
					// A speaker; crossed out when muted, with a sound wave when not.
					canvas.drawRect(cx - s, cy - s / 3, cx - s / 2, cy + s / 3, mPaint);
					triangle(canvas, cx - s / 2, cy - s / 3, cx, cy - s, cx, cy + s);
					triangle(canvas, cx - s / 2, cy + s / 3, cx - s / 2, cy - s / 3, cx, cy + s);
					if (mImage == MUTED) {
						canvas.drawLine(cx + s / 3, cy - s / 2, cx + s, cy + s / 2, mPaint);
						canvas.drawLine(cx + s / 3, cy + s / 2, cx + s, cy - s / 2, mPaint);
					} else {
						mPaint.setStyle(Paint.Style.STROKE);
						// A 90-degree arc centred on the right side, at 3 o'clock, stands for the
						// sound wave.
						canvas.drawArc(ring, -45, 90, false, mPaint);
					}
					break;
				// Only BACKGROUND reaches this branch, and decodeImage never wraps it in an Icon,
				// so at most the bare disc would be drawn.
				default:
					break;
			}
		}

		/**
		 * Each call sets FILL again, so a triangle drawn after a STROKE arc is still filled.
		 */
		private void triangle(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3) {
			Path path = new Path();
			path.moveTo(x1, y1);
			path.lineTo(x2, y2);
			path.lineTo(x3, y3);
			path.close();
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawPath(path, mPaint);
		}

		/**
		 * Views with no set size measure the icon at its density-scaled 40 dp square.
		 */
		@Override
		public int getIntrinsicWidth() {
			return mSize;
		}

		@Override
		public int getIntrinsicHeight() {
			return mSize;
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			mPaint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			// Translucent because the disc uses alpha 0x99 and the corners outside it are left
			// unpainted.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
