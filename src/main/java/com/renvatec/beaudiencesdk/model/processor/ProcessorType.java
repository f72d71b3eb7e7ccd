package com.renvatec.beaudiencesdk.model.processor;

/**
 * The parts of an acquisition, each gathered by its own processor.
 */
public enum ProcessorType {
    LOCATION,
    BATTERY,
    NETWORK;

    public AbstractProcessor createProcessor() {
        switch (this) {
            case LOCATION:
                return new LocationProcessor();
            case BATTERY:
                return new BatteryProcessor();
            default:
                return new NetworkProcessor();
        }
    }
}
