package com.smaato.soma;

/**
 * Where a load's ads come from (publisher and adspace ids) and their format.
 */
public class AdSettings {

    private long mPublisherId;
    private long mAdspaceId;
    private AdDimension mAdDimension = AdDimension.DEFAULT;

    public void setPublisherId(long publisherId) {
        mPublisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        mAdspaceId = adspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
        mAdDimension = adDimension;
    }
}
