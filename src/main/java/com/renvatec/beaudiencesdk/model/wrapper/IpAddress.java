package com.renvatec.beaudiencesdk.model.wrapper;

/**
 * The echo endpoint's answer: the caller's IP address.
 */
public class IpAddress {

    private String ipAddr;

    public String getIpAddr() {
        return ipAddr;
    }
}
