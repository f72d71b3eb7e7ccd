/*
 * Defers delivery of one batch of pointer data to the client's touch handler, looking up
 * holder.client only when run() executes.
 */
package com.bosch.myspin.serversdk.service.client;

/**
 * Runnable that passes pointer data to the client's touch handler
 */
class PointerDataRunnable implements Runnable {
    final ClientHolder holder;
    final int[] xValues;
    final int[] yValues;
    final int[] pressures;
    final int[] sizes;
    final int pointerCount;

    PointerDataRunnable(ClientHolder holder, int[] xValues, int[] yValues, int[] pressures,
                        int[] sizes, int pointerCount) {
        this.holder = holder;
        // Arrays are kept as passed, not copied, so a caller changing them before run() changes
        // what the handler receives.
        this.xValues = xValues;
        this.yValues = yValues;
        this.pressures = pressures;
        this.sizes = sizes;
        this.pointerCount = pointerCount;
    }

    @Override
    public void run() {
        holder.client.touchHandler.onTouchEvents(xValues, yValues, pressures, sizes, pointerCount);
    }
}
