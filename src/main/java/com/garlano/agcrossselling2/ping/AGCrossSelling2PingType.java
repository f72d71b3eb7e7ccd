package com.garlano.agcrossselling2.ping;

/**
 * The kinds of ping; AGCrossSelling2PingImp maps each to its wire code.
 */
public enum AGCrossSelling2PingType
{
    AGCrossSelling2PingInitial,
    AGCrossSelling2PingSession,
    AGCrossSelling2PingUpdate,
    AGCrossSelling2PingTracking,
    AGCrossSelling2PingToken,
    AGCrossSelling2PingGoal
}
