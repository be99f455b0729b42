/*
 * Stand-in for the ad SDK's manager (the ad SDK is an ad service, not rebuilt).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    public String getSDKVersion() {
        return "1.0-stand-in";
    }
}
