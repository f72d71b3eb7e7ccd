/*
 * Receives messages on a custom cast namespace; the connection callbacks register it under the
 * returned namespace string.
 */
package com.garlano.ituner.chromecast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

public class ChromecastMetadataChannel implements Cast.MessageReceivedCallback {

    public String getNamespace() {
        return "urn:x-cast:mytuner.metadatachannel";
    }

    /**
     * Received messages are dropped, so the channel only gives the receiver something to send to.
     */
    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // Incoming messages are ignored.
    }
}
