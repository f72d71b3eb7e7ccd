/*
 * Holds shared integer constants; its private constructor stops the class from being instantiated.
 */
package com.smaato.soma.twister.utilities;

public class Constant {

    /**
     * Passed to setDuration, which takes milliseconds, so 1000 means one second.
     */
    public static final int ANIMATION_DURATION = 1000;
    public static final int MAX_BANNERS_NUMBER = 2;
    public static final int MIN_FLIP_INTERVAL = 5000;
    private static final int MILLISECOND = 1000;
    private static final int ANIMATION_DURATION_IN_SECONDS = 1;

    private Constant() {
    }
}
