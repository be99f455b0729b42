/*
 * Stand-in for the ad SDK's express ad (the ad SDK is an ad service, not rebuilt), used for
 * banner, interstitial, native and draw ads. render() makes the placeholder view, with a Close
 * control when a dislike callback is set; with a video listener set, its video ends a fixed time
 * after it is shown.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class TTNativeExpressAd {

    private final Context context;
    private final AdSlot slot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> info = TTAdNative.extraInfo();
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** An interstitial's listener: onAdDismiss when its dialog is closed. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int errorExtra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return info;
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void render() {
        View ad = TTAdNative.placeholder(context, slot, v -> listener.onAdClicked(v, 0),
                dislike == null ? null : "Close", v -> dislike.onSelected(0, "close", false));
        view = ad;
        TTAdNative.whenShown(ad, () -> {
            listener.onAdShow(ad, 0);
            if (videoListener != null) {
                handler.postDelayed(() -> {
                    if (ad.isAttachedToWindow()) {
                        videoListener.onVideoAdComplete();
                    }
                }, TTAdNative.VIDEO_MS);
            }
        });
        handler.post(() -> listener.onRenderSuccess(ad, slot.width(), slot.height()));
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdNative.dialog(activity, view, () -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
    }

    /** Removes the ad's view and stops its video. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
