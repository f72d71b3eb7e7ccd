/*
 * Builds fade animations from the duration kept by AnimationProvider: the in animation raises
 * alpha from 0 to 1 and eases out, while the out animation lowers it from 1 to 0 and speeds up.
 */
package com.smaato.soma.twister.utilities;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class AnimationFade extends AnimationProvider {

    public AnimationFade(int duration) {
        super(duration);
    }

    @Override
    public Animation getInAnimation() {
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(duration);
        return in;
    }

    @Override
    public Animation getOutAnimation() {
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setInterpolator(new AccelerateInterpolator());
        // The fade-out waits the duration plus 100 ms before starting, so a duration of 500 starts
        // it at 600 ms and ends it at 1100 ms.
        out.setStartOffset(duration + 100);
        out.setDuration(duration);
        return out;
    }
}
