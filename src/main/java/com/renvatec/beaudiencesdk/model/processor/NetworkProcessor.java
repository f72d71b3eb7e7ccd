package com.renvatec.beaudiencesdk.model.processor;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.listener.ProcessorCompletedListener;
import com.renvatec.beaudiencesdk.model.wrapper.Information;
import com.renvatec.beaudiencesdk.utils.Utils;

/**
 * Adds the device's own IP addresses; the public one comes later from the echo server.
 */
class NetworkProcessor extends AbstractProcessor {

    NetworkProcessor() {
        super(ProcessorType.NETWORK);
    }

    @Override
    public void gather(final Context context, final Information information, final ProcessorCompletedListener listener) {
        information.setIpAddressV4(Utils.getIPAddressV4());
        information.setIpAddressV6(Utils.getIPAddressV6());
        listener.onProcessorCompleted(getType());
    }
}
