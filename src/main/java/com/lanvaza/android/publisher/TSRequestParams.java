package com.lanvaza.android.publisher;

/**
 * Contains request parameters specific for each view.
 */
public class TSRequestParams {

    String adSize;
    String adUnitId;
    String campaignId;
    String keywordsString; // Can be empty String.



    /**
     *
     * @return true if valid, false if missing anything necessary for sending an ads request.
     */
    public boolean isValid() {
        // Only adUnitId and keywordsString are required; adSize and campaignId may stay null, and
        // empty keywords still pass.
        return (!(adUnitId == null || keywordsString == null));
    }
}
