package com.garlano.ituner.data.api;

/**
 * The enabled flag decides between inserting this radio and deleting it.
 */
class Radio {
    public String radioName;
    public long radioId;
    public int radioOrd;
    public int radioCountryId;
    public String radioImageUrl;
    public String radioSearchTerms;
    public int radioHasMetadata;
    public int radioHidden;
    public boolean enabled;

    private Radio() {}
}
