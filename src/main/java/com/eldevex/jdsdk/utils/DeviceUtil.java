/*
 * Device identification helpers: getImei prefers the telephony device id and falls back to
 * ANDROID_ID, and getIdentifier returns a random UUID created when the class is loaded.
 */
package com.eldevex.jdsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * Made at class initialization, so it changes each time the process starts and is never saved.
     */
    private static final String IDENTIFIER = UUID.randomUUID().toString();

    /**
     * The device id where READ_PHONE_STATE allows it (newer Android refuses it to ordinary apps), else ANDROID_ID, else "".
     */
    public static String getImei(Context context) {
        String id = null;
        // Outside an IPC call, checkCallingOrSelfPermission checks this app's own grant.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = telephonyManager == null ? null : telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // getDeviceId can throw SecurityException even with the permission granted, so
                // that case also falls through to ANDROID_ID.
                id = null;
            }
        }
        // Covers both a null and an empty id from telephony.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * A random identifier made once per process.
     */
    public static String getIdentifier() {
        return IDENTIFIER;
    }
}
