/*
 * Builds a Volley request whose form parameters and headers are supplied by the caller, and whose
 * reply is read as JSON. The constructor turns the given URL into a full one with API.getUrl.
 * Volley calls getHeaders and getParams when it sends the request. parseNetworkResponse turns the
 * reply body into an object of mClass with the shared GSON, and deliverResponse then hands that
 * object to the listener.
 */
package com.garlano.ituner.data;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.garlano.ituner.data.api.API;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;

/**
 * A request with form parameters whose JSON reply Gson turns into an object of the given class. A
 * URL without a scheme is a path on the API server.
 */
public class DataObjectRequest<T> extends Request<T> {

    /**
     * Maps JSON keys in snake case to fields without their "m" prefix: image_url to mImageUrl,
     * radio_id to radioId.
     */
    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            // The leading "m" is dropped only when a capital follows it, so mHasMetadata becomes
            // HasMetadata while a field named menu keeps its m.
            String name = field.getName().matches("m[A-Z].*") ? field.getName().substring(1) : field.getName();
            // HasMetadata becomes Has_Metadata and then has_metadata. Locale.US keeps the
            // lowercasing the same whatever the device's language.
            return name.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.US);
        }
    }).create();

    private final Class<T> mClass;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mParams;
    private final Response.Listener<T> mListener;

    public DataObjectRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
                             Map<String, String> params, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
        // The URL must be resolved before super, because Volley keeps it from the constructor on.
        super(method, API.getUrl(url), errorListener);
        mClass = clazz;
        mHeaders = headers;
        mParams = params;
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the reply's headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(GSON.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonParseException e) {
            // A parse failure reaches the error listener, never mListener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
