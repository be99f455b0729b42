/*
 * Stand-in for the ad SDK's dislike types (the ad SDK is an ad service, not rebuilt): a banner or
 * native ad's Close control calls onSelected with enforce false.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
