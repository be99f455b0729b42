/*
 * Stand-in for the ad SDK's location type (the ad SDK is an ad service, not rebuilt); nothing
 * here reads one.
 */
package com.bytedance.sdk.openadsdk;

public class TTLocation {
}
