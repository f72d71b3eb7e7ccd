package com.renvatec.beaudiencesdk.model;

/**
 * Listener used by the CoverageManager
 * to inform the class who is calling it
 * about coverage result and errors.
 */
public interface CoverageListener {
    /**
     * Called in case of COVERED Country
     */
    public void onCountryCovered();

    /**
     * Called in case of coverage not covered
     */
    public void onCountryNotCovered();

    /**
     * Called in case of any unexpected error
     *
     * @param error message error.
     */
    public void onError(String error);
}
