/*
 * Stand-in for the Facebook SDK's GraphUser (see com.facebook.Session): a profile read from its
 * fields ("id", "name", "birthday", "gender", ...).
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {

    private final Map<String, Object> mFields;

    public GraphUser(Map<String, Object> fields) {
        mFields = new HashMap<>(fields);
    }

    public String getId() {
        return (String) mFields.get("id");
    }

    public String getName() {
        return (String) mFields.get("name");
    }

    public String getBirthday() {
        return (String) mFields.get("birthday");
    }

    public Map<String, Object> asMap() {
        return mFields;
    }
}
