package com.renvatec.beaudiencesdk.model;

import com.renvatec.beaudiencesdk.model.listener.ProcessorCompletedListener;
import com.renvatec.beaudiencesdk.model.processor.AbstractProcessor;

/**
 * ProcessOp is an abstraction of an operation
 * we want to track.
 * ProcessOp is describe by
 * - the processor (an instance of {@link AbstractProcessor}) which should execute
 * - an handler which should be called when the processor has finished his job
 */
public class ProcessorOp {
    /**
     * The processor to execute
     */
    public final AbstractProcessor mProcessor;

    /**
     * The handler who should be called after
     * the execution of the given processor
     */
    public final ProcessorCompletedListener mListener;

    /**
     * Construct the ProcessorOp giving the processor to execute and
     * the handler who is allowed to receive a callback
     * @param processor processor to execute
     * @param listener handler
     */
    public ProcessorOp(AbstractProcessor processor, ProcessorCompletedListener listener) {
        // The processor to run, paired with the listener to notify once it completes. Both are
        // public and final, so the pairing cannot change.
        this.mProcessor = processor;
        this.mListener = listener;
    }
}
