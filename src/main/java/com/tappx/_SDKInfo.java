package com.tappx;

/**
 * The SDK's identity, sent with the targeting extras and the request tracking.
 */
class _SDKInfo {

    static String SDKType() {
        return "ANDROID";
    }

    static String SDKVersion() {
        return "2.2.09";
    }

    /**
     * Version of the mediation adapters (com.tappx.mediation) that ship with this SDK.
     */
    static String SDKMediationVersion() {
        return "2.2.09";
    }

    /**
     * The SDK's own analytics property is not part of this code, so request hits go to a tracker
     * without an id.
     */
    static String GAKey() {
        return "";
    }
}
