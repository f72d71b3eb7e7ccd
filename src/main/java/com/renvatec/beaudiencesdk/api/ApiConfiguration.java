package com.renvatec.beaudiencesdk.api;

/**
 * Class for handling endpoints configuration.
 */
public class ApiConfiguration {
    /**
     * Current base URL for requests. Changed by setEnvironment or overrideEnvironmentURL, never
     * reset on its own.
     */
    public static String apiBaseUrl = "https://api.example";
    public static Environment workingEnvironment = Environment.PRODUCTION;

    /**
     * Override the Environment System
     * @param url alternative environment to apply
     */
    public static void overrideEnvironmentURL(String url) {
        // Only the URL changes here; workingEnvironment keeps its previous value.
        apiBaseUrl = url;
    }

    //Production endpoint
    public final static String productionUrl = "https://api.example";

    //Sandbox endpoint
    public final static String sandboxUrl = "https://staging.example";

    //Development endpoint
    public final static String devUrl = "https://staging.example";

    //Local endpoint
    public final static String localUrl = "http://localhost:8080";

    //Echo url for ip tracking
    public final static String echoURL = "https://address.example";

    /**
     * An environment matching none of the four branches, including null, leaves apiBaseUrl as it
     * was but is still recorded below.
     */
    public static void setEnvironment(Environment env){
        if (env == Environment.PRODUCTION){
            apiBaseUrl = productionUrl;
        } else if (env == Environment.SANDBOX){
            apiBaseUrl = sandboxUrl;
        } else if (env == Environment.DEVELOPMENT){
            apiBaseUrl = devUrl;
        } else if (env == Environment.LOCAL){
            apiBaseUrl = localUrl;
        }
        workingEnvironment = env;
    }
}
