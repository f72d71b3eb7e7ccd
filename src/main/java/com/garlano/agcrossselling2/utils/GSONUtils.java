package com.garlano.agcrossselling2.utils;

import java.util.AbstractMap;

/**
 * Reads typed values from maps that Gson made, where every JSON number is a Double.
 */
public class GSONUtils {

    /**
     * A number is the constant's index, a string its name. Null when the key is absent or the value
     * names no constant.
     */
    public static <T extends Enum<T>> T getEnumFromMap(AbstractMap<String, Object> map, String key, Class<T> enumClass) {
        Object value = map.get(key);
        T[] constants = enumClass.getEnumConstants();
        if (value instanceof Number) {
            int index = ((Number) value).intValue();
            return index >= 0 && index < constants.length ? constants[index] : null;
        }
        if (value != null) {
            for (T constant : constants) {
                if (constant.name().equals(value.toString())) {
                    return constant;
                }
            }
        }
        return null;
    }

    /**
     * A number or numeric string as a Long; null when absent or not a number.
     */
    public static Long getLongFromMap(AbstractMap<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? null : (long) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
