package com.renvatec.beaudiencesdk.model.wrapper;

import com.renvatec.beaudiencesdk.utils.InformationList;

/**
 * A batch to upload: the device, the app and the collected information, oldest first.
 */
public class TrackRequest {

    private Device device;
    private Auth auth;
    private InformationList information;

    public TrackRequest() {
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public InformationList getInformation() {
        return information;
    }

    public void setInformation(InformationList information) {
        this.information = information;
    }
}
