// Stand-in for the channel framework's log helper: android.util.Log.d with a fixed tag.
package com.ijunhai.sdk.common.util;

public class Log {
    public static final String TAG = "ChannelSdk";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
