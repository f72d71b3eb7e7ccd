package com.garlano.agcrossselling2.server;

import java.util.HashMap;

/**
 * Receives each server answer that the bridge got, as a map.
 */
public interface AGCrossSelling2ServerBridgeDelegate
{
    void receivedResponseFromServer(HashMap<String, Object> response);
}
