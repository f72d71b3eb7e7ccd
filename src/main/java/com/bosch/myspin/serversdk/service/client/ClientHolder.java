package com.bosch.myspin.serversdk.service.client;

/**
 * Holds the current client, which posted runnables read when they run
 */
class ClientHolder {
    MySpinServiceClient client;
}
