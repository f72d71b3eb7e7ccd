/*
 * Holds one acquisition, filled field by field through setters by the processors and by event
 * code. Fields nobody sets stay null or zero.
 */
package com.renvatec.beaudiencesdk.model.wrapper;

/**
 * One acquisition: where and when, the battery level, the IP addresses and, for a custom event,
 * the event.
 */
public class Information {

    private Geo geo;
    private Event event;
    /**
     * A percentage, or -1 when BatteryProcessor could not read it. It stays 0 if no processor set
     * it.
     */
    private float batteryLevel;
    private long timestamp;
    private String ipAddressV4;
    private String ipAddressV6;

    public Information() {
    }

    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setBatteryLevel(float batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setIpAddressV4(String ipAddressV4) {
        this.ipAddressV4 = ipAddressV4;
    }

    public void setIpAddressV6(String ipAddressV6) {
        this.ipAddressV6 = ipAddressV6;
    }
}
