// Stand-in for the channel framework's SDK info: ids read from the app's manifest meta-data.
package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkInfo {
    private static final SdkInfo INSTANCE = new SdkInfo();
    private volatile Context context;

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    /** ChannelInterface hands over the application Context when it first sees an Activity. */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getGameId() {
        return getMetaData("game_id");
    }

    /** The manifest meta-data value as a String (Integer or String in the Bundle); null when absent or no Context. */
    public String getMetaData(String key) {
        Context c = context;
        if (c == null) return null;
        try {
            Bundle data = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SdkInfo: no package info for " + key + ": " + e);
            return null;
        }
    }
}
