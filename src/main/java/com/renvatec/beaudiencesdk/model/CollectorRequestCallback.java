/*
 * Handles the reply to the IP echo request: the address it returns is stored as IPv4 or IPv6 on
 * the latest information entry of the track request, and then collection of the result goes on.
 * Success and failure both end in request.collectInformation, so collection continues whether or
 * not an address was read.
 */
package com.renvatec.beaudiencesdk.model;

import com.renvatec.beaudiencesdk.model.wrapper.IpAddress;
import com.renvatec.beaudiencesdk.utils.Utils;
import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback used to receive ip details
 */
class CollectorRequestCallback implements Callback<Object> {

    private final CollectorRequest request;
    private final InfoAnalysisResult result;

    CollectorRequestCallback(CollectorRequest request, InfoAnalysisResult result) {
        this.request = request;
        this.result = result;
    }

    @Override
    public void success(Object o, Response response) {
        try {
            // The converter has already read the body into o.
            Gson gson = new Gson();
            // The Gson round trip turns o into a JSON tree and reads that tree as IpAddress,
            // mapping whatever object the converter built onto its fields.
            IpAddress ip = gson.fromJson(gson.toJsonTree(o), IpAddress.class);
            // An address that is neither IPv4 nor IPv6 is not stored.
            if (Utils.isIPv4(ip.getIpAddr())){
                result.getTrackRequest().getInformation().getLast().setIpAddressV4(ip.getIpAddr());
            } else if (Utils.isIPv6(ip.getIpAddr())){
                result.getTrackRequest().getInformation().getLast().setIpAddressV6(ip.getIpAddr());
            }
        } catch (Throwable e){
            // Any exception here is only printed, and collection still continues below.
            e.printStackTrace();
        }
        request.collectInformation(result);
    }

    @Override
    public void failure(RetrofitError error) {
        request.collectInformation(result);
    }
}
