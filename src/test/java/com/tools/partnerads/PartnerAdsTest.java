/*
 * Runs each PartnerAds method through the host and checks the sequence of reply types it sends
 * back, tapping the ad's controls by their text. Most tests first init with an appId and clear the
 * replies, so only the method's own replies are compared. The video and draw tests wait past the
 * 3000 ms video so it completes before the close. Other cases cover init from a feature setting,
 * init failure, an empty posId, a second splash while one shows, and ads closed before their load
 * arrives.
 */
package com.tools.partnerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job through PartnerAds as the host creates it, on the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartnerAdsTest {

    /**
     * Names the module for host.call and host.module.
     */
    private static final String ADS = "com.tools.partnerads.PartnerAds";

    private Host host;

    @Before
    public void setUp() {
        host = new Host().start();
    }

    @After
    public void tearDown() {
        // FEATURES is static, so clearing it keeps the appId feature set in
        // initSdkTakesTheAppIdFromTheFeature out of the other tests.
        UZModule.FEATURES.clear();
    }

    /** Inits the SDK with an appId, then makes the call; only the call's replies are kept. */
    private void show(String method, String json) throws Exception {
        host.call(ADS, "initSdk", "{\"appId\":\"5001\"}");
        host.replies.clear();
        host.call(ADS, method, json);
    }

    /**
     * Compares only each reply's type, in order; optString gives an empty string for a reply
     * without one.
     */
    private void assertTypes(String... types) {
        List<String> got = new ArrayList<>();
        for (Host.Reply reply : host.replies) {
            got.add(reply.ret.optString("type"));
        }
        assertEquals(Arrays.asList(types), got);
    }

    @Test
    public void initSdkTakesTheAppIdFromTheFeature() throws Exception {
        host.exec("feature partnerAds android_appId 5001");
        host.call(ADS, "initSdk", "{}");
        assertTypes("onInit");
        assertTrue(host.replies.get(0).ret.getBoolean("status"));
        // A status of true shows the appId came from the feature, since the call itself passes
        // none.
        assertFalse(host.replies.get(0).ret.getJSONObject("result").getString("version").isEmpty());
    }

    @Test
    public void splashWithLogoIsSkipped() throws Exception {
        show("showSplashAD", "{\"posId\":\"887001\",\"logo\":\"widget://image/logo.png\"}");
        host.waitMs(100);
        host.exec("tap Skip");
        host.waitMs(100);
        assertTypes("onLoad", "onShow", "onSkipped", "onClosed");
        // Each load makes a random request_id, so only its presence is checked.
        assertFalse(host.replies.get(0).ret.getJSONObject("result").getString("request_id").isEmpty());
    }

    @Test
    public void bannerIsClickedAndClosed() throws Exception {
        show("showBannerAD", "{\"posId\":\"945001\"}");
        host.waitMs(100);
        host.exec("tap AD");
        host.waitMs(100);
        host.exec("tap Close");
        host.waitMs(100);
        assertTypes("onLoad", "onShow", "onClicked", "onClosed");
    }

    @Test
    public void interstitialIsClosed() throws Exception {
        show("showInterstitialAD", "{\"posId\":\"946001\"}");
        host.waitMs(100);
        host.exec("tap Close");
        host.waitMs(100);
        assertTypes("onLoad", "onShow", "onClosed");
    }

    @Test
    public void fullScreenVideoRunsToItsEnd() throws Exception {
        show("showFullScreenVideoAD", "{\"posId\":\"947001\"}");
        // Waiting 3500 ms runs past the 3000 ms video, so the Close comes after onCompleted and is
        // not counted as a skip.
        host.waitMs(3500);
        host.exec("tap Close");
        host.waitMs(100);
        assertTypes("onLoad", "onVideoCached", "onShow", "onCompleted", "onClosed");
    }

    @Test
    public void rewardVideoRewards() throws Exception {
        show("showRewardVideoAD", "{\"posId\":\"948001\",\"userId\":\"u1\"}");
        host.waitMs(3500);
        host.exec("tap Close");
        host.waitMs(100);
        // There is no onSkipped because Close is tapped only after the video has ended.
        assertTypes("onLoad", "onVideoCached", "onShow", "onCompleted", "onReward", "onClosed");
    }

    @Test
    public void nativeExpressIsClosed() throws Exception {
        show("showNativeExpressAD", "{\"posId\":\"949001\"}");
        host.waitMs(100);
        host.exec("tap Close");
        host.waitMs(100);
        assertTypes("onLoad", "onShow", "onClosed");
    }

    @Test
    public void drawExpressCompletesAndIsClosed() throws Exception {
        show("showDrawExpressAD", "{\"posId\":\"950001\"}");
        host.waitMs(3500);
        // Closing after completion adds no reply of its own.
        host.call(ADS, "closeDrawExpressAD", "{}");
        assertTypes("onLoad", "onShow", "onCompleted");
        // The throw means no view with the text AD is left on screen.
        assertThrows(IllegalArgumentException.class, () -> host.find("AD"));
    }

    @Test
    public void anAdClosedWhileItLoadsStaysClosed() throws Exception {
        host.call(ADS, "initSdk", "{\"appId\":\"5001\"}");
        List<JSONObject> replies = new ArrayList<>();
        // Replies come to this local list through the context's callback.
        UZModuleContext context = new UZModuleContext(new JSONObject("{\"posId\":\"950001\"}"),
                (ret, keep) -> replies.add(ret));
        // no time passes between the calls, so every load is still on its way
        PartnerAds ads = (PartnerAds) host.module(ADS);
        ads.jsmethod_showBannerAD(context);
        ads.jsmethod_closeBannerAD(context);
        ads.jsmethod_showNativeExpressAD(context);
        ads.jsmethod_closeNativeExpressAD(context);
        ads.jsmethod_showDrawExpressAD(context);
        // Three draw shows with a single close: none of their loads may still put an ad on screen.
        ads.jsmethod_showDrawExpressAD(context);
        ads.jsmethod_showDrawExpressAD(context);
        ads.jsmethod_closeDrawExpressAD(context);
        host.waitMs(100);
        // No reply at all: a load that arrives after its close gives neither onLoad nor onShow.
        assertEquals(new ArrayList<>(), replies);
        assertThrows(IllegalArgumentException.class, () -> host.find("AD"));
    }

    @Test
    public void initSdkWithoutAppIdFails() throws Exception {
        host.call(ADS, "initSdk", "{}");
        assertTypes("onInit");
        assertFalse(host.replies.get(0).ret.getBoolean("status"));
    }

    @Test
    public void emptyPosIdGivesOnError() throws Exception {
        // An empty posId makes the load fail, which is reported as onError.
        show("showBannerAD", "{\"posId\":\"\"}");
        assertTypes("onError");
    }

    @Test
    public void secondSplashWhileShowingGivesOnShowing() throws Exception {
        show("showSplashAD", "{\"posId\":\"887001\"}");
        host.waitMs(100);
        host.call(ADS, "showSplashAD", "{\"posId\":\"887001\"}");
        // The second call answers onShowing instead of starting a new load while the first splash
        // is up.
        assertTypes("onLoad", "onShow", "onShowing");
    }
}
