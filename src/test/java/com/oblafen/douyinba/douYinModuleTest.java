/*
 * Drives douYinModule through the test host the way a page would, with Robolectric's media player
 * as the device player. setUp registers three media files. The helpers build the video JSON, send
 * a method and poll the recorded replies for its answer, and collect the listener's events. open()
 * also registers the listener and waits for the start video. The tests cover opening and refusals,
 * paging and gestures, button events, list edits and their index mapping, counts, visibility
 * options, playback, seeking, volume, screenshots, the cache and scaling.
 */
package com.oblafen.douyinba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblafen.fuzhu.Tiktok2Adapter;
import com.oblafen.videoplayer.player.VideoView;

import host.Host;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job through douYinModule as the host creates it, on Robolectric's player as the device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class douYinModuleTest {

    /**
     * The class name the host creates the module from; every call and module() go through it.
     */
    private static final String FEED = "com.oblafen.douyinba.douYinModule";
    private Host host;

    @Before
    public void setUp() {
        host = new Host().start();
        // Durations and widths come back from getDuration and getVideoSize in the tests: v1 runs
        // 6000 ms and is 1280 wide.
        host.media("/sdcard/v0.mp4", 3000, 720, 1280, -1, 0);
        host.media("/sdcard/v1.mp4", 6000, 1280, 720, 1000, 300);
        host.media("/sdcard/v2.mp4", 2000, 540, 960, -1, 0);
    }

    @After
    public void tearDown() throws Exception {
        // The result is not checked, so a test that already closed the player ends the same way.
        host.call(FEED, "closePlayer", "{}");
    }

    private static String video(int i, String extra) {
        return "{\"videoUrl\":\"/sdcard/v" + i + ".mp4\",\"likeCount\":\"" + i + "\",\"authorNameFormatStr\":\"@a" + i
                + "\",\"videoTitle\":\"#t" + i + "\"" + extra + "}";
    }

    /**
     * videos(0, 1, 2) joins three entries in that order; with no indexes the result is [].
     */
    private static String videos(int... indexes) {
        List<String> list = new ArrayList<>();
        for (int i : indexes) {
            list.add(video(i, ""));
        }
        return "[" + String.join(",", list) + "]";
    }

    /** Calls the method and waits for its first reply. */
    private JSONObject reply(String method, String json) throws Exception {
        // Only replies added after this count are searched, so an earlier answer to the same
        // method is never taken.
        int before = host.replies.size();
        host.call(FEED, method, json);
        // Polls up to 100 rounds of 15 ms, about 1.5 s of waiting, before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Host.Reply r : host.replies.subList(before, host.replies.size())) {
                // Replies that have an event key are listener events, not the answer, and are
                // skipped.
                if (r.method.equals(method) && !r.ret.has("event")) {
                    return r.ret;
                }
            }
            host.waitMs(15);
        }
        throw new AssertionError("no reply to " + method);
    }

    private void open(String json) throws Exception {
        // Both replies must report status 1. The 300 ms wait lets the start video reach onPrepared
        // before the test looks.
        assertEquals(1, reply("openPlayer", json).getInt("status"));
        assertEquals(1, reply("addEventListener", "{}").getInt("status"));
        host.waitMs(300);
    }

    private void open() throws Exception {
        // Starts at the middle one of three entries, so playNext and playPrevious lead to entries
        // 2 and 0.
        open("{\"startPlayIndex\":1,\"videos\":" + videos(0, 1, 2) + "}");
    }

    /** The events since the given reply count, as "event@curPage". */
    private List<String> events(int from) {
        List<String> events = new ArrayList<>();
        for (Host.Reply r : host.replies.subList(from, host.replies.size())) {
            // Buffering events are left out, so the lists compare only paging, preparation and
            // gesture events such as onPrepared@1.
            if (r.ret.has("event") && !r.ret.optString("event").startsWith("onBuffering")) {
                events.add(r.ret.optString("event") + "@" + r.ret.optInt("curPage"));
            }
        }
        return events;
    }

    private JSONObject entry(String json) throws Exception {
        // videoData comes back as a JSON string and is parsed a second time.
        return new JSONObject(reply("getVideoCountsAndDataByIndex", json).getString("videoData"));
    }

    private douYinModule module() throws Exception {
        return (douYinModule) host.module(FEED);
    }

    @Test
    public void openPlayerPlaysTheStartVideo() throws Exception {
        open();
        assertEquals(Arrays.asList("onPrepared@1"), events(0));
        // The state read while the start video plays is 3; after pause the tests read 4.
        assertEquals(3, reply("getCurrentPlayState", "{}").getInt("playState"));
        assertEquals("@a1", ((TextView) host.find("tv_nickname")).getText().toString());
    }

    @Test
    public void openPlayerRefusesNoVideosASecondOpenAndAForeignImage() throws Exception {
        // A call without a videos key is refused before anything opens.
        assertEquals("视频数据错误", reply("openPlayer", "{}").getString("error"));
        open();
        assertEquals("模块已打开", reply("openPlayer", "{\"videos\":" + videos(0) + "}").getString("error"));
        host.call(FEED, "closePlayer", "{}");
        assertEquals("分享按钮图片格式错误",
                reply("openPlayer", "{\"shareBtnImg\":\"fs://a.png\",\"videos\":" + videos(0) + "}").getString("error"));
        // A one-entry list with no startPlayIndex shows that entry.
        open("{\"videos\":" + videos(2) + "}");
        assertEquals(1, reply("getVideoCountsAndDataByIndex", "{}").getInt("totalCounts"));
        assertEquals("@a2", ((TextView) host.find("tv_nickname")).getText().toString());
    }

    @Test
    public void hideStopsAndShowAndCloseThenReopen() throws Exception {
        open();
        reply("hidePlayer", "{}");
        assertEquals("播放器未打开或不可见", reply("play", "{}").getString("error"));
        // openPlayer on a hidden player succeeds instead of reporting the module open, and the
        // state is then 4, as after pause.
        assertEquals(1, reply("openPlayer", "{\"videos\":" + videos(0) + "}").getInt("status"));
        assertEquals(4, reply("getCurrentPlayState", "{}").getInt("playState"));
        reply("closePlayer", "{}");
        // After closePlayer, playNext is refused, and a new open takes a fresh list.
        assertEquals("播放器未打开", reply("playNext", "{}").getString("error"));
        open("{\"videos\":" + videos(2) + "}");
        assertEquals(1, reply("getVideoCountsAndDataByIndex", "{}").getInt("totalCounts"));
    }

    @Test
    public void nextPreviousAndSwipesPlayTheComingPage() throws Exception {
        open();
        int from = host.replies.size();
        reply("playNext", "{}");
        // Each 800 ms wait covers the page change and the new video's preparation, so every move
        // reports onPageSelected and then onPrepared.
        host.waitMs(800);
        reply("playPrevious", "{}");
        host.waitMs(800);
        host.exec("swipe down");
        host.waitMs(800);
        // From entry 1, next gives 2, previous gives 1 back, and a downward swipe gives 0.
        assertEquals(Arrays.asList("onPageSelected@2", "onPrepared@2", "onPageSelected@1", "onPrepared@1",
                "onPageSelected@0", "onPrepared@0"), events(from));
        // The newest reply is the last event, and it carries the shown entry as itemData in a JSON
        // string.
        assertEquals("@a0", new JSONObject(host.replies.get(host.replies.size() - 1).ret.getString("itemData"))
                .getString("authorNameFormatStr"));
    }

    @Test
    public void gesturesReachTheListener() throws Exception {
        open();
        int from = host.replies.size();
        host.exec("tap quanpinLike");
        // Waiting past the platform's double-tap timeout lets the single tap be confirmed, and the
        // tap pauses the video.
        host.waitMs(400);
        assertEquals(4, reply("getCurrentPlayState", "{}").getInt("playState"));
        host.exec("doubletap quanpinLike");
        host.waitMs(400);
        host.exec("longpress quanpinLike");
        host.exec("swipe left");
        host.exec("swipe right");
        // The double tap reports onLikeBtnClick before onDoubleTap and leaves the entry liked; the
        // swipes report onMoveLeft and onMoveRight for the current page.
        assertEquals(Arrays.asList("onSingleTapConfirmed@1", "onLikeBtnClick@1", "onDoubleTap@1", "onLongPress@1",
                "onMoveLeft@1", "onMoveRight@1"), events(from));
        assertTrue(entry("{}").getBoolean("isLike"));
    }

    @Test
    public void buttonsReachTheListener() throws Exception {
        open();
        int from = host.replies.size();
        for (String button : new String[]{"iv_head", "iv_focus", "rl_like", "rl_like", "iv_comment", "iv_share",
                "music_note_layout", "tv_nickname", "tv_content", "marqueeTextView", "douy_meng_back_btn"}) {
            host.exec("tap " + button);
            // the like heart and the follow button animate before the next tap
            host.waitMs(button.equals("rl_like") || button.equals("iv_focus") ? 600 : 0);
        }
        assertEquals(Arrays.asList("onHeadClick@1", "onFollowBtnClick@1", "onLikeBtnClick@1", "onLikeBtnClick@1",
                "onCommonBtnClick@1", "onShareBtnClick@1", "onMusicBtnClick@1", "onAuthorNameClick@1",
                "onVideoTitleClick@1", "onMarqueeTextClick@1", "onBackBtnClick@1"), events(from));
        for (Host.Reply r : host.replies) {
            if (r.ret.optString("event").equals("onVideoTitleClick")) {
                // The title click tells the link mode and the matched text, here the hashtag #t1
                // of entry 1.
                assertEquals("Hashtag #t1", r.ret.getString("autoLinkMode") + " " + r.ret.getString("matchedText"));
            }
        }
        // The follow tap sets isFollowed, and the two like taps leave isLike false.
        assertTrue(entry("{}").getBoolean("isFollowed"));
        assertFalse(entry("{}").getBoolean("isLike"));
    }

    @Test
    public void aSwipeThatStartsOnTheCommentOrShareButtonIsNoTap() throws Exception {
        open();
        int from = host.replies.size();
        for (String button : new String[]{"iv_comment", "iv_share"}) {
            View view = host.find(button);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i <= 10; i++) {
                // Eleven events: a down, nine moves and an up, each 50 px higher than the last, so
                // the finger travels 500 px upward.
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                // The events go to the root view at the button's own spot plus 10 px, as a finger
                // landing on the button would.
                MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + 10,
                        at[1] + 10 - i * 50, 0);
                view.getRootView().dispatchTouchEvent(event);
                event.recycle();
                host.waitMs(10);
            }
            host.waitMs(800);
        }
        // Each drag pages forward instead of clicking: from entry 1 to 2, then from 2 on to 0.
        // Neither onCommonBtnClick nor onShareBtnClick appears.
        assertEquals(Arrays.asList("onPageSelected@2", "onPrepared@2", "onPageSelected@0", "onPrepared@0"), events(from));
    }

    @Test
    public void addKeepsTheShownVideoAndTheMappingFollowsAddAndDelete() throws Exception {
        open();
        reply("addVideoDatas", "{\"videos\":" + videos(0, 1) + "}");
        // old size 3, new size 5: the offset is the start of the shown cycle modulo lcm 15
        int position = ReflectionHelpers.getField(module(), "mCurPos");
        assertEquals((position - position % 3) % 15, douYinModule.mOffIndex);
        // The page still shows @a1 after the list grows from 3 to 5.
        assertEquals("@a1", entry("{}").getString("authorNameFormatStr"));
        assertEquals(5, reply("getVideoCountsAndDataByIndex", "{}").getInt("totalCounts"));
        // Valid indexes run from 0 to 4, so 5 is refused.
        assertEquals("index参数过大,视频数量为5", reply("delVideoByIndex", "{\"index\":5}").getString("error"));
        // -1 is accepted and removes one entry.
        reply("delVideoByIndex", "{\"index\":-1}");
        host.waitMs(300);
        // the page keeps the index it had, which now holds the next entry
        assertEquals("@a2", entry("{}").getString("authorNameFormatStr"));
        assertEquals(4, reply("getVideoCountsAndDataByIndex", "{}").getInt("totalCounts"));
        // an empty list, or an entry that is not an object, is refused and the list stays
        assertEquals("视频数据错误", reply("setVideoDatas", "{\"videos\":[]}").getString("error"));
        assertEquals("视频数据错误", reply("setVideoDatas", "{\"videos\":[" + video(2, "") + ",3]}").getString("error"));
        assertEquals(4, reply("getVideoCountsAndDataByIndex", "{}").getInt("totalCounts"));
        // A valid one-entry list replaces the old one and resets mOffIndex to 0.
        reply("setVideoDatas", "{\"videos\":" + videos(2) + "}");
        assertEquals(0, douYinModule.mOffIndex);
        // With one entry left, deleting it is refused.
        assertEquals("最后一个视频不能删除", reply("delVideoByIndex", "{\"index\":0}").getString("error"));
    }

    @Test
    public void lcmOfTwoSizes() {
        // 3 and 5 share no factor, so the result is 15. When one size divides the other, as 2 into
        // 4 or 3 into 6, the larger size is the answer.
        assertEquals(15, douYinModule.getLeastCommonMultiple(3, 5));
        assertEquals(4, douYinModule.getLeastCommonMultiple(4, 2));
        assertEquals(6, douYinModule.getLeastCommonMultiple(3, 6));
    }

    @Test
    public void countSettersChangeTheShownLabelAndCheckTheirText() throws Exception {
        open();
        assertEquals(1, reply("setLikeCount", "{\"likeCountStr\":\"99\"}").getInt("status"));
        // The label is read after a 15 ms wait, and the entry's likeCount changes with it.
        host.waitMs(15);
        assertEquals("99", ((TextView) host.find("tv_likecount")).getText().toString());
        assertEquals("99", entry("{}").getString("likeCount"));
        // A missing count key is refused, and so is a six-character count.
        assertEquals("commonCountStr参数错误", reply("setCommonCount", "{}").getString("error"));
        assertEquals("shareCountStr参数字符过长", reply("setShareCount", "{\"shareCountStr\":\"123456\"}").getString("error"));
    }

    @Test
    public void visibilitySwitches() throws Exception {
        open("{\"visibility\":{\"like\":false,\"back\":false},\"videos\":" + videos(0) + "}");
        // A hidden like button is INVISIBLE, not GONE, and setLikeCount is then refused.
        assertEquals(View.INVISIBLE, ((View) ReflectionHelpers.getField(module(), "mRootView")).findViewById(id("ll_like")).getVisibility());
        assertEquals("点赞按钮已设置不显示", reply("setLikeCount", "{\"likeCountStr\":\"1\"}").getString("error"));
        reply("closePlayer", "{}");
        String off = "\"authorHead\":false,\"like\":false,\"common\":false,\"share\":false,\"music\":false,"
                + "\"authorName\":false,\"vedioTitle\":false,\"marqueeText\":false,\"mutilClick\":false,"
                + "\"click\":false,\"back\":false";
        // a color that doesn't parse leaves the page without one
        open("{\"shareBtnImg\":\"widget://image/share.png\",\"visibility\":{" + off + "},\"videos\":["
                + video(0, ",\"placeHolderColor\":\"red-ish\"") + "]}");
        // With every option off, the adapter's static isAllBtnInVisibility is set and
        // uicontrolview is not in the page, while the state is still 3.
        assertTrue(Tiktok2Adapter.isAllBtnInVisibility);
        assertNull(((View) ReflectionHelpers.getField(module(), "mRootView")).findViewById(id("uicontrolview")));
        assertEquals(3, reply("getCurrentPlayState", "{}").getInt("playState"));
    }

    private int id(String name) {
        // Resolves a view id by name in the host page's package; getIdentifier gives 0 when no
        // such id exists.
        return host.page.getResources().getIdentifier(name, "id", host.page.getPackageName());
    }

    @Test
    public void playPauseReplay() throws Exception {
        open();
        reply("pause", "{}");
        assertEquals(4, reply("getCurrentPlayState", "{}").getInt("playState"));
        reply("play", "{}");
        host.waitMs(300);
        // replay starts over, so the position read right after it is under 100 ms.
        reply("replay", "{}");
        assertTrue(reply("getCurrentPosition", "{}").getLong("currentPosition") < 100);
    }

    @Test
    public void durationAndSizeFromThePlayerElseFromTheFile() throws Exception {
        // the file's metadata tells a width the player doesn't
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("/sdcard/v1.mp4"),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1281");
        assertEquals(1, reply("openPlayer", "{\"videos\":" + videos(1) + "}").getInt("status"));
        // not yet playing, so the player has no size: the file's metadata answers
        assertEquals(1281, reply("getVideoSize", "{}").getInt("width"));
        host.waitMs(300);
        // After 300 ms the player has prepared, and the duration and the width now come from it.
        assertEquals(6000, reply("getDuration", "{}").getLong("duration"));
        assertEquals(1280, reply("getVideoSize", "{}").getInt("width"));
    }

    @Test
    public void seekBounds() throws Exception {
        open();
        // open() plays v1, which lasts 6000 ms, so 4000 is inside it and the position read
        // afterwards is at least 4000.
        assertEquals(1, reply("seekTo", "{\"position\":4000}").getInt("status"));
        assertTrue(reply("getCurrentPosition", "{}").getLong("currentPosition") >= 4000);
        // 0 is refused as a position, and 6001 lies beyond the 6000 ms duration.
        assertEquals("position参数错误", reply("seekTo", "{\"position\":0}").getString("error"));
        assertEquals("position超出视频总时长", reply("seekTo", "{\"position\":6001}").getString("error"));
    }

    @Test
    public void countsAndDataByIndex() throws Exception {
        open();
        assertEquals("@a2", entry("{\"index\":2}").getString("authorNameFormatStr"));
        // With three entries the valid indexes are 0 to 2.
        assertEquals("index参数过大,当前视频数量为3", reply("getVideoCountsAndDataByIndex", "{\"index\":3}").getString("error"));
    }

    @Test
    public void volumeIsKeptForTheNextVideo() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        open();
        assertEquals("volume参数错误", reply("setVolume", "{\"volume\":2}").getString("error"));
        assertEquals(1, reply("setVolume", "{\"volume\":0.5}").getInt("status"));
        // The listener is set after open, so the first player it sees is the one created for the
        // next video.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        reply("playNext", "{}");
        host.waitMs(300);
        assertEquals(0.5f, players.get(0).getLeftVolume(), 0f);
        // The volume is held in VideoView's static mCurVolume, which carries it over to the new
        // player.
        assertEquals(0.5f, VideoView.mCurVolume, 0f);
    }

    @Test
    public void screenShotIsAJpegUnderFsScreenShot() throws Exception {
        open();
        String path = reply("doScreenShot", "{}").getString("screenShotPath");
        assertTrue(path.startsWith("fs://screenShot/") && path.endsWith(".jpg"));
        File file = new File(host.page.getFilesDir(), path.substring("fs://".length()));
        assertTrue(file.length() > 0);
    }

    @Test
    public void clearCacheEmptiesTheVideoCache() throws Exception {
        open();
        // A file placed under the cache's video-cache directory must be gone after clearCache.
        File cached = new File(host.page.getCacheDir(), "video-cache/a.mp4");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertEquals(1, reply("clearCache", "{}").getInt("status"));
        assertFalse(cached.exists());
    }

    @Test
    public void scaleTypeChangesTheRenderViewSize() throws Exception {
        open("{\"videos\":" + videos(0) + "}");
        host.waitMs(100);
        TextureView render = renderView(module().mVideoView);
        int fit = render.getHeight();
        // setScreenScaleType is sent twice without awaiting replies; the render height after the
        // second call must differ from the one measured first.
        host.call(FEED, "setScreenScaleType", "{}");
        host.call(FEED, "setScreenScaleType", "{}");
        host.waitMs(100);
        assertNotEquals(fit, render.getHeight());
    }

    /**
     * Depth-first search for the first TextureView in the tree; returns null when there is none.
     */
    private static TextureView renderView(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextureView found = renderView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addDataFillsTheFeedWithTheBundledEntries() throws Exception {
        open();
        // addData is called directly with null, and the list then holds 100 entries.
        module().addData(null);
        assertEquals(100, reply("getVideoCountsAndDataByIndex", "{}").getInt("totalCounts"));
    }
}
