/*
 * Stand-in for the ad SDK's full-screen video ad (the ad SDK is an ad service, not rebuilt): the
 * placeholder in a dialog over the activity with a Close control; its video ends a fixed time
 * after it is shown, and a close before that counts as a skip.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public class TTFullScreenVideoAd {

    private final AdSlot slot;
    private final Map<String, Object> info = TTAdNative.extraInfo();
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return info;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        TTAdNative.showVideo(activity, slot, listener::onAdVideoBarClick, listener::onAdShow,
                listener::onVideoComplete, listener::onSkippedVideo, listener::onAdClose);
    }
}
