package com.garlano.agcrossselling2.action;

/**
 * The kinds of in-app message. On the wire the type is the constant's index in this order.
 */
public enum AGCrossSelling2ActionType {
    AGCrossSelling2ActionTypeSystem,
    AGCrossSelling2ActionTypeSurvey,
    AGCrossSelling2ActionTypeRater,
    AGCrossSelling2ActionTypeImage
}
