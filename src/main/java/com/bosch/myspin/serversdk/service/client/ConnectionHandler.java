package com.bosch.myspin.serversdk.service.client;

/**
 * Runs the client's own work once the head unit is connected
 */
interface ConnectionHandler {
    void onConnected();
}
