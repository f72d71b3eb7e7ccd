/*
 * Clips the inherited profile picture to the largest circle centered in the view, rebuilding the
 * path on each draw so it follows the current size.
 */
package com.garlano.ituner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.facebook.widget.ProfilePictureView;

/**
 * The user's profile picture, cut to a circle.
 */
public class RoundProfilePictureView extends ProfilePictureView {

    private final Path mCircle = new Path();

    public RoundProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        mCircle.reset();
        mCircle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the circular clip from reaching later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipPath(mCircle);
        super.draw(canvas);
        canvas.restore();
    }
}
