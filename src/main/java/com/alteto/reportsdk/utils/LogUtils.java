/*
 * Writes info-level log lines tagged with the simple name of the given class.
 */
package com.alteto.reportsdk.utils;

import android.util.Log;

public class LogUtils {

    public static void logInfo(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }
}
