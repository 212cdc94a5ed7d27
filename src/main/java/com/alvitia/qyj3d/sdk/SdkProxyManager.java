package com.alvitia.qyj3d.sdk;

import com.alvitia.qyj3d.ISdkManager;
import com.alvitia.qyj3d.sdk.union.SdkUnionManager;

public class SdkProxyManager {
    public static ISdkManager GetInstance() {
        // Each call builds a new SdkUnionManager, so instances share no state.
        ISdkManager sdkManager = new SdkUnionManager();
        return sdkManager;
    }
}
