package com.garlano.ituner.data.api;

/**
 * A radio_cities row; the frequency is stored as text, as received.
 */
class City {
    public long cityId;
    public long radioId;
    public String cityFrequency;

    private City() {}
}
