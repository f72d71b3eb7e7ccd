/*
 * Names the analytics networks the app can report to, with one constant for each.
 */
package com.garlano.ituner.analytics;

public enum Network {
    GoogleAnalytics,
    AGCrossSelling,
    Amazon
}
