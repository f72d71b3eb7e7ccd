/*
 * Callback pair: one reports a load failure with an error code, one a loaded ad with its ad space
 * ID.
 */
package com.smaato.soma.twister.interfaces;

public interface AdListener {

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded(int adSpaceID);
}
