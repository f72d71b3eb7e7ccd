package com.garlano.agcrossselling2.utils;

/**
 * Layout sizes under one name for every API level (MATCH_PARENT was FILL_PARENT before API 8).
 */
public class AGCrossSelling2LayoutParamsBackwardsCompatible {
    public static final int MATCH_PARENT = -1;
}
