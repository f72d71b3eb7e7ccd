package com.garlano.agcrossselling2.action;

import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.GSONUtils;

import java.util.AbstractMap;

public class AGCrossSelling2ActionFactory {
    public static AGCrossSelling2Action ActionFromSettingsAndWithDelegate(AbstractMap<String, Object> settings, AGCrossSelling2ActionDelegate delegate) {
        AGCrossSelling2Action targetAction;
        // Settings without a type key yield no action rather than a default one, so callers must
        // handle a null result.
        if (!settings.containsKey(AGCrossSelling2Keys.ATTR_IAM_TYPE)) {
            return null;
        }
        // The type is read from the same key that was checked above, as an enum of
        // AGCrossSelling2ActionType.
        AGCrossSelling2ActionType type = GSONUtils.getEnumFromMap(settings, AGCrossSelling2Keys.ATTR_IAM_TYPE, AGCrossSelling2ActionType.class);
        switch (type) {
            case AGCrossSelling2ActionTypeSystem:
                targetAction = AGCrossSelling2ActionSystem.systemActionWithSettingsAndDelegate(settings, delegate);
                break;
            case AGCrossSelling2ActionTypeSurvey:
                targetAction = AGCrossSelling2ActionSystem.systemActionWithSettingsAndDelegate(settings, delegate);
                break;
            case AGCrossSelling2ActionTypeRater:
                targetAction = AGCrossSelling2ActionSystem.systemActionWithSettingsAndDelegate(settings, delegate);
                break;
            case AGCrossSelling2ActionTypeImage:
                targetAction = AGCrossSelling2ActionImage.imageActionWithSettingsAndDelegate(settings, delegate);
                break;
            // Any type not listed here also yields null.
            default:
                return null;
        }
        return targetAction;
    }
}
