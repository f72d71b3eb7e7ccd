/*
 * Defers a call to the client's pointer handler; holder.client is looked up when run() executes,
 * so it may differ from the client at construction time.
 */
package com.bosch.myspin.serversdk.service.client;

/**
 * Single argument runnable
 */
class IntArgRunnable implements Runnable {
    final ClientHolder holder;
    final int pointerId;

    IntArgRunnable(ClientHolder holder, int pointerId) {
        this.holder = holder;
        this.pointerId = pointerId;
    }

    @Override
    public void run() {
        holder.client.handlePointer(pointerId);
    }
}
