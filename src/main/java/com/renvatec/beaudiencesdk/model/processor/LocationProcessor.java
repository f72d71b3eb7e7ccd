/*
 * Fills in the position of one acquisition from an asynchronous location request. Completion is
 * reported from the callback, so it can arrive after gather has returned.
 */
package com.renvatec.beaudiencesdk.model.processor;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.listener.ProcessorCompletedListener;
import com.renvatec.beaudiencesdk.model.manager.BeaLocationManager;
import com.renvatec.beaudiencesdk.model.wrapper.Geo;
import com.renvatec.beaudiencesdk.model.wrapper.Information;

/**
 * Adds the device's position, when one is available.
 */
class LocationProcessor extends AbstractProcessor {

    LocationProcessor() {
        super(ProcessorType.LOCATION);
    }

    @Override
    public void gather(final Context context, final Information information, final ProcessorCompletedListener listener) {
        BeaLocationManager.requestLocation(context, location -> {
            // A null fix leaves geo unset, but completion is still reported in both cases.
            if (location != null) {
                information.setGeo(Geo.build(location));
            }
            listener.onProcessorCompleted(getType());
        });
    }
}
