/*
 * Stand-in for the ad SDK's constants (the ad SDK is an ad service, not rebuilt): the scenes a
 * video ad is shown in.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES,
        GAME_GIFT_BONUS
    }
}
