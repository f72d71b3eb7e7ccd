package com.garlano.agcrossselling2.userinfo;

import java.util.AbstractMap;

/**
 * The device and app attributes, with the last saved copy to compare them against.
 */
public interface AGCrossSelling2UserInfo {
    boolean areThereAnyChangesToUserInfo();

    AbstractMap<String, Object> getStoredAttributes();

    AbstractMap<String, Object> getUserSettings();

    void saveSettings(AbstractMap<String, Object> value);
}
