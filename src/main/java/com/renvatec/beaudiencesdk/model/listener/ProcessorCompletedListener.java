package com.renvatec.beaudiencesdk.model.listener;

import com.renvatec.beaudiencesdk.model.processor.ProcessorType;

/**
 * Told when a processor has finished gathering its part of an information.
 */
public interface ProcessorCompletedListener {
    void onProcessorCompleted(ProcessorType type);
}
