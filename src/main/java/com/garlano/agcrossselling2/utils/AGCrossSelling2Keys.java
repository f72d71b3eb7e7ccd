/*
 * Defines the short string codes used as keys in the maps and JSON handled by the cross-selling
 * code: device and app attribute codes, ping-type codes, matrix keys, auxiliary flags and in-app
 * message fields. The fields are public static and not final, and every one except ATTR_PING_TYPE
 * gets its value in the static block. The same codes appear literally in the default matrix JSON
 * in AGCrossSelling2Utils, so changing a value here would stop it matching the keys in that
 * string.
 */
package com.garlano.agcrossselling2.utils;

/**
 * Abstract and made of static members only, so it cannot be instantiated directly and is used
 * through its fields.
 */
public abstract class AGCrossSelling2Keys {
    /* OBJECT KEYS */
    public static String ATTR_IDID, ATTR_IAPID, ATTR_APP_VERSION_I, ATTR_APP_VERSION_T, ATTR_SDK_VERSION,
            ATTR_TOKEN, ATTR_DEV_TYPE, ATTR_DEV_MODEL, ATTR_OST, ATTR_OS_VERSION_I, ATTR_OS_VERSION_T,
            ATTR_DISPLAY, ATTR_DEV_TIME, ATTR_UTC_OFFSET, ATTR_COUNTRY_CODE, ATTR_LANG_CODE, ATTR_LOCALE,
            ATTR_UDID, ATTR_UGDID, ATTR_YN_OPUDID, ATTR_GPS, ATTR_MATRIX;

    /**
     * ATTR_PING_TYPE is the one field given its value inline; the others declared here are
     * assigned in the static block. Its code "p" also appears in every ping-type entry of the
     * default matrix.
     */
    public static String ATTR_MSG_ID, ATTR_MSG_BTN, ATTR_MSG_TYPE, ATTR_TRIGGER_TYPE, ATTR_GOAL_ID, ATTR_PING_TYPE = "p";
    public static String ATTR_MATRIX_DATA, ATTR_MATRIX_ID;
    public static String ATTR_RESPONSE_SUCCESS;

    /* TR ATTRIBUTES */
    public static Long ATTR_MATRIX_DEFAULT_ID;

    /* AUX ATTRIBUTES */
    public static String AUX_ATTR_REACHED_GOALS, AUX_ATTR_WAS_MATRIX_UPDATED;

    /* PING TYPES */
    public static String PING_TYPE_INITIAL, PING_TYPE_SESSION, PING_TYPE_UPDATE, PING_TYPE_TRACKING, PING_TYPE_TOKEN, PING_TYPE_GOAL;

    /* IAMs ATTRIBUTES */
    public static String ATTR_IAM,
            ATTR_IAM_ID,
            ATTR_IAM_TYPE,
            ATTR_IAM_TRIGGER_TYPE,
            ATTR_IAM_TRIGGER_DELAY,
            ATTR_IAM_TRIGGER_REPEAT_DELAY,
            ATTR_IAM_TRIGGER_REPEAT_N,
            ATTR_IAM_TITLE,
            ATTR_IAM_SYSTEM_MESSAGE,
            ATTR_IAM_SYSTEM_BUTTONS,
            ATTR_IAM_SYSTEM_BUTTONS_TYPE,
            ATTR_IAM_SYSTEM_BUTTONS_ID,
            ATTR_IAM_SYSTEM_BUTTONS_TXT,
            ATTR_IAM_SYSTEM_BUTTONS_ACTION_URL,
            ATTR_IAM_HTML_CONTENT,
            ATTR_IAM_IMAGES_PORTRAIT_URL,
            ATTR_IAM_IMAGES_LANDSCAPE_URL,
            ATTR_IAM_IMAGES_PORTRAIT_RATIO,
            ATTR_IAM_IMAGES_LANDSCAPE_RATIO,
            ATTR_IAM_IMAGES_ACTION_URL,
            ATTR_IAM_IMAGES_ACTION_BUTTON_IDENTIFIER,
            ATTR_IAM_IMAGES_DISMISS_BUTTON_IDENTIFIER,
            ATTR_IAM_ALREADY_REMIND_LATER,
            ATTR_IAM_REMOVE;

    static {
        // Attribute codes are one or two letters each; AGCrossSelling2UserInfoImp stores its
        // snapshot under these, such as "ai" for the app version code text.
        ATTR_IDID = "i";
        ATTR_IAPID = "a";
        ATTR_APP_VERSION_I = "ai";
        ATTR_APP_VERSION_T = "at";
        ATTR_SDK_VERSION = "k";
        ATTR_TOKEN = "tk";
        ATTR_DEV_TYPE = "dt";
        ATTR_DEV_MODEL = "dm";
        ATTR_OST = "s";
        ATTR_OS_VERSION_I = "oi";
        ATTR_OS_VERSION_T = "ot";
        ATTR_DISPLAY = "dp";
        ATTR_DEV_TIME = "ts";
        ATTR_UTC_OFFSET = "to";
        ATTR_COUNTRY_CODE = "c";
        ATTR_LANG_CODE = "l";
        ATTR_LOCALE = "lc";
        ATTR_UDID = "u";
        ATTR_UGDID = "q";
        ATTR_YN_OPUDID = "ou";
        ATTR_GPS = "g";
        ATTR_MATRIX = "mx";
        ATTR_MSG_ID = "m";
        ATTR_MSG_BTN = "mb";
        ATTR_MSG_TYPE = "mt";
        ATTR_TRIGGER_TYPE = "tt";
        ATTR_GOAL_ID = "gi";

        // Every ping-type code starts with "p"; the same six codes are the keys of the per-type
        // entries in the default matrix.
        PING_TYPE_INITIAL = "pi";
        PING_TYPE_SESSION = "ps";
        PING_TYPE_UPDATE = "pu";
        PING_TYPE_TRACKING = "pt";
        PING_TYPE_TOKEN = "pk";
        PING_TYPE_GOAL = "pg";

        // ATTR_MATRIX_ID shares the text "id" with ATTR_IAM_ID and ATTR_IAM_SYSTEM_BUTTONS_ID, so
        // these keys are told apart only by the JSON object they are read from.
        ATTR_MATRIX_DATA = "data";
        ATTR_MATRIX_ID = "id";
        // Held as a boxed Long with value 0.
        ATTR_MATRIX_DEFAULT_ID = 0L;

        // The auxiliary keys carry the "agcs2_" prefix also used by the file names in
        // AGCrossSelling2Utils.
        AUX_ATTR_REACHED_GOALS = "agcs2_reached_goals";
        ATTR_RESPONSE_SUCCESS = "success";
        AUX_ATTR_WAS_MATRIX_UPDATED = "agcs2_matrix_updated";

        // In-app message fields use readable names; "type" is shared by ATTR_IAM_TYPE and
        // ATTR_IAM_SYSTEM_BUTTONS_TYPE, and "id" by the message and button id keys.
        ATTR_IAM = "iam";
        ATTR_IAM_ID = "id";
        ATTR_IAM_TYPE = "type";
        ATTR_IAM_TRIGGER_TYPE = "trigger_type";
        ATTR_IAM_TRIGGER_DELAY = "delay_t";
        ATTR_IAM_TRIGGER_REPEAT_DELAY = "repeat_t";
        ATTR_IAM_TRIGGER_REPEAT_N = "repeat_n";
        ATTR_IAM_TITLE = "title";
        ATTR_IAM_SYSTEM_MESSAGE = "message";
        ATTR_IAM_SYSTEM_BUTTONS = "buttons";
        ATTR_IAM_SYSTEM_BUTTONS_TYPE = "type";
        ATTR_IAM_SYSTEM_BUTTONS_ID = "id";
        ATTR_IAM_SYSTEM_BUTTONS_TXT = "txt";
        ATTR_IAM_SYSTEM_BUTTONS_ACTION_URL = "action";
        ATTR_IAM_HTML_CONTENT = "html";
        ATTR_IAM_IMAGES_PORTRAIT_URL = "portrait_url";
        ATTR_IAM_IMAGES_LANDSCAPE_URL = "landscape_url";
        ATTR_IAM_IMAGES_PORTRAIT_RATIO = "portrait_ratio";
        ATTR_IAM_IMAGES_LANDSCAPE_RATIO = "landscape_ratio";
        ATTR_IAM_IMAGES_ACTION_URL = "action_url";
        ATTR_IAM_IMAGES_ACTION_BUTTON_IDENTIFIER = "action_button_identifier";
        ATTR_IAM_IMAGES_DISMISS_BUTTON_IDENTIFIER = "dismiss_button_identifier";
        ATTR_IAM_ALREADY_REMIND_LATER = "already_remind_later";
        // The removal key is the one short code among the in-app message keys.
        ATTR_IAM_REMOVE = "rm";
    }
}
