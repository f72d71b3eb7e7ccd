package com.renvatec.beaudiencesdk.model.manager;

import com.renvatec.beaudiencesdk.api.ApiConfiguration;
import com.renvatec.beaudiencesdk.api.BeErrorHandler;
import com.renvatec.beaudiencesdk.api.BeRequestInterceptor;
import com.renvatec.beaudiencesdk.api.Environment;
import com.renvatec.beaudiencesdk.api.GzipRequestInterceptor;
import com.renvatec.beaudiencesdk.api.IApi;
import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RestAdapter.Builder;
import retrofit.client.OkClient;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Holds the two shared API clients. get and getEchoApi return null until setupRetrofit has run.
 */
public class RetrofitManager {

    public static final String HEADER_RENVATEC = "x-renvatec-auth";

    private static final String HEADER_CHARSET = "UTF-8";
    private static final String HEADER_APPLICATION_JSON = "application/json";

    /**
     * Endpoint of the echo API, which answers the caller's public IP address.
     */
    public static String echoEndpointUrl = "https://relay.service.example";

    private static IApi api;
    private static IApi echoApi;

    /**
     * Creates a TypedInput (aka raw body for api call) from a json String.
     * @param jsonString the json on which converted the raw body.
     * @return the TypedInput containing the json
     */
    public static TypedInput createRawBodyFromJson(String jsonString) {
        // Returns null only if UTF-8 were unsupported, which the Java platform rules out.
        // jsonString must not be null.
        TypedInput rawBody = null;

        try {
            rawBody = new TypedByteArray(HEADER_APPLICATION_JSON, jsonString.getBytes(HEADER_CHARSET));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return rawBody;
    }

    /**
     * Get the inited apis
     * @return the main api
     */
    public static IApi get() {
        return api;
    }

    public static IApi getEchoApi() {
        return echoApi;
    }

    public static void setupRetrofit(String beAudienceToken, Map<String, String> customHeaders) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_RENVATEC, beAudienceToken);
        // Custom headers are added after the auth header, so a custom x-renvatec-auth entry
        // replaces the token.
        if (customHeaders != null) headers.putAll(customHeaders);

        Builder builder = new Builder();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.interceptors().add(new GzipRequestInterceptor());
        builder.setClient(new OkClient(okHttpClient));

        builder.setRequestInterceptor(new BeRequestInterceptor(headers));
        builder.setErrorHandler(new BeErrorHandler());
        builder.setEndpoint(ApiConfiguration.apiBaseUrl);

        // An environment that matches none of these branches keeps the builder's default log
        // level.
        if (ApiConfiguration.workingEnvironment == Environment.SANDBOX) {
            builder.setLogLevel(RestAdapter.LogLevel.HEADERS_AND_ARGS);
        } else if (ApiConfiguration.workingEnvironment == Environment.DEVELOPMENT) {
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
        } else if (ApiConfiguration.workingEnvironment == Environment.PRODUCTION) {
            builder.setLogLevel(RestAdapter.LogLevel.NONE);
        } else if (ApiConfiguration.workingEnvironment == Environment.LOCAL) {
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
        }

        RestAdapter adapter = builder.build();
        api = adapter.create(IApi.class);

        // The same builder, with its headers, gzip client and error handler, is reused. Only the
        // endpoint differs for the echo API.
        builder.setEndpoint(echoEndpointUrl);
        adapter = builder.build();
        echoApi = adapter.create(IApi.class);
    }
}
