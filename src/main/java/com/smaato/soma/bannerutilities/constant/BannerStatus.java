package com.smaato.soma.bannerutilities.constant;

/**
 * Whether a load brought a banner.
 */
public enum BannerStatus {
    SUCCESS,
    ERROR
}
