/*
 * Lazily builds one shared SdkUnionManager behind the ISdkManager interface, and the synchronized
 * getter keeps simultaneous first calls from building two.
 */
package com.alvitia.qyj3d.sdk;

import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.sdk.union.SdkUnionManager;

public class SdkProxyManager {
    private static ISdkManager sdkManager;

    public static synchronized ISdkManager GetInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkUnionManager();
        }
        return sdkManager;
    }
}
