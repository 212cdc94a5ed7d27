// Stand-in for the channel framework's time helper.
package com.ijunhai.sdk.common.util;

public class TimeUtil {
    /** Current unix time in seconds. */
    public static long unixTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
