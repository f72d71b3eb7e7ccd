package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

/**
 * The ad server's answer to one load.
 */
public interface ReceivedBannerInterface {
    BannerStatus getStatus();
}
