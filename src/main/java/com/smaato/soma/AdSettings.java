package com.smaato.soma;

/**
 * Where a load's ads come from (publisher and adspace ids) and their format. No ad server is asked
 * here, so none of them is kept.
 */
public class AdSettings {

    public void setPublisherId(long publisherId) {
    }

    public void setAdspaceId(long adspaceId) {
    }

    public void setAdDimension(AdDimension adDimension) {
    }
}
