package com.lanvaza.android.publisher;

/**
 * Flag for a time interval.  Invalid until a given time, valid from then on.
 */
public class TSTimeFlag {


    /**
     * This object is valid at any time.
     */
    static final TSTimeFlag ALWAYS_VALID = new TSTimeFlag(0);

    /**
     * Internal time in milliseconds.
     */
    final long mInvalidUntil;


    /**
     * Constructor.
     *
     * @param invalidUntil
     *     initial invalid until time
     */
    TSTimeFlag(long invalidUntil) {
        // ALWAYS_VALID uses 0, so any non-negative epoch time passes.
        mInvalidUntil = invalidUntil;
    }


    /**
     * Checks if flag is valid at a given time.
     *
     * @param time
     *     time in millisecond since January 1st, 1970 UTC
     * @return
     *     true if valid by $time$, false otherwise
     */
    public boolean isValidAtTime(long time) {

        try {
            // Inclusive bound: with mInvalidUntil 1000, time 999 is invalid and 1000 is valid.
            return time >= mInvalidUntil;
        } catch (Exception e) {
            TSUtils.printDebugLog("Exception : " + e.toString());
            return false;
        }
    }
}
