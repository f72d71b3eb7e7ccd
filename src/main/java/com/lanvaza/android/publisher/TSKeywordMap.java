package com.lanvaza.android.publisher;

import android.location.Location;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This helper class enables publishers to pass relevant user data to LanvaZa for targeting.
 */
public class TSKeywordMap {

    /**
     * Gender enumeration.
     */
    public enum Gender {

        /**
         * Male.
         */
        MALE,

        /**
         * Female.
         */
        FEMALE,

        /**
         * Gender is Unknown.
         */
        UNKNOWN
    }

    /**
     * A builder helper class. Use Builder to construct a {@link TSKeywordMap} object.
     */
    public static class Builder {
        /**
         * Each built object gets a copy of the builder's map, so keys added after build() do not
         * appear in objects already built.
         */
        private Gender gender = null;
        private Date birthday = null;
        private Location location = null;
        private Map<String, String> customKeywordsMap = new HashMap<>();

        /**
         * This method creates an {@link TSKeywordMap} object with its current properties.
         * @return an {@link TSKeywordMap} object
         */
        public TSKeywordMap build() {
            return new TSKeywordMap(this);
        }

        /**
         * Sets user's birthday
         *
         * @param birthday {@link Date} object representing the user's birthday
         */
        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        /**
         * Sets user's gender
         *
         * @param gender {@link Gender} value representing the user's gender
         */
        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        /**
         * Sets user's current location
         *
         * @param location {@link Location} object representing the user's current location
         */
        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        /**
         * Add contextual targeting keywords. Null keys or values are ignored.
         *
         * @param value the value that you want to set
         * @param key   a {@link String} object that represent the corresponding property
         */
        public Builder setValueForKey(String value, String key) {
            // Null keys or values are dropped silently. A repeated key replaces the earlier value,
            // so the last call wins.
            if (key != null && value != null) {
                customKeywordsMap.put(key, value);
            }
            return this;
        }
    }

    // // // private members

    /**
     * The key value separator.
     */
    private static String KEY_VALUE_SEPARATOR = ":";
    /**
     * The keywords separator.
     */
    private static String KEYWORDS_SEPARATOR = ",";

    private Gender gender = null;
    private Date birthday = null;
    private Location location = null;
    private Map<String, String> customKeywordsMap = null;

    // // // constructors

    /**
     * Private constructor. Use builder methods to create a {@link TSKeywordMap} object.
     */
    private TSKeywordMap(Builder builder) {
        this.gender = builder.gender;
        this.birthday = builder.birthday;
        // The builder's map is copied; the birthday and location objects are shared.
        this.customKeywordsMap = new HashMap<>(builder.customKeywordsMap);
        this.location = builder.location;
    }

    /**
     * An empty lanvaza targeting map.
     */
    public static TSKeywordMap EMPTY_TS_KEYWORD_MAP = new TSKeywordMap.Builder().build();

    // // // overridden methods

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        try {
            List<String> keywordPairArray = new ArrayList<>();
            if (this.gender != null) {
                // Enum name as is, e.g. "gender:MALE".
                keywordPairArray.add("gender" + KEY_VALUE_SEPARATOR + gender.toString());
            }
            if (this.birthday != null) {
                // Milliseconds since the epoch, e.g. "birthday:86400000" for one day after
                // 1970-01-01 UTC.
                keywordPairArray.add("birthday" + KEY_VALUE_SEPARATOR + this.birthday.getTime());
            }
            if (this.location != null) {
                // Percent-encoded like custom keywords, as the location text holds a ','.
                keywordPairArray.add("location" + KEY_VALUE_SEPARATOR + getEncodedString(this.location.toString()));
            }
            // All custom pairs are added as one pre-joined chunk. Their order follows HashMap
            // iteration, not the order they were added.
            if (this.customKeywordsMap != null && !this.customKeywordsMap.isEmpty()) {
                keywordPairArray.add(getEncodedCustomKeywordsMap(this.customKeywordsMap));
            }
            // Nothing set gives "", as EMPTY_TS_KEYWORD_MAP does. Gender MALE plus custom {"a
            // b":"c"} gives "gender:MALE,a+b:c".
            return TextUtils.join(KEYWORDS_SEPARATOR, keywordPairArray);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
            // Any failure yields an empty string, never partial output.
            return "";
        }
    }

    // // // static methods

    /**
     * Gets encoded custom keywords map.
     *
     * @param map the map
     * @return encoded custom keywords map
     */
    static String getEncodedCustomKeywordsMap(Map<String, String> map) {
        try {
            List<String> customKeywordPairArray = new ArrayList<>();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Encoding turns ':' into %3A and ',' into %2C, so keys and values cannot be
                // mistaken for separators. Spaces become '+', e.g. "x,y" -> "x%2Cy".
                customKeywordPairArray.add(getEncodedString(entry.getKey()) + KEY_VALUE_SEPARATOR + getEncodedString(entry.getValue()));
            }
            return TextUtils.join(KEYWORDS_SEPARATOR, customKeywordPairArray);
        }
        catch(Exception ex) {
            TSUtils.printDebugLog("Exception : " + ex.toString());
            return "";
        }
    }

    /**
     * Method to get a percentage encoded version of the input string
     *
     * @return An encoded version of the string, or an empty string if the encoding is not supported.
     */
    static String getEncodedString(String inputStr) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback below is not
            // expected to run.
            return URLEncoder.encode(inputStr, "UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            TSUtils.printDebugLog(TSKeywordMap.class.getSimpleName() + ": Unable to encode string " + inputStr);
            return "";
        }
    }
}
