package com.renvatec.beaudiencesdk.model.wrapper;

/**
 * Coverage part of the server response, present only when the country is not covered.
 */
public class CoverageSettings {

    /**
     * Minutes until the coverage may be checked again.
     */
    private int d;

    public int getD() {
        return d;
    }
}
