/*
 * Stand-in for the ad SDK's reward video ad (the ad SDK is an ad service, not rebuilt): the
 * placeholder in a dialog over the activity with a Close control; its video ends a fixed time
 * after it is shown and the reward is then verified; a close before that counts as a skip.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.Map;

public class TTRewardVideoAd {

    private final AdSlot slot;
    private final Map<String, Object> info = TTAdNative.extraInfo();
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return info;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        TTAdNative.showVideo(activity, slot, listener::onAdVideoBarClick, listener::onAdShow, () -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
        }, listener::onSkippedVideo, listener::onAdClose);
    }
}
