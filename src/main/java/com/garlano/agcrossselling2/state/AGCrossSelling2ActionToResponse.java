package com.garlano.agcrossselling2.state;

/**
 * What the state asks the caller to do after a server answer.
 */
public enum AGCrossSelling2ActionToResponse
{
    AGCrossSelling2ActionToResponseNothing,
    AGCrossSelling2ActionToResponseSendSessionPing
}
