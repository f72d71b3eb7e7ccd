package com.renvatec.beaudiencesdk.model.processor;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.listener.ProcessorCompletedListener;
import com.renvatec.beaudiencesdk.model.wrapper.Information;

/**
 * Class used as base class for all the processors of the SDK.
 *
 */
public abstract class AbstractProcessor {

    /**
     * Fixed at construction with no setter, so a processor keeps one type for its whole lifetime.
     */
    private final ProcessorType mType;

    /**
     * Construct the basic processor.
     *
     * @param type The type of the processor.
     */
    AbstractProcessor(ProcessorType type) {
        // Package-private, so only processors in this package can extend this class.
        mType = type;
    }

    /**
     * Return the instance of the {@link com.renvatec.beaudiencesdk.model.processor.ProcessorType}
     *
     * @return the Processor Type.
     */
    ProcessorType getType() {
        return mType;
    }

    /**
     * Start the task to gather assigned information.
     *
     * @param context
     *         Android Context.
     * @param information
     *         Instance of {@link com.renvatec.beaudiencesdk.model.wrapper.Information}.
     * @param listener
     *         Listener to return the task result.
     */
    public abstract void gather(final Context context, final Information information, final ProcessorCompletedListener listener);
}
