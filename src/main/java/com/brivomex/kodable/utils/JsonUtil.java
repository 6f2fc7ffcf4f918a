/*
 * Null-tolerant JsonValue reads: a property counts as set only when the value is non-null, has the
 * key, and its entry is not JSON null; otherwise getInt and getBoolean return the caller's
 * default.
 */
package com.brivomex.kodable.utils;

import com.badlogic.gdx.utils.JsonValue;

public class JsonUtil {
    public static int getInt(JsonValue value, String property, int defaultValue) {
        return (value != null && isSet(value, property)) ? value.getInt(property, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(JsonValue value, String property, boolean defaultValue) {
        return (value != null && isSet(value, property)) ? value.getBoolean(property, defaultValue) : defaultValue;
    }

    public static boolean isSet(JsonValue value, String property) {
        return (value != null && value.has(property) && !value.get(property).isNull());
    }
}
