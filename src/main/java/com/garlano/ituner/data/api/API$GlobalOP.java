package com.garlano.ituner.data.api;

/**
 * Update to an existing op; an id of 0 aborts the whole sync.
 */
class GlobalOP {
    public int opId;
    public int opOrd;
    public int opHidden;

    private GlobalOP() {}
}
