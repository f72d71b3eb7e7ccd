package com.renvatec.beaudiencesdk.api;

/**
 * The backends that the SDK can talk to; see {@link ApiConfiguration#setEnvironment(Environment)}.
 */
public enum Environment {
    PRODUCTION,
    SANDBOX,
    DEVELOPMENT,
    LOCAL
}
