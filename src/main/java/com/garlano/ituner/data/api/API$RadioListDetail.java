package com.garlano.ituner.data.api;

/**
 * Places a radio in a list by rank; entries with zero ids are skipped.
 */
class RadioListDetail {
    public int mListId;
    public int mRadioId;
    public int mRank;

    private RadioListDetail() {}
}
