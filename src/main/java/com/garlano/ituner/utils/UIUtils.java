/*
 * Animates a view's height to show or hide it. collapse and expand each build a ValueAnimator
 * through slideAnimator, which writes every animated value into the view's layout height.
 * Visibility serves as the state: collapse skips GONE views and ends at GONE, and expand skips
 * VISIBLE views and starts by making the view VISIBLE.
 */
package com.garlano.ituner.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

    /**
     * MEASURED_HEIGHT (0) asks expand to measure the view. WRAP_CONTENT and MATCH_PARENT reuse the
     * Android layout values (-2 and -1), so expand also accepts them as end heights.
     */
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT,
        MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT,
        MEASURED_HEIGHT = 0
    ;

    public static void collapse(final View view) {

        if (view.getVisibility() == View.GONE) {
            return;
        }

        // Animates from the current pixel height down to 0. The view is hidden only when the
        // animation ends, and its layout height stays at 0 afterwards.
        ValueAnimator slideAnimator = slideAnimator(view, view.getHeight(), 0);

        slideAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        slideAnimator.start();
    }

    public static void expand(final View view, int endHeight) {

        // An INVISIBLE view passes this check and is expanded too.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        view.setVisibility(View.VISIBLE);

        ValueAnimator slideAnimator = null;

        switch (endHeight) {
            case UIUtils.MEASURED_HEIGHT:
                // Make view's height equal to wrap-content by measuring it
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                endHeight = view.getMeasuredHeight();

                slideAnimator = slideAnimator(view, 0, endHeight);
                break;
            case UIUtils.MATCH_PARENT:
                // Animates from 0 to -1, so the last frame sets the height to MATCH_PARENT.
                slideAnimator = slideAnimator(view, 0, endHeight);
                break;
            case UIUtils.WRAP_CONTENT:
                slideAnimator = slideAnimator(view, 0, endHeight);
                break;
            default:
                // Any other value is taken as a target height in pixels.
                slideAnimator = slideAnimator(view, 0, endHeight);
                break;
        }

        if (slideAnimator != null) {
            // Start the animation
            slideAnimator.start();
        }
    }

    private static ValueAnimator slideAnimator(final View view, int start, int end) {
        // No duration is set, so ValueAnimator's default of 300 ms applies.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            //Update Height
            int value = (Integer) valueAnimator.getAnimatedValue();

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
            }
        });

        return animator;
    }
}
