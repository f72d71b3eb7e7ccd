package com.bosch.myspin.serversdk.service.client;

/**
 * State of the connection to the head unit
 */
enum ConnectionState {
    UNDEFINED,
    CONNECTED,
    DISCONNECTED
}
