/*
 * Holds static settings for the cross-selling code (file names, the default attribute matrix, a
 * session interval, the remote endpoint and an intent action name), most of them set in the static
 * block, plus three helpers for filling and merging string-keyed maps. The default matrix is a
 * JSON string built from the ping-type and attribute codes defined in AGCrossSelling2Keys, with
 * AGCS2_MATRIX_CURRENT_ID inserted as its id.
 */
package com.garlano.agcrossselling2.utils;

import java.util.AbstractMap;
import java.util.HashMap;

public class AGCrossSelling2Utils {
    //Filenames
    public static String AGCS2_MATRIX_FILENAME,
            AGCS2_USER_INFO_FILENAME,
            AGCS2_ACTIONS_FILENAME,
            AGCS2_REMOTE_REQUESTS_FILENAME,
            AGCS2_STATE_FILENAME;
    /**
     * Lists three of the five file names: matrix, user info and actions.
     */
    public static String[] AGCS2_FILENAMES;

    public static String AGCS2_MATRIX_CURRENT_ID, AGCS2_MATRIX_DEFAULT;
    public static long AGCS2_MAX_SESSION_INTERVAL;
    public static String AGCS2_REMOTE_URL = "https://crossselling.example/tap/tap.php";
    public static String AGCS2_ORIENTATION_CHANGED_INTENT_ACTION_NAME;


    /**
     * Null values are skipped, so the key is not mapped to null and any entry already under that
     * key stays unchanged.
     */
    public static void putObjectInMapSafely(AbstractMap<String, Object> aHash, String newKey, Object newObject) {
        if (newObject != null)
            aHash.put(newKey, newObject);
    }

    public static void putObjectInMapWithDefaultIfNull(AbstractMap<Object, Object> aHash,
                                                       String newKey,
                                                       Object newObject,
                                                       Object defaultObject) {
        // The key is written in both branches; defaultObject is used only when newObject is null,
        // and it may itself be null.
        if (newObject != null) {
            aHash.put(newKey, newObject);
        } else {
            aHash.put(newKey, defaultObject);
        }
    }

    public static AbstractMap<String,Object> combineHashMaps(AbstractMap<String,Object> HashMapOne, AbstractMap<String,Object> HashMapTwo) {
        // When one map is null the other is returned as the same instance, not copied, and two
        // nulls give null from the first check.
        if (HashMapOne == null) return HashMapTwo;
        if (HashMapTwo == null) return HashMapOne;

        if (HashMapOne == null && HashMapTwo == null) return null;

        AbstractMap<String,Object> combinedHashMap = new HashMap<String,Object>();

        // The putAll order lets the second map win on shared keys, so {a=1} and {a=2, b=3} combine
        // to {a=2, b=3}; neither input map is modified.
        combinedHashMap.putAll(HashMapOne);
        combinedHashMap.putAll(HashMapTwo);

        return combinedHashMap;
    }

    // We initialize everything here.
    static {
        AGCS2_MATRIX_FILENAME = "agcs2_matrix";
        AGCS2_USER_INFO_FILENAME = "agcs2_user_info";
        AGCS2_ACTIONS_FILENAME = "agcs2_actions";
        AGCS2_REMOTE_REQUESTS_FILENAME = "agcs2_remote_request";
        AGCS2_STATE_FILENAME = "agcs2_state";

        // Inserted unquoted into the default matrix JSON, so its id parses as the number 5.
        AGCS2_MATRIX_CURRENT_ID = "5";
        // The data array has one object, which maps each ping-type code (pi, pk, ps, pt, pu, pg)
        // to attribute codes set to 0 or 1; only the pg entry lists the goal code gi.
        AGCS2_MATRIX_DEFAULT =
                "{\"mx\":{\"data\":[{\"pi\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":1,\"dt\":1,\"g\":1,\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":1,\"ot\":1,\"ou\":1,\"p\":1,\"q\":1,\"s\":1,\"tk\":0,\"to\":1,\"ts\":1,\"u\":1,\"tt\":0},\"pk\":{\"a\":1,\"ai\":0,\"at\":0,\"c\":0,\"dm\":0,\"dp\":0,\"dt\":0,\"g\":1,\"i\":1,\"k\":1,\"l\":0,\"lc\":0,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":0,\"ot\":0,\"ou\":1,\"p\":1,\"q\":0,\"s\":1,\"tk\":1,\"to\":0,\"ts\":1,\"u\":0,\"tt\":0},\"ps\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":0,\"dt\":1,\"g\":1,\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":0,\"ot\":0,\"ou\":0,\"p\":1,\"q\":0,\"s\":1,\"tk\":0,\"to\":0,\"ts\":1,\"u\":0,\"tt\":0},\"pt\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":0,\"dm\":0,\"dp\":0,\"dt\":0,\"g\":1,\"i\":1,\"k\":1,\"l\":0,\"lc\":0,\"m\":1,\"mb\":1,\"mt\":1,\"oi\":0,\"ot\":0,\"ou\":0,\"p\":1,\"q\":0,\"s\":1,\"tk\":0,\"to\":0,\"ts\":1,\"u\":0,\"tt\":1},\"pu\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":0,\"dt\":1,\"g\":1,\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":1,\"ot\":1,\"ou\":1,\"p\":1,\"q\":1,\"s\":1,\"tk\":1,\"to\":1,\"ts\":1,\"u\":1,\"tt\":0},\"pg\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":0,\"dt\":1,\"g\":1,\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":0,\"ot\":0,\"ou\":0,\"p\":1,\"q\":0,\"s\":1,\"tk\":0,\"to\":0,\"ts\":1,\"u\":0,\"gi\":1,\"tt\":0}}],\"id\":"+ AGCS2_MATRIX_CURRENT_ID +"}}";
        // The cast applies to 1000 before multiplying, so fifteen minutes is computed as the long
        // 1000 * 60 * 15 = 900000 milliseconds.
        AGCS2_MAX_SESSION_INTERVAL = (long) 1000 * 60 * 15;

        AGCS2_FILENAMES = new String[]{
                AGCS2_MATRIX_FILENAME,
                AGCS2_USER_INFO_FILENAME,
                AGCS2_ACTIONS_FILENAME
        };

        // Action name for the orientation-change intent, prefixed "agcs2_" like the file names.
        AGCS2_ORIENTATION_CHANGED_INTENT_ACTION_NAME = "agcs2_orientation_changed";
    }


}
