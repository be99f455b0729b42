/*
 * Stand-in for the ad SDK's device-data permissions (the ad SDK is an ad service, not rebuilt):
 * the app answers these; the stand-in reads no device data.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public abstract String getDevOaid();

    public abstract TTLocation getTTLocation();
}
