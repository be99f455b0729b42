/*
 * Stand-in for the ad SDK's splash ad (the ad SDK is an ad service, not rebuilt): the placeholder
 * with a Skip control; its countdown starts when it is shown.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class TTSplashAd {

    static final int COUNTDOWN_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> info = TTAdNative.extraInfo();
    private final View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        // Both listener calls here always pass 0 as the type; in the ad SDK that argument reports
        // the ad's interaction type instead.
        view = TTAdNative.placeholder(context, slot, v -> listener.onAdClicked(v, 0), "Skip", v -> {
            handler.removeCallbacksAndMessages(null);
            listener.onAdSkip();
        });
        TTAdNative.whenShown(view, () -> {
            listener.onAdShow(view, 0);
            handler.postDelayed(() -> {
                if (view.isAttachedToWindow()) {
                    listener.onAdTimeOver();
                }
            }, COUNTDOWN_MS);
        });
    }

    public View getSplashView() {
        return view;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return info;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
