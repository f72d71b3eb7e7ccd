package com.garlano.ituner.data.api;

/**
 * A list header; entries with id 0 or an empty name are skipped.
 */
class RadioList {
    public int mId;
    public int mRank;
    public String mName;

    private RadioList() {}
}
