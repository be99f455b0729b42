/*
 * Stand-in for the ad SDK's ad loader (the ad SDK is an ad service, not rebuilt). A load with an
 * empty code id ends in onError; any other delivers one ad made for that slot, whose view is a
 * plain placeholder: a solid shape with the word AD, sized from the slot's accepted size. The
 * helpers at the end are shared by this package's ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

public class TTAdNative {

    /** How long a placeholder video runs. */
    static final int VIDEO_MS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        load(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, slot)));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        load(slot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        load(slot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot);
            listener.onFullScreenVideoAdLoad(ad);
            handler.post(() -> {
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        load(slot, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            handler.post(() -> {
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        });
    }

    private void load(AdSlot slot, BiConsumer<Integer, String> error, Runnable deliver) {
        handler.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                error.accept(4001, "code id is empty");
            } else {
                deliver.run();
            }
        });
    }

    /** The media extra info of one load, with a request_id made for it. */
    static Map<String, Object> extraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", UUID.randomUUID().toString());
        return info;
    }

    /** The placeholder view; a control (Skip, Close) sits in its top right corner when named. */
    static View placeholder(Context context, AdSlot slot, View.OnClickListener onAd,
                            String control, View.OnClickListener onControl) {
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(slot.width(), slot.height()));
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(slot.width(), slot.height()) / 3f);
        ad.setBackgroundColor(0xFF1E88E5);
        ad.setOnClickListener(onAd);
        view.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        if (control != null) {
            view.addView(control(context, control, onControl),
                    new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    private static TextView control(Context context, String text, View.OnClickListener onClick) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        control.setPadding(24, 12, 24, 12);
        control.setOnClickListener(onClick);
        return control;
    }

    /** Runs the action once, just after the view first comes into a window. */
    static void whenShown(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A video ad in a dialog: its video ends VIDEO_MS after it shows; a close before that is a skip. */
    static void showVideo(Activity activity, AdSlot slot, Runnable click, Runnable show, Runnable complete,
                          Runnable skip, Runnable close) {
        Handler handler = new Handler(Looper.getMainLooper());
        boolean[] completed = {false};
        View view = placeholder(activity, slot, v -> click.run(), null, null);
        whenShown(view, () -> {
            show.run();
            handler.postDelayed(() -> {
                completed[0] = true;
                complete.run();
            }, VIDEO_MS);
        });
        dialog(activity, view, () -> {
            handler.removeCallbacksAndMessages(null);
            if (!completed[0]) {
                skip.run();
            }
            close.run();
        });
    }

    /** Shows the ad's view in a dialog over the activity; its Close control dismisses it, then runs onClose. */
    static void dialog(Activity activity, View view, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);
        root.addView(view, new FrameLayout.LayoutParams(view.getLayoutParams().width,
                view.getLayoutParams().height, Gravity.CENTER));
        root.addView(control(activity, "Close", v -> {
            dialog.dismiss();
            onClose.run();
        }), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
    }
}
