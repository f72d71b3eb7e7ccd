package com.renvatec.beaudiencesdk.model;

import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;

/**
 * The outcome of {@link BatchManager#analyzeRequest}: the batch to keep and the delay until the
 * next acquisition.
 */
public class InfoAnalysisResult {

    private final TrackRequest trackRequest;
    private final long nextAcquisitionMills;

    InfoAnalysisResult(TrackRequest trackRequest, long nextAcquisitionMills) {
        this.trackRequest = trackRequest;
        this.nextAcquisitionMills = nextAcquisitionMills;
    }

    public TrackRequest getTrackRequest() {
        return trackRequest;
    }

    public long getNextAcquisitionMills() {
        return nextAcquisitionMills;
    }
}
