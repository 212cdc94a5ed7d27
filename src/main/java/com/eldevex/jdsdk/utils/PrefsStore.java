/*
 * Wraps one private SharedPreferences file as a process-wide singleton with string accessors and
 * JSON-array list accessors. Writes use apply, so they reach disk asynchronously but are visible
 * to later reads in the same process at once. All access goes through getInstance, which keys the
 * shared instance to the resolved context.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's own preferences file. Lists are stored as a JSON array string.
 */
public class PrefsStore {

    private static final String FILE_NAME = "jdsdk_prefs";
    private static PrefsStore instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PrefsStore(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance(Context context) {
        // Falls back to the given context when getApplicationContext returns null. The instance is
        // rebuilt whenever the resolved context differs by identity, so the most recent distinct
        // context wins.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new PrefsStore(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as "", so contains is the only way to tell an absent key from a
        // stored empty string.
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<String>();
        try {
            // A missing key parses as an empty array. If the stored text is not a JSON array, the
            // error is logged and an empty list is returned.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(Context context, String key, List<String> list) {
        // Replaces the whole list under key; getList gives back the elements in the same order.
        putString(key, new JSONArray(list).toString());
    }
}
