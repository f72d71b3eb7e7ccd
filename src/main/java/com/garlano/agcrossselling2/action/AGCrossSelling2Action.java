package com.garlano.agcrossselling2.action;

import com.garlano.agcrossselling2.utils.AGCrossSelling2Keys;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Logger;
import com.garlano.agcrossselling2.utils.GSONUtils;

import java.util.AbstractMap;

/**
 * An in-app message from the server. Subclasses show it and tell the delegate which button ended it.
 */
public class AGCrossSelling2Action {
    protected AGCrossSelling2ActionType type;
    protected AGCrossSelling2ActionDelegate delegate;
    private final Object identifier;
    private final Object triggerType;
    protected final String title;

    /**
     * Reads the keys that every message has: its id, trigger type and title. Whole numbers from Gson
     * are kept as Long, so they are sent back as "7" rather than "7.0".
     */
    AGCrossSelling2Action(AbstractMap<String, Object> settings) {
        Long id = GSONUtils.getLongFromMap(settings, AGCrossSelling2Keys.ATTR_IAM_ID);
        this.identifier = id != null ? id : settings.get(AGCrossSelling2Keys.ATTR_IAM_ID);
        Long trigger = GSONUtils.getLongFromMap(settings, AGCrossSelling2Keys.ATTR_IAM_TRIGGER_TYPE);
        this.triggerType = trigger != null ? trigger : settings.get(AGCrossSelling2Keys.ATTR_IAM_TRIGGER_TYPE);
        this.title = (String) settings.get(AGCrossSelling2Keys.ATTR_IAM_TITLE);
    }

    public void execute() {
        AGCrossSelling2Logger.log("Executing action " + this.identifier + " of type " + this.type);
    }

    public Object getIdentifier() {
        return this.identifier;
    }

    public Object getTriggerType() {
        return this.triggerType;
    }

    public AGCrossSelling2ActionType getType() {
        return this.type;
    }
}
