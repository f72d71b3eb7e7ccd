package com.garlano.agcrossselling2.action;

/**
 * Told which button finished an in-app message.
 */
public interface AGCrossSelling2ActionDelegate {
    void actionfinishedWithButtonIdentifier(AGCrossSelling2Action action, String buttonIdentifier);
}
