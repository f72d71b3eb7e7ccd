/*
 * Shared constants for the banner SDK, held in one final class that cannot be instantiated: locale
 * and platform names, ad-report mail text, SDK version strings, auto-reload bounds and numeric
 * message codes.
 */
package com.smaato.soma.bannerutilities.constant;

public final class Values {
    public static final String COUNTRY = "US";
    public static final String LANGUAGE = "en";
    public static final String ANDROID_PLATFORM_NAME = "android";
    public static final String KINDLE_PLATFORM_NAME = "kindle";
    public static final String BLACKBERRY_PLATFORM_NAME = "blackberry";

    public static final String REPORTING_TEXT = "I'm reporting this ad for the following reason: @REASON. Thanks for taking care. \nPlease find all info below : \n";
    public static final String REPORTING_MAIL = "support@adsdk.example";
    public static final String REPORTING_SUBJECT = "Ad Report";

    public static final String SOMA_TAG = "SOMA";

    public static final String SDK_VERSION_CODE = "4-3-2";
    /**
     * Stripping the dashes from "4-3-2" gives "432", which is parsed to int 432 and widened to
     * long; any other non-digit character would make class initialisation throw.
     */
    public static final long SDK_VERSION_CODE_INT = Integer.parseInt(SDK_VERSION_CODE.replaceAll("-", ""));
    public static final int SOMA_API_VER = 413;
    /**
     * This evaluates to "sdkandroid_4-3-2".
     */
    public static final String SOMA_SDK_VERSION = "sdk" + ANDROID_PLATFORM_NAME + "_" + SDK_VERSION_CODE;
    
    public static final int SDK_7 = 7;
    public static final int SDK_8 = 8;
    
    public static final int DP_50 = 50;
    
    public static final int MAX_RELOAD_ATTEMPT = 10;

    /**
     * The range runs from 10 to 600, and the default of 60 lies inside it.
     */
    public static final int MIN_AUTO_RELOAD = 10;
    public static final int MAX_AUTO_RELOAD = 600;
    public static final int DEFAULT_AUTO_RELOAD = 60;
    /**
     * Multiplying the default of 60 by this factor gives 60000.
     */
    public static final int SECONDS_TO_MILLSECONDS = 1000;
    
    /**
     * The message codes run from 101 to 107 and are all distinct.
     */
    public static final int MESSAGE_EXPAND = 101;
    public static final int MESSAGE_CLOSE = 102;
    public static final int MESSAGE_RESIZE = 103;
    public static final int MESSAGE_SHOW = 104;
    public static final int MESSAGE_HIDE = 105;
    public static final int MESSAGE_LEGACYEXPAND = 106;
    public static final int MESSAGE_GP_RUNNING = 107;

	public static final String GOOGLE_PLAY_SERVICE_NOT_AVAILABLE = "unable to pull googleadid, please make sure to add google play service lib and <meta-data \n" +
			"android:name=\"com.google.android.gms.version\" \n" +
			"android:value=\"@integer/google_play_services_version\" /> to your AndroidManifest.xml";

    private Values(){

    }
}
