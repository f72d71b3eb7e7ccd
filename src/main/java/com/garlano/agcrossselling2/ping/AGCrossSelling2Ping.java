package com.garlano.agcrossselling2.ping;

import java.util.HashMap;

/**
 * A ping: the attribute map that the server bridge turns into the query of one request.
 */
public interface AGCrossSelling2Ping
{
    HashMap<String, Object> getAttributes();
}
