package com.smaato.soma.twister.utilities;

import android.view.animation.Animation;

/**
 * A pair of animations, for the banner coming in and the one going out.
 */
public abstract class AnimationProvider {

    /**
     * In milliseconds.
     */
    protected final int duration;

    public AnimationProvider(int duration) {
        this.duration = duration;
    }

    public abstract Animation getInAnimation();

    public abstract Animation getOutAnimation();
}
