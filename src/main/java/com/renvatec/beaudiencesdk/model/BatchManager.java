package com.renvatec.beaudiencesdk.model;

import com.renvatec.beaudiencesdk.model.comparator.InformationComparator;
import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;
import com.renvatec.beaudiencesdk.utils.InformationList;

import java.util.Collections;

/**
 * Decides how collected information is batched: what is kept, when it is uploaded and when the
 * next acquisition runs.
 */
public class BatchManager {

    /**
     * Adds the stored batch's information to the current request, oldest first, so the newest
     * entry is the last one.
     *
     * @param batteryLevel battery level in percent, negative when unknown; a low level spaces the
     *                     next acquisition further.
     */
    public static InfoAnalysisResult analyzeRequest(TrackRequest stored, TrackRequest current, int batteryLevel,
                                                    BeAudienceConfiguration configuration) {
        if (stored != null && stored.getInformation() != null) {
            InformationList merged = new InformationList();
            merged.addAll(stored.getInformation());
            merged.addAll(current.getInformation());
            Collections.sort(merged, new InformationComparator());
            current.setInformation(merged);
        }
        boolean lowBattery = batteryLevel >= 0 && batteryLevel <= configuration.getLbl();
        long minutes = lowBattery ? configuration.getLbaci() : configuration.getAci();
        return new InfoAnalysisResult(current, minutes * 60 * 1000L);
    }

    /**
     * @return whether the batch is full and is to be uploaded.
     */
    public static boolean flush(TrackRequest request, BeAudienceConfiguration configuration) {
        return request.getInformation() != null && request.getInformation().size() >= configuration.getBsz();
    }
}
