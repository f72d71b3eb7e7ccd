package com.garlano.agcrossselling2.depedencylookup;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects that the SDK's parts look up by key instead of creating them.
 */
public class AGCrossSelling2DependencyRegistry {
    public static final String AGCS2_DEP_REG_URL_PROCESSOR = "agcs2_url_processor";

    private static final ConcurrentHashMap<String, Object> DEPENDENCIES = new ConcurrentHashMap<>();

    public static void register(String key, Object dependency) {
        DEPENDENCIES.put(key, dependency);
    }

    /**
     * The object registered under key, or null.
     */
    public static Object get(String key) {
        return DEPENDENCIES.get(key);
    }
}
