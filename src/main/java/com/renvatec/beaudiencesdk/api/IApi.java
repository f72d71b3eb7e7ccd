package com.renvatec.beaudiencesdk.api;

import com.renvatec.beaudiencesdk.model.wrapper.LogAppBean;
import com.renvatec.beaudiencesdk.model.wrapper.ServerResponseV2;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

/**
 * The backend's endpoints. Every call is asynchronous; the echo call goes to the echo endpoint,
 * the others to the environment's base URL.
 */
public interface IApi {

    /**
     * Asks whether the device's country is covered; the body is a GeoLocationStats JSON.
     */
    @POST("/v2/coverage")
    void checkCoverage(@Body TypedInput body, Callback<ServerResponseV2> callback);

    /**
     * Uploads a batch of collected information.
     */
    @POST("/v2/track")
    void track(@Body TrackRequest request, Callback<Object> callback);

    /**
     * Sends the geolocation stats; the body is a GeoLocationStats JSON.
     */
    @POST("/v2/geolocation")
    void geolocation(@Body TypedInput body, Callback<Object> callback);

    /**
     * Tells the backend that this app, the source of the data, opts out.
     */
    @POST("/v2/optout")
    void sourceOptOut(@Body TypedInput body, Callback<Object> callback);

    @POST("/v2/log")
    void sendLogReport(@Body LogAppBean log, Callback<Object> callback);

    /**
     * Answers the caller's public IP address as {"ipAddr": "..."}.
     */
    @GET("/echo")
    void echo(Callback<Object> callback);
}
