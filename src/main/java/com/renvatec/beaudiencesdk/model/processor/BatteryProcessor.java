/*
 * Fills in the battery level of one acquisition and reports completion synchronously, so the
 * listener is called before gather returns.
 */
package com.renvatec.beaudiencesdk.model.processor;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.listener.ProcessorCompletedListener;
import com.renvatec.beaudiencesdk.model.wrapper.Information;
import com.renvatec.beaudiencesdk.utils.Utils;

/**
 * Adds the battery level.
 */
class BatteryProcessor extends AbstractProcessor {

    BatteryProcessor() {
        super(ProcessorType.BATTERY);
    }

    @Override
    public void gather(final Context context, final Information information, final ProcessorCompletedListener listener) {
        // The stored value is a percentage, or -1 when the battery broadcast or its level or scale
        // extra is missing.
        information.setBatteryLevel(Utils.getBatteryLevel(context));
        listener.onProcessorCompleted(getType());
    }
}
