/*
 * Static helpers that each read one device or clock value at call time for the report and keep no
 * state between calls; the lookups that can come back null are turned into "".
 */
package com.alteto.reportsdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for the report; never null.
 */
public class CommonUtil {

    public static String getCurrentTime() {
        // Local time in the default zone, to the second on a 24-hour clock; Locale.US keeps ASCII
        // digits whatever the device language, and a new formatter per call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getPhoneResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels joined by "*", for example 1080*1920; both follow the
        // current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getTelImsi(Context context) {
        // getSubscriberId can throw SecurityException without the phone-state permission; that, or
        // a null manager, ends in the catch and gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
}
