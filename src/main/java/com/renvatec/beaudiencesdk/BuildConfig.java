package com.renvatec.beaudiencesdk;

/**
 * Build constants of the SDK, kept by hand because the Maven build generates no BuildConfig.
 */
public final class BuildConfig {
    /**
     * Version of the SDK as a number, compared with the lowest version that the server still
     * accepts log reports from.
     */
    public static final int SDK_VERSION_INT = 200;
}
