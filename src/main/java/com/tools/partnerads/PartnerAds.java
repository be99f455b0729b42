/*
 * Bridges script pages to an ad SDK through UZModule's jsmethod_ entry points; initSdk must
 * succeed first because its callback creates the TTAdNative loader that all seven show methods
 * load through. Each ad kind (splash, banner, interstitial, full-screen video, reward video,
 * native express, draw express) has its own ...Showing flag, raised before the asynchronous load
 * and cleared by that ad's end events, plus, where it needs one, a RelativeLayout container and
 * the loaded ad object. Every SDK callback is forwarded to the calling moduleContext as a JSON
 * message from sendMessage, naming the event in type and carrying the ad's request_id in result.
 * Views reach the page through insertViewToCurWindow, either before loading (splash, banner,
 * interstitial) or on render success (native and draw express); the two videos are shown on the
 * activity from their cached callback instead.
 */
package com.tools.partnerads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * All ad state lives in instance fields that one jsmethod_ call writes and the SDK callbacks it
 * registered read back later, so a second call of the same method works against the same fields as
 * the first.
 */
public class PartnerAds extends UZModule {

    private WindowManager mWindowManager;
    /**
     * Screen size in pixels from the constructor; it gives the default sizes (banner width,
     * interstitial, video and draw slots) and is the base of the splash area calculation.
     */
    private int width;
    private int height;
    /**
     * Assigned only in the initSdk success callback, so every show method needs a successful
     * onInit first.
     */
    private TTAdNative mTTAdNative;

    /**
     * Each ...Showing flag is checked first by its show method, which then refuses with onShowing,
     * replaces the ad, or cancels it, depending on the ad kind; callbacks also test it to drop
     * results that arrive after a close.
     */
    private boolean splashADShowing = false;
    /**
     * Full-window layout put on screen before the splash load; the ad view and optional logo are
     * added only once an ad arrives, and every end event empties it with removeAllViews.
     */
    private RelativeLayout splashADContainer;

    private boolean bannerADShowing = false;
    /**
     * Set to null by closeBannerAD and by a repeated showBannerAD, which is why the banner
     * callbacks test bannerADShowing before touching it.
     */
    private RelativeLayout bannerADContainer;

    private boolean interstitialADShowing = false;
    private RelativeLayout interstitialADContainer;
    /**
     * Kept in a field so the render-success callback can present the same ad that the load
     * callback stored.
     */
    private TTNativeExpressAd interstitialAD;

    private boolean fullScreenVideoADShowing = false;
    /**
     * Assigned in the load callback; the actual display uses the ad passed to the cached callback.
     */
    private TTFullScreenVideoAd fullScreenVideoAD;

    private boolean rewardVideoADShowing = false;
    private TTRewardVideoAd rewardVideoAD;

    private boolean nativeExpressADShowing = false;
    private RelativeLayout nativeExpressADContainer;
    /**
     * Stays null until the first load returns, so closeNativeExpressAD tests it before calling
     * destroy.
     */
    private TTNativeExpressAd nativeExpressAD;

    private boolean drawExpressADShowing = false;
    private RelativeLayout drawExpressADContainer;
    /**
     * Like nativeExpressAD, null until a load returns; both the close method and a repeated show
     * test it before destroy.
     */
    private TTNativeExpressAd drawExpressAD;

    /**
     * Metrics are read once from the activity's default display, so width and height keep the
     * values and orientation of construction time and are not refreshed on later changes.
     */
    public PartnerAds(UZWebView webView) {
        super(webView);
        mWindowManager = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        activity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * Builds {status, code, msg, type} and hands it with the flag to moduleContext.success; a JSON
     * error only prints its trace and the partly filled object is still sent. Callers pass true
     * for events that end a request (onError, onClosed, onShowing, onInit) and false for the ones
     * in between (onLoad, onShow, onClicked, onCompleted, onSkipped, onReward, onVideoCached).
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg, String type, boolean keepCallback){
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("msg", msg);
            ret.put("type",type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, keepCallback);
    }

    /**
     * Same message with a result object added, which the ad callbacks fill with the ad's
     * request_id and initSdk with the SDK version.
     */
    public void sendMessage(UZModuleContext moduleContext, boolean status, int code, String msg,String type, JSONObject response, boolean keepCallback){
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", status);
            ret.put("code", code);
            ret.put("msg", msg);
            ret.put("type",type);
            ret.put("result", response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        moduleContext.success(ret, keepCallback);
    }

    /**
     * Privacy switches given to the SDK through TTAdConfig.customController; initSdk only changes
     * oaid, imei and isImei, so location, Wi-Fi state and external-write access keep their true
     * defaults.
     */
    public class TTCustomController extends com.bytedance.sdk.openadsdk.TTCustomController{
        public String oaid = null;
        public String imei = null;
        /**
         * Returned as isCanUsePhoneState; initSdk sets it to false exactly when the call supplies
         * its own IMEI, which getDevImei then returns.
         */
        public Boolean isImei = true;
        public Boolean isCanUseLocation = true;
        public Boolean isCanUseWifiState = true;
        public Boolean isCanUseWriteExternal = true;
        @Override
        public boolean isCanUseLocation() {
            return isCanUseLocation;
        }
        @Override
        public boolean isCanUsePhoneState() {
            return isImei;
        }
        @Override
        public String getDevImei() {
            return imei;
        }
        @Override
        public boolean isCanUseWifiState() {
            return isCanUseWifiState;
        }
        @Override
        public boolean isCanUseWriteExternal() {
            return isCanUseWriteExternal;
        }
        @Override
        public String getDevOaid() {
            return oaid;
        }
        /**
         * No location object is supplied, whatever isCanUseLocation says.
         */
        @Override
        public TTLocation getTTLocation() {
            return null;
        }
    }

    /**
     * Required before any show method, since only its success callback assigns mTTAdNative. appId
     * comes from the call or, when that is empty, from the partnerAds feature's android_appId
     * value; appName, oaId and imei default to empty strings and debug to false. Both outcomes
     * reply with type onInit, success adding result.version with the SDK version string.
     */
    public void jsmethod_initSdk(UZModuleContext moduleContext){
        String appId = moduleContext.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            appId = getFeatureValue("partnerAds", "android_appId");
        }
        String appName = moduleContext.optString("appName","");
        String oaId = moduleContext.optString("oaId","");
        String imei = moduleContext.optString("imei","");
        boolean debug = moduleContext.optBoolean("debug",false);
        TTCustomController controller = new TTCustomController();
        // An empty oaId or imei leaves the controller defaults in place: oaid and imei null,
        // phone-state use allowed.
        if (!TextUtils.isEmpty(oaId)){
            controller.oaid = oaId;
        }
        if (!TextUtils.isEmpty(imei)){
            controller.isImei = false;
            controller.imei = imei;
        }
        // Apart from appId, appName, debug and the controller, every builder option here is a
        // constant.
        TTAdSdk.init(context(), new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(appName)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(debug)
                .directDownloadNetworkType(4) //允许直接下载的网络状态
                .supportMultiProcess(false)  //是否支持多进程，true支持，false不支持
                .needClearTaskReset()
                .customController(controller)
                .build(),
                new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
                        // This is the only assignment of the mTTAdNative field that every show
                        // method loads through.
                        mTTAdNative = mTTAdManager.createAdNative(context());
                        String sdkVersion = mTTAdManager.getSDKVersion();
                        JSONObject result = new JSONObject();
                        try {
                            result.put("version",sdkVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sendMessage(moduleContext, true, 0, "onInitSdk", "onInit", result,true);
                    }
                    // On failure mTTAdNative stays unassigned, so later show calls cannot load;
                    // the SDK's code and message are forwarded with status false.
                    @Override
                    public void fail(int code, String msg) {
                        sendMessage(moduleContext, false, code, msg, "onInit", true);
                    }
                });
    }

    /**
     * 开屏广告
     */
    public void jsmethod_showSplashAD(final UZModuleContext moduleContext){
        // A call while a splash is loading or showing only reports onShowing. Otherwise the area
        // is sized to cover the status and navigation bars, a strip at the bottom is reserved for
        // a logo when one is given, an empty full-window container goes on screen, and the splash
        // ad is loaded into it.
        if (splashADShowing) {
            sendMessage(moduleContext, true, 0, "splashADShowing", "onShowing", true);
            return;
        }
        String posId  = moduleContext.optString("posId");
        String logo = moduleContext.optString("logo");
        splashADContainer = new RelativeLayout(context());
        RelativeLayout.LayoutParams imageParams;
        // Both bar heights come from the framework's dimen resources; a missing resource id (0)
        // counts as height 0.
        int statusBarHeightId = context().getResources().getIdentifier("status_bar_height","dimen","android");
        int statusBarHeight = statusBarHeightId > 0 ? context().getResources().getDimensionPixelSize(statusBarHeightId) : 0;
        int navigationBarHeightId = context().getResources().getIdentifier("navigation_bar_height","dimen","android");
        int navigationBarHeight = navigationBarHeightId > 0 ? context().getResources().getDimensionPixelSize(navigationBarHeightId) : 0;
        int splashWidth = width;
        // Example: a 1080x2160 window with a 72px status bar and a 126px navigation bar gives a
        // 1080x2358 splash area, and the logo strip is 1080 / 3 = 360px high.
        int splashHeight = height + statusBarHeight + navigationBarHeight;
        int logoHeight = splashWidth / 3;
        ImageView logoImage = new ImageView(context());
        imageParams =  new RelativeLayout.LayoutParams(splashWidth, logoHeight);
        // With those numbers a logo moves the strip to topMargin 2358 - 360 = 1998 and shrinks the
        // ad area to 1080x1998; an IOException thrown by guessInputStream skips the reduction, so
        // the ad keeps the full height.
        if (!TextUtils.isEmpty(logo)) {
            InputStream inputStream;
            try {
                inputStream = UZUtility.guessInputStream(makeRealPath(logo));
                // the logo takes the bottom of the screen, the ad gets the rest
                splashHeight -= logoHeight;
                imageParams.leftMargin = 0;
                imageParams.topMargin = splashHeight;
                logoImage.setLayoutParams(imageParams);
                logoImage.setBackgroundColor(Color.WHITE);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                logoImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // adContainer and its params are captured by the load callback and attached only once an
        // ad view exists, so a failed load leaves just the empty outer container.
        RelativeLayout adContainer = new RelativeLayout(context());
        RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(splashWidth, splashHeight);
        // The outer container is inserted before the request so the splash covers the page while
        // loading; every failure path below empties it.
        insertViewToCurWindow(splashADContainer,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        // The image size passed to the SDK is the area left after any logo strip, for example
        // 1080x1998 in the case above.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setImageAcceptedSize(splashWidth, splashHeight)
                .build();
        // Raised before the asynchronous load, so a repeated call during loading already gets
        // onShowing.
        splashADShowing = true;
        // 5000 is passed as loadSplashAd's timeout argument; onTimeout below is the path taken
        // when the SDK reports it expired.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // onError, onTimeout and a null ad end the same way: flag cleared, container emptied,
            // onError sent with the end flag; onTimeout and the null ad use code 0.
            @Override
            public void onError(int code, String message) {
                splashADShowing = false;
                splashADContainer.removeAllViews();
                sendMessage(moduleContext, false, code, message, "onError", true);
            }
            @Override
            public void onTimeout() {
                splashADShowing = false;
                splashADContainer.removeAllViews();
                sendMessage(moduleContext, false, 0, "广告超时", "onError", true);
            }
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    splashADShowing = false;
                    splashADContainer.removeAllViews();
                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }
                // The ad view goes into adContainer, which is added with the possibly reduced
                // height, so the strip below it stays free for the logo.
                View view = ad.getSplashView();
                adContainer.addView(view);
                splashADContainer.addView(adContainer,adContainerParams);
                // request_id from the ad's media extra info is copied into result, which every
                // later event of this splash carries.
                String token = (String) ad.getMediaExtraInfo().get("request_id");
                JSONObject result = new JSONObject();
                try {
                    result.put("request_id",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Click, skip and time-over each close the splash: flag cleared, container
                // emptied, onClosed sent; click and skip first send their own event with the flag
                // false.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", result, false);
                        splashADShowing = false;
                        splashADContainer.removeAllViews();
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClosed", result, true);
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result, false);
                    }
                    @Override
                    public void onAdSkip() {
                        sendMessage(moduleContext, true, 0, "onAdSkip", "onSkipped", result, false);
                        splashADShowing = false;
                        splashADContainer.removeAllViews();
                        sendMessage(moduleContext, true, 0, "onAdSkip", "onClosed", result, true);
                    }
                    @Override
                    public void onAdTimeOver() {
                        splashADShowing = false;
                        splashADContainer.removeAllViews();
                        sendMessage(moduleContext, true, 0, "onAdTimeOver", "onClosed", result, true);
                    }
                });
                // Added after the ad container, so in the RelativeLayout the logo is drawn above
                // it.
                if (!TextUtils.isEmpty(logo)) {
                    splashADContainer.addView(logoImage,imageParams);
                }
                // onLoad is sent only after the views and listeners are in place.
                sendMessage(moduleContext, true, 0, "onSplashAdLoad", "onLoad", result, false);
            }
        },5000);
    }

    /**
     * 横幅广告
     */
    public void jsmethod_showBannerAD(final UZModuleContext moduleContext){
        // Unlike most show methods, a call while a banner is up replaces it: the old container is
        // emptied and dropped before a new one is built. The default slot sits at the top-left,
        // full screen width and width / 6 high, e.g. 1080x180; a rect overrides all four values,
        // and optInt reads any missing key as 0.
        if (bannerADShowing) {
            bannerADShowing = false;
            bannerADContainer.removeAllViews();
            bannerADContainer = null;
        }
        String posId = moduleContext.optString("posId");
        int refresh = moduleContext.optInt("refresh", 30);
        JSONObject rect = moduleContext.optJSONObject("rect");
        int bannerX = 0;
        int bannerY = 0;
        int bannerWidth = width;
        int bannerHeight = bannerWidth / 6;
        if (rect != null) {
            bannerX = rect.optInt("x");
            bannerY = rect.optInt("y");
            bannerWidth = rect.optInt("w");
            bannerHeight = rect.optInt("h");
        }
        bannerADContainer = new RelativeLayout(context());
        RelativeLayout.LayoutParams bannerADContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerADContainerParams.leftMargin = bannerX;
        bannerADContainerParams.topMargin = bannerY;
        bannerADContainer.setLayoutParams(bannerADContainerParams);
        // The container is on screen at the given margins before the load starts; the ad view
        // enters it only on render success.
        insertViewToCurWindow(bannerADContainer,bannerADContainerParams);
        bannerADShowing = true;
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        // setAdCount(1) matches the code below, which uses only ads.get(0).
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, bannerHeight)
                .setImageAcceptedSize(600, 90)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!bannerADShowing) {//关闭后容器已释放
                    return;
                }
                bannerADShowing = false;
                bannerADContainer.removeAllViews();
                sendMessage(moduleContext,false,code,message,"onError",true);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!bannerADShowing) {//关闭后容器已释放
                    return;
                }
                // A null or empty list is handled like an error: flag cleared, container emptied,
                // onError with code 0.
                if (ads == null || ads.size() == 0){
                    bannerADShowing = false;
                    bannerADContainer.removeAllViews();
                    sendMessage(moduleContext,false, 0, "无广告资源", "onError", true);
                    return;
                }
                final TTNativeExpressAd ad = ads.get(0);
                String token = (String) ad.getMediaExtraInfo().get("request_id");
                final JSONObject result = new JSONObject();
                try {
                    result.put("request_id",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // refresh is in seconds; the default of 30 becomes 30000 here.
                ad.setSlideIntervalTime(refresh * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", result,false);
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result,false);
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (!bannerADShowing) {//关闭后容器已释放
                            return;
                        }
                        bannerADShowing = false;
                        bannerADContainer.removeAllViews();
                        sendMessage(moduleContext, false, code, msg, "onError", result,true);
                    }
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        if (!bannerADShowing) {//关闭后容器已释放
                            return;
                        }
                        bannerADContainer.addView(view);
                    }
                });

                // A dislike choice with enforce false empties the container and reports onClosed;
                // with enforce true nothing happens here.
                ad.setDislikeCallback(activity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (!enforce) {
                            bannerADContainer.removeAllViews();
                            sendMessage(moduleContext, true, 0, "onSelected", "onClosed", result,true);
                        }
                    }
                    @Override
                    public void onCancel() {}
                    @Override
                    public void onShow() {}
                });

                // The view reaches the screen only through onRenderSuccess; onLoad is sent as soon
                // as render() returns.
                ad.render();
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", result, false);
            }
        });
    }

    /**
     * Does nothing unless a banner is up or loading. Clearing the flag makes callbacks still in
     * flight return early, which matters because the container is set to null here; no reply is
     * sent.
     */
    public void jsmethod_closeBannerAD(UZModuleContext moduleContext){
        if (bannerADShowing) {
            bannerADShowing = false;
            bannerADContainer.removeAllViews();
            bannerADContainer = null;
        }
    }

    /**
     * 插屏广告
     */
    public void jsmethod_showInterstitialAD(final UZModuleContext moduleContext){
        // A call while an interstitial is loading or showing only reports onShowing. The slot is
        // the screen size unless rect gives w and h, with missing keys read as 0; x and y are not
        // read. The centered container inserted here only gets emptied on end events, while the ad
        // itself is presented on the activity after rendering.
        if (interstitialADShowing) {
            sendMessage(moduleContext, true, 0, "interstitialADShowing", "onShowing", true);
            return;
        }
        String posId = moduleContext.optString("posId");
        JSONObject rect = moduleContext.optJSONObject("rect");
        int interstitialWidth = width;
        int interstitialHeight = height;
        if (rect != null) {
            interstitialWidth = rect.optInt("w");
            interstitialHeight = rect.optInt("h");
        }
        interstitialADContainer = new RelativeLayout(context());
        RelativeLayout.LayoutParams interstitialADContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        interstitialADContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        interstitialADContainer.setLayoutParams(interstitialADContainerParams);
        insertViewToCurWindow(interstitialADContainer,interstitialADContainerParams);
        interstitialADShowing = true;
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(interstitialWidth, interstitialHeight)
                .setImageAcceptedSize(interstitialWidth, interstitialHeight)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                interstitialADShowing = false;
                interstitialADContainer.removeAllViews();
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // No ads: the same cleanup as onError, with code 0.
                if (ads == null || ads.size() == 0){
                    interstitialADShowing = false;
                    interstitialADContainer.removeAllViews();
                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }
                // Stored in the field so onRenderSuccess can call showInteractionExpressAd on this
                // ad.
                interstitialAD = ads.get(0);
                String token = (String) interstitialAD.getMediaExtraInfo().get("request_id");
                final JSONObject result = new JSONObject();
                try {
                    result.put("request_id",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This listener type adds onAdDismiss, which is the normal close path and the only
                // one here that sends onClosed.
                interstitialAD.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", result,false);
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result,false);
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        interstitialADShowing = false;
                        interstitialADContainer.removeAllViews();
                        sendMessage(moduleContext, false, code, msg, "onError", result,true);
                    }
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The ad is presented on the activity only after rendering has succeeded;
                        // a render failure goes to onRenderFail instead.
                        interstitialAD.showInteractionExpressAd(activity());
                    }
                    @Override
                    public void onAdDismiss() {
                        interstitialADShowing = false;
                        interstitialADContainer.removeAllViews();
                        sendMessage(moduleContext, true, 0, "onAdDismiss", "onClosed", result,true);
                    }
                });
                interstitialAD.render();
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", result, false);
            }
        });
    }

    /**
     * 全屏视频广告
     */
    public void jsmethod_showFullScreenVideoAD(final UZModuleContext moduleContext){
        // A call while a video is loading or showing only reports onShowing. The slot is the
        // screen size with orientation fixed at 1, and no container is used: the video is shown on
        // the activity from onFullScreenVideoCached(ad). The flag is cleared only by onError and
        // onAdClose.
        if (fullScreenVideoADShowing) {
            sendMessage(moduleContext, true, 0,"fullScreenVideoADShowing", "onShowing", true);
            return;
        }
        String posId = moduleContext.optString("posId");
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        fullScreenVideoADShowing = true;
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                fullScreenVideoADShowing = false;
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The listener is set here, before the cached callback shows the ad, so onShow and
                // later events reach the script.
                fullScreenVideoAD = ad;
                String token = (String) fullScreenVideoAD.getMediaExtraInfo().get("request_id");
                final JSONObject result = new JSONObject();
                try {
                    result.put("request_id",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fullScreenVideoAD.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result, false);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        sendMessage(moduleContext, true, 0, "onAdVideoBarClick", "onClicked", result, false);
                    }
                    @Override
                    public void onAdClose() {
                        fullScreenVideoADShowing = false;
                        sendMessage(moduleContext, true, 0, "onAdClose", "onClosed", result, true);
                    }
                    @Override
                    public void onVideoComplete() {
                        sendMessage(moduleContext, true, 0, "onVideoComplete", "onCompleted", result, false);
                    }
                    @Override
                    public void onSkippedVideo() {
                        sendMessage(moduleContext, true, 0, "onSkippedVideo", "onSkipped", result, false);
                    }
                });
                sendMessage(moduleContext, true, 0, "onFullScreenVideoAdLoad", "onLoad", result, false);
            }
            // The cached callback without an ad only reports onVideoCached; the overload that
            // receives the ad is the one that shows it.
            @Override
            public void onFullScreenVideoCached() {
                sendMessage(moduleContext, true, 0, "onFullScreenVideoCached", "onVideoCached", false);
            }
            // Shows with the GAME_GIFT_BONUS scene constant and a null scene name.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                ad.showFullScreenVideoAd(activity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }
        });
    }

    /**
     * 激励视频广告
     */
    public void jsmethod_showRewardVideoAD(final UZModuleContext moduleContext){
        // Follows the full-screen flow: onShowing on a repeat call, display from
        // onRewardVideoCached(ad). userId and mediaExtra go into the slot as given, and the
        // orientation follows the current configuration rather than a fixed value.
        if (rewardVideoADShowing) {
            sendMessage(moduleContext, true, 0, "rewardVideoADShowing", "onShowing", true);
            return;
        }
        String posId = moduleContext.optString("posId");
        String userId = moduleContext.optString("userId");
        String mediaExtra = moduleContext.optString("mediaExtra");
        int orientation = context().getResources().getConfiguration().orientation;
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(width, height)
                .setUserID(userId)
                .setOrientation(orientation)
                .setMediaExtra(mediaExtra)
                .build();
        rewardVideoADShowing = true;
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                rewardVideoADShowing = false;
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                rewardVideoAD = ad;
                String token = (String) rewardVideoAD.getMediaExtraInfo().get("request_id");
                final JSONObject result = new JSONObject();
                try {
                    result.put("request_id",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                rewardVideoAD.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result, false);
                    }
                    @Override
                    public void onAdVideoBarClick() {
                        sendMessage(moduleContext, true, 0, "onAdVideoBarClick", "onClicked", result, false);
                    }
                    // The flag is cleared only on close and on video error; skip and completion
                    // leave it set until onAdClose arrives.
                    @Override
                    public void onAdClose() {
                        rewardVideoADShowing = false;
                        sendMessage(moduleContext, true, 0, "onAdClose", "onClosed", result, true);
                    }
                    @Override
                    public void onVideoComplete() {
                        sendMessage(moduleContext, true, 0, "onVideoComplete", "onCompleted", result, false);
                    }
                    @Override
                    public void onVideoError() {
                        rewardVideoADShowing = false;
                        sendMessage(moduleContext, false, 0, "onVideoError", "onError", result, true);
                    }
                    // Only a verified reward sends onReward; amount, name, code and msg are not
                    // forwarded, and an unverified result sends nothing.
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                        if (rewardVerify){
                            sendMessage(moduleContext, true, 0, "onRewardVerify", "onReward", result, false);
                        }
                    }
                    @Override
                    public void onSkippedVideo() {
                        sendMessage(moduleContext, true, 0, "onSkippedVideo", "onSkipped", result, false);
                    }
                });
                sendMessage(moduleContext, true, 0, "onRewardVideoAdLoad", "onLoad", result, false);
            }
            @Override
            public void onRewardVideoCached() {
                sendMessage(moduleContext, true, 0, "onRewardVideoCached", "onVideoCached", false);
            }
            // Shown with the CUSTOMIZE_SCENES constant and the scene name scenes_test.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ad.showRewardVideoAd(activity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            }
        });
    }

    /**
     * 信息流广告
     */
    public void jsmethod_showNativeExpressAD(final UZModuleContext moduleContext){
        // A call while one is loading or showing only reports onShowing. Defaults are x 0, y 0,
        // screen width and height 0; rect overrides all four. The white container is inserted only
        // from onRenderSuccess, together with frameName, fixed and scroll, so nothing is on screen
        // until rendering succeeds.
        if (nativeExpressADShowing) {
            sendMessage(moduleContext, true, 0, "nativeExpressADShowing", "onShowing", true);
            return;
        }
        String posId = moduleContext.optString("posId");
        String frameName = moduleContext.optString("frameName", "");
        Boolean fixed = moduleContext.optBoolean("fixed", false);
        Boolean scroll = moduleContext.optBoolean("scroll", true);
        JSONObject rect = moduleContext.optJSONObject("rect");
        int nativeExpressWidth = width;
        int nativeExpressHeight = 0;
        int nativeExpressX = 0;
        int nativeExpressY = 0;
        if (rect != null) {
            nativeExpressX = rect.optInt("x");
            nativeExpressY = rect.optInt("y");
            nativeExpressWidth = rect.optInt("w");
            nativeExpressHeight = rect.optInt("h");
        }
        nativeExpressADContainer = new RelativeLayout(context());
        RelativeLayout.LayoutParams nativeExpressADContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativeExpressADContainerParams.leftMargin = nativeExpressX;
        nativeExpressADContainerParams.topMargin = nativeExpressY;
        nativeExpressADContainer.setLayoutParams(nativeExpressADContainerParams);
        nativeExpressADContainer.setBackgroundColor(Color.WHITE);
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(nativeExpressWidth, nativeExpressHeight)
                .build();
        // Raised before loading so closeNativeExpressAD can cancel a load in progress, after which
        // onNativeExpressAdLoad drops the result.
        nativeExpressADShowing = true;
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                nativeExpressADShowing = false;
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!nativeExpressADShowing) {//加载中已关闭
                    return;
                }
                // No ads: flag cleared and onError with code 0; the container was never inserted,
                // so there is nothing to empty.
                if (ads == null || ads.size() == 0){
                    nativeExpressADShowing = false;
                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }
                nativeExpressAD = ads.get(0);
                String token = (String) nativeExpressAD.getMediaExtraInfo().get("request_id");
                final JSONObject result = new JSONObject();
                try {
                    result.put("request_id", token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                nativeExpressAD.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", result,false);
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result,false);
                    }
                    // At this point the container has not been inserted, so a render failure only
                    // clears the flag and reports onError.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        nativeExpressADShowing = false;
                        sendMessage(moduleContext, false, code, msg, "onError", result, true);
                    }
                    // The container is emptied before the view is added, so it holds only this
                    // view when it is inserted.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        nativeExpressADContainer.removeAllViews();
                        nativeExpressADContainer.addView(view);
                        insertViewToCurWindow(nativeExpressADContainer, nativeExpressADContainerParams, frameName, fixed, scroll);
                    }
                });
                // Of the video events only completion is forwarded, as onCompleted.
                nativeExpressAD.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {}
                    @Override
                    public void onVideoError(int errorCode, int errorExtra) {}
                    @Override
                    public void onVideoAdStartPlay() {}
                    @Override
                    public void onVideoAdPaused() {}
                    @Override
                    public void onVideoAdContinuePlay() {}
                    @Override
                    public void onProgressUpdate(long current, long duration) {}
                    @Override
                    public void onVideoAdComplete() {
                        sendMessage(moduleContext, true, 0, "onVideoAdComplete", "onCompleted", result,false);
                    }
                    @Override
                    public void onClickRetry() {}
                });
                // A dislike choice with enforce false clears the flag, empties the container and
                // reports onClosed; the ad itself is not destroyed here.
                nativeExpressAD.setDislikeCallback(activity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (!enforce) {
                            nativeExpressADShowing = false;
                            nativeExpressADContainer.removeAllViews();
                            sendMessage(moduleContext, true, 0, "onSelected", "onClosed", result,true);
                        }
                    }
                    @Override
                    public void onCancel() {}
                    @Override
                    public void onShow() {}
                });
                nativeExpressAD.render();
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", result, false);
            }
        });
    }

    /**
     * Cancels a load or removes a shown ad: destroys the ad if one has arrived, clears the flag so
     * a late load result is dropped, and empties the container; no reply is sent.
     */
    public void jsmethod_closeNativeExpressAD(UZModuleContext moduleContext){
        if (nativeExpressADShowing) {
            if (nativeExpressAD != null) {//仍在加载时还没有广告
                nativeExpressAD.destroy();
            }
            nativeExpressADShowing = false;
            nativeExpressADContainer.removeAllViews();
        }
    }

    /**
     * Draw信息流广告
     */
    public void jsmethod_showDrawExpressAD(final UZModuleContext moduleContext){
        // A call while a draw ad is loading or showing acts as a close, with the same steps as
        // closeDrawExpressAD, and returns without a reply or a new load. Otherwise it follows the
        // native express flow: rect x and y set the container margins, the slot uses the screen
        // size, and the container is inserted with frameName, fixed and scroll only on render
        // success.
        if (drawExpressADShowing) {
            if (drawExpressAD != null) {//仍在加载时还没有广告
                drawExpressAD.destroy();
            }
            drawExpressADShowing = false;
            drawExpressADContainer.removeAllViews();
            return;
        }
        String posId = moduleContext.optString("posId");
        String frameName = moduleContext.optString("frameName", "");
        Boolean fixed = moduleContext.optBoolean("fixed", false);
        Boolean scroll = moduleContext.optBoolean("scroll", true);
        JSONObject rect = moduleContext.optJSONObject("rect");
        int drawExpressWidth = width;
        int drawExpressHeight = height;
        int drawExpressX = 0;
        int drawExpressY = 0;
        if (rect != null) {
            drawExpressX = rect.optInt("x");
            drawExpressY = rect.optInt("y");
            drawExpressWidth = rect.optInt("w");
            drawExpressHeight = rect.optInt("h");
        }
        drawExpressADContainer = new RelativeLayout(context());
        RelativeLayout.LayoutParams drawExpressADContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        drawExpressADContainerParams.leftMargin = drawExpressX;
        drawExpressADContainerParams.topMargin = drawExpressY;
        drawExpressADContainer.setLayoutParams(drawExpressADContainerParams);
        TTAdManager mTTAdManager = TTAdSdk.getAdManager();
        mTTAdManager.createAdNative(context());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        // Raised before loading so a close, or a repeated call, during the load makes
        // onNativeExpressAdLoad drop the result.
        drawExpressADShowing = true;
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                drawExpressADShowing = false;
                sendMessage(moduleContext, false, code, msg, "onError", true);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (!drawExpressADShowing) {//加载中已关闭
                    return;
                }
                // No ads: flag cleared and onError with code 0; the container has not been
                // inserted yet.
                if (ads == null || ads.isEmpty()) {
                    drawExpressADShowing = false;
                    sendMessage(moduleContext, false, 0, "无广告资源", "onError", true);
                    return;
                }
                drawExpressAD = ads.get(0);
                String token = (String) drawExpressAD.getMediaExtraInfo().get("request_id");
                final JSONObject result = new JSONObject();
                try {
                    result.put("request_id",token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A video error ends the ad: flag cleared and onError sent with code 0 and the end
                // flag; besides that, only completion is forwarded.
                drawExpressAD.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                    @Override
                    public void onVideoLoad() {}
                    @Override
                    public void onVideoError(int errorCode, int errorExtra) {
                        drawExpressADShowing = false;
                        sendMessage(moduleContext, false, 0, "onVideoError", "onError", result,true);
                    }
                    @Override
                    public void onVideoAdStartPlay() {}
                    @Override
                    public void onVideoAdPaused() {}
                    @Override
                    public void onVideoAdContinuePlay() {}
                    @Override
                    public void onProgressUpdate(long current, long duration) {}
                    @Override
                    public void onVideoAdComplete() {
                        sendMessage(moduleContext, true, 0, "onVideoAdComplete", "onCompleted", result,false);
                    }
                    @Override
                    public void onClickRetry() {}
                });
                drawExpressAD.setCanInterruptVideoPlay(true);
                drawExpressAD.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdClicked", "onClicked", result,false);
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        sendMessage(moduleContext, true, 0, "onAdShow", "onShow", result,false);
                    }
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        drawExpressADShowing = false;
                        sendMessage(moduleContext, false, code, msg, "onError", result, true);
                    }
                    // The view is added to the container and the container inserted in the same
                    // step, so the draw ad appears only once it has rendered.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        drawExpressADContainer.addView(view);
                        insertViewToCurWindow(drawExpressADContainer, drawExpressADContainerParams, frameName, fixed, scroll);
                    }
                });
                drawExpressAD.render();
                sendMessage(moduleContext, true, 0, "onNativeExpressAdLoad", "onLoad", result, false);
            }
        });
    }

    /**
     * Destroys the ad if it has arrived, clears the flag so a late load result is dropped, and
     * empties the container; no reply is sent.
     */
    public void jsmethod_closeDrawExpressAD(UZModuleContext moduleContext){
        if (drawExpressADShowing) {
            if (drawExpressAD != null) {//仍在加载时还没有广告
                drawExpressAD.destroy();
            }
            drawExpressADShowing = false;
            drawExpressADContainer.removeAllViews();
        }
    }

}
