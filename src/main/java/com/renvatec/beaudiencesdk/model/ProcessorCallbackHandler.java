package com.renvatec.beaudiencesdk.model;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.model.listener.ProcessorCompletedListener;
import com.renvatec.beaudiencesdk.model.processor.ProcessorType;

/**
 * A ProcessorCallbackHandler is a specialization of
 * {@link ProcessorCompletedListener}
 * Their main goal is to listen when a processor
 * completes
 */
class ProcessorCallbackHandler implements ProcessorCompletedListener {

    /**
     * Told once for every processor that finishes.
     */
    private final CollectorRequest request;

    /**
     * Constructs the instance using an associated
     * {@link CollectorRequest} to notify when a processor completes
     * @param request target
     */
    ProcessorCallbackHandler(CollectorRequest request) {
        this.request = request;
    }

    /**
     * Logs which processor finished, then lets the request count it as done. The request itself
     * does not learn the type.
     */
    @Override
    public void onProcessorCompleted(ProcessorType processorType) {
        BeAudienceImpl.log(processorType + " Completed.");
        request.onProcessorCompleted();
    }
}
