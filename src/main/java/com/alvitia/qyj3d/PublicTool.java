/*
 * Helpers for building log payloads: obj2Map turns an object's own instance fields into a
 * name-to-value map by reflection, and GetJsonValue reads one JSON key as text.
 */
package com.alvitia.qyj3d;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublicTool {

    /**
     * Field name to value, for the JSON logs.
     */
    public static Map<String, Object> obj2Map(Object obj) {
        // LinkedHashMap keeps the order getDeclaredFields returns, which the JVM does not promise
        // to match source order.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // Only fields declared on the object's own class are read, not inherited ones; a null obj
        // throws NullPointerException.
        for (Field field : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // setAccessible lets private fields be read; a field that still can't be read is left
            // out after its stack trace is printed.
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(obj));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The value as a string, "" when absent.
     */
    public static String GetJsonValue(JSONObject json, String key) {
        Object value = json.opt(key);
        // opt returns the JSONObject.NULL sentinel for an explicit JSON null, whose toString is
        // "null", so it is checked separately: {"a":null} gives "" and {"a":5} gives "5".
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
