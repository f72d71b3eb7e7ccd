package com.smaato.soma;

/**
 * The banner format asked for: the phone banner or the tablet leaderboard.
 */
public enum AdDimension {
    DEFAULT,
    LEADERBOARD
}
