/*
 * Runs a vertical, endlessly swipeable short-video player for a JavaScript host. Each jsmethod_
 * method reads its arguments from a UZModuleContext and answers with a JSON object holding status
 * 1, or status 0 and an error message. Opening the player parses the videos array into TiktokBean
 * entries on a worker thread. It then builds the pager and its adapter over the shared mVideoList
 * on the UI thread and plays by moving the single IjkVideoView into the page on screen. Pages use
 * virtual positions around a large middle value, each mapped back to a list index as (position -
 * mOffIndex) % size, and player, gesture and button callbacks report events to the context stored
 * by addEventListener.
 */
package com.oblafen.douyinba;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblafen.bean.TiktokBean;
import com.oblafen.douyinba.jiemian.like.LikeView;
import com.oblafen.fuzhu.Tiktok2Adapter;
import com.oblafen.render.TikTokRenderViewFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.oblafen.utils.DataUtil;
import com.oblafen.utils.Utils;
import com.oblafen.utils.cache.PreloadManager;
import com.oblafen.utils.cache.ProxyVideoCacheManager;
import com.oblafen.videoplayer.player.AbstractPlayer;
import com.oblafen.videoplayer.player.VideoView;
import com.oblafen.videoplayer.util.L;
import com.oblafen.widget.VerticalViewPager;
import com.oblafen.widget.component.UIControlView;
import com.oblafen.widget.controller.TikTokController;
import com.oblafen.widget.videoview.IjkVideoView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the player, like-view gesture, pager left/right and control-button listener
 * interfaces, so every one of those callbacks lands in this object and is turned into an event for
 * the script.
 */
public class douYinModule extends UZModule implements AbstractPlayer.PlayerEventListener, LikeView.OnGestureListener,
        VerticalViewPager.OnLeftOrRightListener, UIControlView.OnClickListener {

    /**
     * Middle of the int range, 1073741823, used as the base of the virtual page positions so the
     * user can swipe a very long way in either direction before reaching position 0 or the top of
     * the range.
     */
    private static final int STARTJIBIEINDEX = Integer.MAX_VALUE / 2;
    private UZModuleContext mModuleContext;
    private FrameLayout mRootView;
    protected IjkVideoView mVideoView;
    private VerticalViewPager mViewPager;
    private TikTokController mController;
    private Tiktok2Adapter mTiktok2Adapter;
    /**
     * Shared with Tiktok2Adapter, which receives this same list in its constructor. The list is
     * only cleared, appended to or trimmed and never reassigned, so the adapter sees each change
     * after notifyDataSetChanged.
     */
    private List<TiktokBean> mVideoList = new ArrayList<>();
    /**
     * Virtual position of the page that last received the player. Only startPlay sets it, and the
     * preload calls and onPageSelected compare against it.
     */
    private int mCurPos;
    /**
     * Index into the parsed list of the first video shown on open; it is added to the virtual base
     * to pick the starting page.
     */
    private int startPlayIndex;
    /**
     * Holds the latest videos argument so the worker thread started by open, set or add can read
     * it after the calling method has returned.
     */
    private JSONArray videosJsonArray;
    private int videoCount = 0;
    private RelativeLayout.LayoutParams rootLP;
    /**
     * Obtained on open and kept after close, which is why clearCache checks it for null rather
     * than checking mRootView.
     */
    private PreloadManager mPreloadManager;
    /**
     * Under ViewPager's meaning of this limit, one page on each side of the current one stays
     * attached, and those are the children startPlay and the count setters search.
     */
    public static final int OffscreenPageLimit = 1;//预加载的数量
    /**
     * Static, so the value outlives this instance and is shared by all of them; closePlayer and
     * setVideoDatas set it back to 0.
     */
    public static int mOffIndex = 0;//数据刷新重新赋值的偏移根据此值解析出显示的位置的视频
    /**
     * While false, startPlay maps a position with position % size and ignores mOffIndex.
     * addVideoDatas and delVideoByIndex set it once they have rebased the offset.
     */
    public boolean mIsAlreadyAdd = false;//是否已经刷新过数据
    private int mPreviousVideoSize = 0;//刷新前的视频大小
    private int mPreviousIndex = 0;//刷新前的当前显示视频的位置
    private JSONObject visibilityObj;
    private String mVideoBgImg = null;
    private MyOnAudioFocusChangeListener focusChangeListener;//打开时请求音频焦点所用，关闭时放弃
    /**
     * Kept in a field so the value worked out on the getDuration worker thread can be read by the
     * reply posted to the UI thread.
     */
    long duration;
    /**
     * Counter passed to setScreenScaleType. Each call hands over the current value and then raises
     * it by one, so successive calls pass 0, 1, 2 and so on.
     */
    int screenScaleType = 0;
    /**
     * Width in slot 0 and height in slot 1, filled by getVideoSize on a worker thread and read by
     * the reply posted to the UI thread.
     */
    int data[] = new int[2];

    //android 6.0以上需要动态申请权限
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    //请求状态码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Construction sets up the image loader and asks for storage permission. Player state is built
     * later, on each open.
     */
    public douYinModule(UZWebView webView) {
        super(webView);
        // Initializes the shared ImageLoader singleton with default settings, which the adapter
        // needs before it loads any cover or avatar image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
        try {
            //动态申请权限
            int permission = ActivityCompat.checkSelfPermission(context(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only write access is checked, but both storage permissions are requested. The result
            // arrives through onActivityResult-style callbacks that this class does not handle.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                //申请WRITE_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions((Activity) context(),
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            // Covers the cast of context() to Activity as well. A context that is not an Activity
            // makes the cast throw, and this catch only logs it.
            e.printStackTrace();
        }

    }

    /**
     * Opens the player, or reshows it if it is open but hidden. The reply comes later from the UI
     * thread, after the entries are parsed and the first page is set up.
     */
    public void jsmethod_openPlayer(final UZModuleContext moduleContext) {
        try {
            Log.i("douy", "mRootView == " + mRootView);
            // A view that is not INVISIBLE means the player is already open and showing, so the
            // call is refused. An INVISIBLE view, left by hidePlayer, is simply shown again and
            // answered with status 1.
            if (mRootView != null) {
                if (mRootView.getVisibility() != View.INVISIBLE) {
                    throw new Exception("模块已打开");
                } else {
                    mRootView.setVisibility(View.VISIBLE);
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", 1);
                        moduleContext.success(ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // No range check is done here. The value is added to the virtual base, so 0 through
            // size - 1 select an entry directly.
            startPlayIndex = moduleContext.optInt("startPlayIndex", 0);
            JSONObject rect = moduleContext.optJSONObject("rect");
            int x = 0;
            int y = 0;
            // MATCH_PARENT (-1) is the default for each size, so a missing rect or a rect missing
            // w or h fills the parent in that direction.
            int w = RelativeLayout.LayoutParams.MATCH_PARENT;
            int h = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (rect != null) {
                x = rect.optInt("x", 0);
                y = rect.optInt("y", 0);
                w = rect.optInt("w", RelativeLayout.LayoutParams.MATCH_PARENT);
                h = rect.optInt("h", RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            // An empty fixedOn inserts into the current window, and fixed defaults to true. Both
            // are handed to insertViewToCurWindow.
            final String fixedOn = moduleContext.optString("fixedOn");
            final boolean fixed = moduleContext.optBoolean("fixed", true);
            rootLP = new RelativeLayout.LayoutParams(w, h);
            rootLP.leftMargin = x;
            rootLP.topMargin = y;
            final String placeHolderImg = moduleContext.optString("placeHolderImg");
            final String shareBtnImg = moduleContext.optString("shareBtnImg");
            final String backBtnImg = moduleContext.optString("backBtnImg");
            final String commonBtnImg = moduleContext.optString("commonBtnImg");
            final String musicBgImg = moduleContext.optString("musicBgImg");
            // Defaults to null rather than an empty string, so initVideoView skips the background
            // image when the key is absent.
            mVideoBgImg = moduleContext.optString("videoBgImg", null);
            visibilityObj = moduleContext.optJSONObject("visibility");
            videosJsonArray = moduleContext.optJSONArray("videos");
            // Only a missing videos array is refused here. An empty array passes and fails later
            // when the start position divides by the list size.
            if (videosJsonArray == null) {
                throw new Exception("视频数据错误");
            }
            videoCount = videosJsonArray.length();

            // The preload manager is created or fetched before parsing so it exists when startPlay
            // asks it for the play URL.
            mPreloadManager = PreloadManager.getInstance(context());

            // JSON parsing runs off the UI thread; inflating and attaching views must happen on
            // the UI thread, so the second half is posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each missing key gets a default: null for strings, false for the flags,
                        // true for autoplay and looping, and -1 for scale types and vid. An entry
                        // that is not an object throws, and the loop stops with the entries parsed
                        // so far kept.
                        for (int i = 0; i < videoCount; i++) {
                            JSONObject json = videosJsonArray.getJSONObject(i);
                            TiktokBean tiktokBean = new TiktokBean();
                            tiktokBean.authorHeadUrl = json.optString("authorHeadUrl", null);
                            tiktokBean.isFollowed = json.optBoolean("isFollowed", false);
                            tiktokBean.authorNameFormatStr = json.optString("authorNameFormatStr", null);
                            tiktokBean.likeCount = json.optString("likeCount", null);
                            tiktokBean.isLike = json.optBoolean("isLike", false);
                            tiktokBean.commonCount = json.optString("commonCount", null);
                            tiktokBean.shareCount = json.optString("shareCount", null);
                            tiktokBean.musicImgUrl = json.optString("musicImgUrl", null);
                            tiktokBean.videoTitle = json.optString("videoTitle", null);
                            tiktokBean.marqueeText = json.optString("marqueeText", null);
                            tiktokBean.videoUrl = json.optString("videoUrl", null);
                            tiktokBean.previewImg = json.optString("previewImg", null);
                            tiktokBean.placeHolderColor = json.optString("placeHolderColor", null);
                            tiktokBean.placeHolderImg = json.optString("placeHolderImg", null);
                            tiktokBean.imageScaleType = json.optInt("imageScaleType", -1);
                            tiktokBean.videoScaleType = json.optInt("videoScaleType", -1);
                            tiktokBean.isAutoPlay = json.optBoolean("isAutoPlay", true);
                            tiktokBean.isLooping = json.optBoolean("isLooping", true);
                            tiktokBean.vid = json.optLong("vid", -1);
                            mVideoList.add(tiktokBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The UI half runs even when parsing stopped early, so the player opens with
                    // whatever entries were parsed.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                int douyinSource = UZResourcesIDFinder.getResLayoutID("meng_douy_activity_tiktok");
                                // Inflated with a null parent; its size and margins come from
                                // rootLP when it is inserted into the window.
                                mRootView = (FrameLayout) LayoutInflater.from(context()).inflate(douyinSource, null);
                                if (TextUtils.isEmpty(fixedOn)) {
                                    insertViewToCurWindow(mRootView, rootLP, "", fixed);
                                } else {
                                    insertViewToCurWindow(mRootView, rootLP, fixedOn, fixed);
                                }
                                // Must run before initVideoView and setCurrentItem, because it
                                // finds the pager, sets the adapter and throws on a badly formed
                                // image path. That exception lands in the catch below, which
                                // removes the view again.
                                initViewPager(placeHolderImg, backBtnImg, shareBtnImg, commonBtnImg, musicBgImg, visibilityObj);
                                initVideoView();
                                // Rounds the base down to a multiple of the list size, so the
                                // start page maps to startPlayIndex. Example: size 4 gives
                                // 1073741823 / 4 * 4 = 1073741820, plus startPlayIndex 2 =
                                // 1073741822, and 1073741822 % 4 = 2. With an empty list the
                                // division throws ArithmeticException, which the catch turns into
                                // a status 0 reply.
                                mViewPager.setCurrentItem(STARTJIBIEINDEX / mVideoList.size() * mVideoList.size() + startPlayIndex);
                                // Posted so it runs after the pager has laid out its pages.
                                // startPlay finds the target page among the pager's children and
                                // does nothing if that page is not there yet.
                                mViewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPlay(STARTJIBIEINDEX / mVideoList.size() * mVideoList.size() + startPlayIndex);
                                        AudioManager am = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
                                        focusChangeListener = new MyOnAudioFocusChangeListener();
                                        // Focus is requested only when other music is already
                                        // playing. The listener is stored in any case, so
                                        // closePlayer can pass the same instance to
                                        // abandonAudioFocus.
                                        if (am.isMusicActive()) {
                                            int result = am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                                            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                                Log.d("douy", "requestAudioFocus successfully.");
                                            } else {
                                                Log.d("douy", "requestAudioFocus failed.");
                                            }
                                        }
                                    }
                                });

                                JSONObject ret = new JSONObject();
                                try {
                                    ret.put("status", 1);
                                    moduleContext.success(ret, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (final Exception e) {
                                // Catches failures from view setup, including the bad image paths
                                // rejected by initViewPager and the division by an empty list
                                // size.
                                Log.i("douy", "=================e.toString()e.toString()=========== == " + e.toString());
                                // A refused open takes its view and entries out again, so the
                                // next open starts afresh.
                                if (mRootView != null) {
                                    removeViewFromCurWindow(mRootView);
                                    mRootView = null;
                                }
                                // Clearing the list matters because the parsed entries were
                                // appended to the shared list; without it, the next open would
                                // append to stale entries.
                                mVideoList.clear();
                                JSONObject ret = new JSONObject();
                                try {
                                    ret.put("error", e.getMessage());
                                    ret.put("status", 0);
                                    moduleContext.success(ret, false);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }).start();

        } catch (final Exception e) {
            // Reached for synchronous refusals only (already open, missing videos); failures in
            // the posted work answer from the inner catch instead.
            Log.i("douy", " jsmethod_initPlayer  e.toString()== " + e.toString());
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until the player exists and sends no reply.
     */
    public void jsmethod_setScreenScaleType(final UZModuleContext context) {
        if (mVideoView != null) {
            mVideoView.setScreenScaleType(screenScaleType++);
        }
    }

    /**
     * Moves one virtual page forward with animation. The resulting page selection starts playback
     * and fires onPageSelected, so nothing is played here directly.
     */
    public void jsmethod_playNext(UZModuleContext moduleContext) {
        try {
            if (mRootView == null) {
                throw new Exception("播放器未打开");
            }
            int mCurr = mViewPager.getCurrentItem();
            // Virtual positions start near the middle of the int range, so this test holds in
            // normal use and the step wraps through the list by the modulo mapping.
            if (mCurr >= 0) {
                mViewPager.setCurrentItem(mCurr + 1, true);
            }

            JSONObject ret = new JSONObject();
            try {
                ret.put("status", 1);
                moduleContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Moves one virtual page back. The greater-than-zero test keeps the pager from being asked for
     * position -1.
     */
    public void jsmethod_playPrevious(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null) {
                throw new Exception("播放器未打开");
            }
            int mCurr = mViewPager.getCurrentItem();
            if (mCurr > 0) {
                mViewPager.setCurrentItem(mCurr - 1, true);
            }

            JSONObject ret = new JSONObject();
            try {
                ret.put("status", 1);
                moduleContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Stores the context that every later event is sent to. A second call replaces the earlier
     * listener, and closePlayer drops it.
     */
    public void jsmethod_addEventListener(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null) {
                throw new Exception("播放器未打开");
            }
            mModuleContext = moduleContext;
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", 1);
                moduleContext.success(ret, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Hiding pauses playback and sets INVISIBLE instead of removing the view. openPlayer and
     * showPlayer read that state as open but hidden, while most data calls refuse while it holds.
     */
    public void jsmethod_hidePlayer(final UZModuleContext moduleContext) {
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            mRootView.setVisibility(View.INVISIBLE);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            // Answers status 1 even when there was nothing to hide.
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only makes the view visible again; the video paused by hidePlayer stays paused until play is
     * called.
     */
    public void jsmethod_showPlayer(final UZModuleContext moduleContext) {
        if (mRootView != null && mRootView.getVisibility() == View.INVISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears the player down so the next open rebuilds it from scratch. Exceptions during teardown
     * are swallowed, and the caller always gets status 1.
     */
    public void jsmethod_closePlayer(final UZModuleContext moduleContext) {
        try {
            if (mRootView != null) {
                // The view is taken out of the window first, then preloading is cancelled and the
                // player is released before references are dropped.
                removeViewFromCurWindow(mRootView);
                mPreloadManager.removeAllPreloadTask();
                mRootView = null;
                mVideoView.release();
                mVideoView = null;
                // Static fields outlive this instance, so the volume and the adapter's button
                // visibility flag are set back to their starting values here.
                VideoView.mCurVolume = -1;
                mViewPager = null;
                mTiktok2Adapter = null;
                mVideoList.clear();
                mController = null;
                videosJsonArray = null;
                visibilityObj = null;
                mModuleContext = null;
                mIsAlreadyAdd = false;//是否已经刷新过数据
                mOffIndex = 0;//数据刷新重新赋值的偏移根据此值解析出显示的位置的视频
                mPreviousIndex = 0;
                mPreviousVideoSize = 0;
                Tiktok2Adapter.isAllBtnInVisibility = true;
                // Abandoning needs the same listener instance that requested focus, which is why
                // it was kept in a field.
                if (focusChangeListener != null) {//放弃打开时请求的音频焦点
                    ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusChangeListener);
                }
            }
        } catch (Exception e) {

        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole list while the pager keeps its current virtual position. The reply is
     * sent from the UI thread once the new list is in place, or from the worker thread if parsing
     * fails.
     */
    public void jsmethod_setVideoDatas(final UZModuleContext moduleContext) {
        try {
            // Both a closed and a hidden player are refused, since the swap touches the pager and
            // the playing view.
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                videosJsonArray = moduleContext.optJSONArray("videos");
                // An empty list is refused as well: every position-to-index mapping divides by its
                // size.
                if (videosJsonArray == null || videosJsonArray.length() == 0) {
                    throw new Exception("视频数据错误");
                }
                videoCount = videosJsonArray.length();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The entries are parsed on this worker thread and replace the list on the
                        // UI thread. The pager keeps its virtual position, and with mOffIndex reset
                        // to 0 that position maps to position % new size.
                        final List<TiktokBean> videoList = new ArrayList<>();
                        try {
                            for (int i = 0; i < videoCount; i++) {
                                JSONObject json = videosJsonArray.getJSONObject(i);
                                TiktokBean tiktokBean = new TiktokBean();
                                tiktokBean.authorHeadUrl = json.optString("authorHeadUrl", null);
                                tiktokBean.isFollowed = json.optBoolean("isFollowed", false);
                                tiktokBean.authorNameFormatStr = json.optString("authorNameFormatStr", null);
                                tiktokBean.likeCount = json.optString("likeCount", null);
                                tiktokBean.isLike = json.optBoolean("isLike", false);
                                tiktokBean.commonCount = json.optString("commonCount", null);
                                tiktokBean.shareCount = json.optString("shareCount", null);
                                tiktokBean.musicImgUrl = json.optString("musicImgUrl", null);
                                tiktokBean.videoTitle = json.optString("videoTitle", null);
                                tiktokBean.marqueeText = json.optString("marqueeText", null);
                                tiktokBean.videoUrl = json.optString("videoUrl", null);
                                tiktokBean.previewImg = json.optString("previewImg", null);
                                tiktokBean.placeHolderColor = json.optString("placeHolderColor", null);
                                tiktokBean.placeHolderImg = json.optString("placeHolderImg", null);
                                tiktokBean.imageScaleType = json.optInt("imageScaleType", -1);
                                tiktokBean.videoScaleType = json.optInt("videoScaleType", -1);
                                tiktokBean.isAutoPlay = json.optBoolean("isAutoPlay", true);
                                tiktokBean.isLooping = json.optBoolean("isLooping", true);
                                tiktokBean.vid = json.optLong("vid", -1);
                                videoList.add(tiktokBean);
                            }
                            // Reset so a later reference to the start index does not point past
                            // the new list.
                            startPlayIndex = 0;

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // The shared list is emptied and refilled in place rather than
                                    // replaced, because the adapter holds this same list object.
                                    mVideoList.clear();
                                    mVideoList.addAll(videoList);
                                    // Posting, even with zero delay, runs startPlay after this
                                    // runnable has finished, so the adapter has already been told
                                    // about the new list before playback moves.
                                    mViewPager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startPlay(mViewPager.getCurrentItem());
                                        }
                                    }, 0);
                                    mIsAlreadyAdd = false;//是否已经刷新过数据
                                    mOffIndex = 0;//数据刷新重新赋值的偏移根据此值解析出显示的位置的视频
                                    mPreviousIndex = 0;
                                    mPreviousVideoSize = 0;
                                    // Called here as in delVideoByIndex when the current entry is
                                    // removed, since the entry on the current page changes on a
                                    // data swap too.
                                    mTiktok2Adapter.setmIsDelCur(0);
                                    mTiktok2Adapter.notifyDataSetChanged();
                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("status", 1);
                                        moduleContext.success(ret, true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An entry that is not an object refuses the call and keeps the list.
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("error", "视频数据错误");
                                ret.put("status", 0);
                                moduleContext.success(ret, true);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Appends entries and rebases mOffIndex so the page on screen keeps showing the same entry.
     * Its reply comes from the UI thread, or from the worker thread if parsing fails.
     */
    public void jsmethod_addVideoDatas(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                videosJsonArray = moduleContext.optJSONArray("videos");
                if (videosJsonArray == null) {
                    throw new Exception("视频数据错误");
                }
                videoCount = videosJsonArray.length();
                // Recorded before the append, because the rebase below needs both the old and the
                // new size.
                mPreviousVideoSize = mVideoList.size();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<TiktokBean> videoList = new ArrayList<>();
                        try {
                            for (int i = 0; i < videoCount; i++) {
                                JSONObject json = videosJsonArray.getJSONObject(i);
                                TiktokBean tiktokBean = new TiktokBean();
                                tiktokBean.authorHeadUrl = json.optString("authorHeadUrl", null);
                                tiktokBean.isFollowed = json.optBoolean("isFollowed", false);
                                tiktokBean.authorNameFormatStr = json.optString("authorNameFormatStr", null);
                                tiktokBean.likeCount = json.optString("likeCount", null);
                                tiktokBean.isLike = json.optBoolean("isLike", false);
                                tiktokBean.commonCount = json.optString("commonCount", null);
                                tiktokBean.shareCount = json.optString("shareCount", null);
                                tiktokBean.musicImgUrl = json.optString("musicImgUrl", null);
                                tiktokBean.videoTitle = json.optString("videoTitle", null);
                                tiktokBean.marqueeText = json.optString("marqueeText", null);
                                tiktokBean.videoUrl = json.optString("videoUrl", null);
                                tiktokBean.previewImg = json.optString("previewImg", null);
                                tiktokBean.placeHolderColor = json.optString("placeHolderColor", null);
                                tiktokBean.placeHolderImg = json.optString("placeHolderImg", null);
                                tiktokBean.imageScaleType = json.optInt("imageScaleType", -1);
                                tiktokBean.videoScaleType = json.optInt("videoScaleType", -1);
                                tiktokBean.isAutoPlay = json.optBoolean("isAutoPlay", true);
                                tiktokBean.isLooping = json.optBoolean("isLooping", true);
                                tiktokBean.vid = json.optLong("vid", -1);
                                videoList.add(tiktokBean);
                            }
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // Entries are appended only after every one parsed, so a
                                    // failing entry leaves the list unchanged.
                                    mVideoList.addAll(videoList);
                                    mIsAlreadyAdd = true;
                                    // Uses mCurPos, the page that last received the player, rather
                                    // than the pager's current item.
                                    mPreviousIndex = mCurPos;
                                    int mVideSize = mVideoList.size();
                                    int lcm = getLeastCommonMultiple(mPreviousVideoSize, mVideSize);
                                    // Rebase the offset so the page on screen keeps showing the
                                    // same entry after the list size changes. mPreviousIndex minus
                                    // its old index is the start of a cycle, and that start taken
                                    // modulo the lcm of the old and new sizes is a multiple of the
                                    // new size away from it. Example: old size 3, new size 5,
                                    // mCurPos 1073741824, mOffIndex 0. The old index is 1, the
                                    // cycle start is 1073741823, the lcm is 15, the new mOffIndex
                                    // is 1073741823 % 15 = 3, and (1073741824 - 3) % 5 = 1 again.
                                    // The index is kept only while it is below the new size.
                                    mOffIndex = (mPreviousIndex - (mPreviousIndex - mOffIndex) % mPreviousVideoSize) % lcm;

                                    // Rebinding after the offset change makes each attached page
                                    // read its entry with the new mapping.
                                    mTiktok2Adapter.notifyDataSetChanged();

                                    JSONObject ret = new JSONObject();
                                    try {
                                        ret.put("status", 1);
                                        moduleContext.success(ret, true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An entry that is not an object refuses the call and appends nothing.
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("error", "视频数据错误");
                                ret.put("status", 0);
                                moduleContext.success(ret, true);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Removes one entry, either the one on screen (index -1) or one by list index. The current
     * page keeps its old index under the new size, and playback is restarted on it.
     */
    public void jsmethod_delVideoByIndex(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                int mVideSize = mVideoList.size();//必须先记录，很重要
                // -2 is the default for a missing argument, and anything at or below it is
                // refused; -1 is the only negative value with a meaning.
                int tempIndex = moduleContext.optInt("index", -2);
                if (tempIndex <= -2) {
                    throw new Exception("index参数未传");
                }
                // Refused at size 1 because an empty list would leave every position-to-index
                // mapping dividing by zero.
                if (mVideSize == 1) {
                    throw new Exception("最后一个视频不能删除");
                }
                // Worked out with the size before removal. Example: size 4, mOffIndex 0, current
                // item 1073741822 gives 1073741822 % 4 = 2.
                final int curIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                //删除刷新删除当前播放的
                if (tempIndex == -1) {
                    mPreviousVideoSize = mVideoList.size();
                    mVideoList.remove(curIndex);
                    mTiktok2Adapter.setmIsDelCur(0);

                } else if (tempIndex < mVideSize) {
                    mPreviousVideoSize = mVideoList.size();
                    mVideoList.remove(tempIndex);

                    // The adapter is told only when the removed entry is the one on screen;
                    // removing any other index leaves that call out.
                    if (curIndex == tempIndex) {
                        mTiktok2Adapter.setmIsDelCur(0);
                    }
                } else {
                    // Any index from the size upward is refused before anything is removed, so the
                    // list and the offset stay as they were.
                    throw new Exception("index参数过大,视频数量为" + mVideoList.size());
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        mIsAlreadyAdd = true;
                        mPreviousIndex = mCurPos;
                        int mVideSize = mVideoList.size();
                        int lcm = getLeastCommonMultiple(mPreviousVideoSize, mVideSize);
                        // Same rebasing as in addVideoDatas, run after the removal.
                        // mPreviousVideoSize is the size before removal, so the index carried over
                        // is the one the current page had before the delete.
                        mOffIndex = (mPreviousIndex - (mPreviousIndex - mOffIndex) % mPreviousVideoSize) % lcm;
                        mTiktok2Adapter.notifyDataSetChanged();
                        // Restarts playback on the same virtual page, which now maps to the entry
                        // that moved into the removed one's index, or to the same entry if a
                        // different one was removed.
                        startPlay(mViewPager.getCurrentItem());
                    }
                });
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }

        // Status 1 is sent here right after the UI work is queued, not after it has run.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the like count text on the page on screen and in its entry. Text longer than five
     * characters is refused, as is a call made while visibility turns the like button off.
     */
    public void jsmethod_setLikeCount(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                final String likeCountStr = moduleContext.optString("likeCountStr", "");
                if (TextUtils.isEmpty(likeCountStr)) {
                    throw new Exception("likeCountStr参数错误");
                }
                if (likeCountStr.length() > 5) {
                    throw new Exception("likeCountStr参数字符过长");
                }
                // The button counts as shown when visibility is absent or its like key is missing
                // or true; only an explicit false refuses.
                if (!(visibilityObj == null || (visibilityObj.optBoolean("like", true)))) {
                    throw new Exception("点赞按钮已设置不显示");
                }

                int mCurrentItem = mViewPager.getCurrentItem();
                int mVideSize = mVideoList.size();
                // The entry is looked up so its likeCount can be updated too; otherwise a page
                // rebound later would show the old count.
                final int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                TiktokBean bean = mVideoList.get(mCurIndex);
                int count = mViewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mViewPager.getChildAt(i);
                    final Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) view.getTag();
                    // Holders store virtual positions, so they are compared with the pager's
                    // current item, not with the list index. If no attached page matches, nothing
                    // changes, but status 1 is still returned.
                    if (viewHolder.mPosition == mCurrentItem) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                viewHolder.uiControlView.setmLikeCountTVText(likeCountStr);
                                bean.likeCount = likeCountStr;
                            }
                        });
                        break;
                    }
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLikeCount for the comment count. It is guarded by the common visibility key
     * and writes both the on-screen text and commonCount.
     */
    public void jsmethod_setCommonCount(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                final String commonCountStr = moduleContext.optString("commonCountStr", "");
                if (TextUtils.isEmpty(commonCountStr)) {
                    throw new Exception("commonCountStr参数错误");
                }
                if (commonCountStr.length() > 5) {
                    throw new Exception("commonCountStr参数字符过长");
                }
                if (!(visibilityObj == null || (visibilityObj.optBoolean("common", true)))) {
                    throw new Exception("评论按钮已设置不显示");
                }

                int mCurrentItem = mViewPager.getCurrentItem();
                int mVideSize = mVideoList.size();
                final int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                TiktokBean bean = mVideoList.get(mCurIndex);
                int count = mViewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mViewPager.getChildAt(i);
                    final Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) view.getTag();
                    if (viewHolder.mPosition == mCurrentItem) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                viewHolder.uiControlView.setmCommonTVText(commonCountStr);
                                bean.commonCount = commonCountStr;
                            }
                        });
                        break;
                    }
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLikeCount for the share count. It is guarded by the share visibility key
     * and writes both the on-screen text and shareCount.
     */
    public void jsmethod_setShareCount(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                final String shareCountStr = moduleContext.optString("shareCountStr", "");
                if (TextUtils.isEmpty(shareCountStr)) {
                    throw new Exception("shareCountStr参数错误");
                }
                if (shareCountStr.length() > 5) {
                    throw new Exception("shareCountStr参数字符过长");
                }
                if (!(visibilityObj == null || (visibilityObj.optBoolean("share", true)))) {
                    throw new Exception("分享按钮已设置不显示");
                }

                int mCurrentItem = mViewPager.getCurrentItem();
                int mVideSize = mVideoList.size();
                final int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                TiktokBean bean = mVideoList.get(mCurIndex);
                int count = mViewPager.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mViewPager.getChildAt(i);
                    final Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) view.getTag();
                    if (viewHolder.mPosition == mCurrentItem) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                viewHolder.uiControlView.setShareTVText(shareCountStr);
                                bean.shareCount = shareCountStr;
                            }
                        });
                        break;
                    }
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the current video only if it is not already playing; a playing video is left as is
     * and the call still answers status 1.
     */
    public void jsmethod_play(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else if (mVideoView != null && !mVideoView.isPlaying()) {
                mVideoView.start();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a playing video; pausing an already paused one is a no-op with status 1.
     */
    public void jsmethod_pause(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else if (mVideoView != null && mVideoView.isPlaying()) {
                Log.i("douy", "============mVideoView.isPlaying()======  ");
                mVideoView.pause();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A stopped or paused player is started before replay(true) is called, so the call works from
     * any of those states.
     */
    public void jsmethod_replay(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.replay(true);
            } else {
                mVideoView.start();
                mVideoView.replay(true);
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", 1);
            moduleContext.success(ret, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers with the current video's length in milliseconds. It asks the player first and falls
     * back to reading the file or URL metadata on a worker thread.
     */
    public void jsmethod_getDuration(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int mVideSize = mVideoList.size();
                        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                        TiktokBean bean = mVideoList.get(mCurIndex);
                        if (mVideoView != null) {
                            // The player reports 0 before it has prepared the media, which is what
                            // sends the lookup to MediaMetadataRetriever.
                            duration = mVideoView.getDuration();
                            if (duration == 0) {
                                // Slot 0 of the returned array holds the duration in milliseconds;
                                // the helper sets it to 0 on any failure, which is turned into the
                                // error reply.
                                Float videoWidthAndHeightAndVideoTimes[] = getVideoWidthAndHeightAndVideoTimes(bean.videoUrl);
                                if (videoWidthAndHeightAndVideoTimes[0] != null && videoWidthAndHeightAndVideoTimes[0] != 0) {
                                    duration = videoWidthAndHeightAndVideoTimes[0].longValue(); //ms
                                } else {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            JSONObject ret = new JSONObject();
                                            try {
                                                ret.put("error", "获取视频时长失败");
                                                ret.put("status", 0);
                                                moduleContext.success(ret, true);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Returns so that only the error reply is sent, not the
                                    // duration reply below as well.
                                    return;
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                JSONObject ret = new JSONObject();
                                try {
                                    ret.put("duration", duration);
                                    ret.put("status", 1);
                                    moduleContext.success(ret, true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();

            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
    }

    /**
     * Answers with the current video's width and height. It asks the player first and falls back
     * to metadata on a worker thread, in the same way as getDuration.
     */
    public void jsmethod_getVideoSize(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int mVideSize = mVideoList.size();
                        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                        TiktokBean bean = mVideoList.get(mCurIndex);
                        if (mVideoView != null) {
                            // A width of 0 from the player means it has no size yet, which starts
                            // the metadata lookup.
                            data = mVideoView.getVideoSize();
                            Log.i("douy", "============data[0]======  " + data[0]);
                            if (data[0] == 0) {
                                Float videoWidthAndHeightAndVideoTimes[] = getVideoWidthAndHeightAndVideoTimes(bean.videoUrl);
                                // Slots 1 and 2 of the helper's array hold width and height; a
                                // width of 0 means the lookup failed.
                                if (videoWidthAndHeightAndVideoTimes[1] != null && videoWidthAndHeightAndVideoTimes[1] != 0) {
                                    data[0] = videoWidthAndHeightAndVideoTimes[1].intValue();
                                    data[1] = videoWidthAndHeightAndVideoTimes[2].intValue();

                                } else {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            JSONObject ret = new JSONObject();
                                            try {
                                                ret.put("error", "获取视频宽高失败");
                                                ret.put("status", 0);
                                                moduleContext.success(ret, true);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                JSONObject ret = new JSONObject();
                                try {
                                    ret.put("width", data[0]);
                                    ret.put("height", data[1]);
                                    ret.put("status", 1);
                                    moduleContext.success(ret, true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
    }

    /**
     * Seeks the current video to a position in milliseconds, the unit getDuration reports. A
     * paused video is started first so the seek is followed by playback.
     */
    public void jsmethod_seekTo(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                long position = moduleContext.optLong("position", 0);
                // 0 is the default for a missing argument, so a missing value and a seek to the
                // very start are both refused.
                if (position <= 0) {
                    throw new Exception("position参数错误");
                }
                Log.i("douy", "============position123456======  " + position);
                if (mVideoView != null) {
                    boolean isInPlaybackState = mVideoView.isInPlaybackState();
                    if (!isInPlaybackState) {
                        throw new Exception("播放器不处于播放状态");
                    } else {
                        long duration = mVideoView.getDuration();
                        // The upper bound is checked only when the player knows the duration; with
                        // a reported 0 any positive position passes.
                        if (duration != 0 && position > duration) {
                            throw new Exception("position超出视频总时长");
                        }
                    }

                    if (!isInPlaybackState) {
                        throw new Exception("播放器不处于播放状态");
                    } else {
                        // Starting before seeking means a paused video resumes from the new
                        // position instead of staying paused.
                        if (!(mVideoView.isPlaying())) {
                            mVideoView.start();
                        }
                        mVideoView.seekTo(position);
                        Log.i("douy", "============ seekToseekToseekTo======  ");
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("status", 1);
                            moduleContext.success(ret, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (final Exception e) {
            Log.i("douy", "============ e.toString()  e.toString() ======  " + e.toString());
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
    }

    /**
     * Answers with the player's current position in milliseconds, and only while it is in a
     * playback state.
     */
    public void jsmethod_getCurrentPosition(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                boolean isInPlaybackState = mVideoView.isInPlaybackState();
                if (!isInPlaybackState) {
                    throw new Exception("播放器不处于播放状态");
                }
                long currentPosition = 0;
                if (mVideoView != null) {
                    currentPosition = mVideoView.getCurrentPosition();
                }
                JSONObject ret = new JSONObject();
                try {
                    ret.put("currentPosition", currentPosition);
                    ret.put("status", 1);
                    moduleContext.success(ret, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
    }

    /**
     * Returns the player's raw integer state, the same value compared against
     * VideoView.STATE_PREPARED in doScreenShot.
     */
    public void jsmethod_getCurrentPlayState(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {

                int currentPlayState = mVideoView.getCurrentPlayState();
                JSONObject ret = new JSONObject();
                try {
                    ret.put("playState", currentPlayState);
                    ret.put("status", 1);
                    moduleContext.success(ret, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return;
        }
    }

    /**
     * Returns the entry count and one entry as text. Unlike most calls it works while the player
     * is hidden, because it only checks that the view exists.
     */
    public void jsmethod_getVideoCountsAndDataByIndex(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null) {
                throw new Exception("播放器未打开");
            } else {
                int mVideSize = mVideoList.size();//必须先记录，很重要
                // -999 marks a missing index, and then the entry on screen is used. Any other
                // value is taken as a list index and range-checked below.
                int tempIndex = moduleContext.optInt("index", -999);
                final int curIndex;
                if (tempIndex == -999) {
                    curIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
                } else {
                    curIndex = tempIndex;
                }
                if (curIndex <= -1) {
                    throw new Exception("index参数小于0");
                }
                if (curIndex >= mVideSize) {
                    throw new Exception("index参数过大,当前视频数量为" + mVideSize);
                }
                TiktokBean bean = mVideoList.get(curIndex);
                if (bean != null) {
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("status", 1);
                        ret.put("totalCounts", mVideSize);
                        // The entry goes out as its toString text, not as a nested JSON object.
                        ret.put("videoData", bean.toString());
                        moduleContext.success(ret, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    throw new Exception("获取失败");
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sets both channels to one volume between 0 and 1 and stores it in the static
     * VideoView.mCurVolume, which closePlayer sets back to -1.
     */
    public void jsmethod_setVolume(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                double volume = moduleContext.optDouble("volume", -99);
                // -99 is the default for a missing argument, so that one value counts as not set
                // rather than out of range.
                if (volume == -99) {
                    throw new Exception("volume参数未设置");
                }
                if (volume < 0 || volume > 1) {
                    throw new Exception("volume参数错误");
                }
                if (mVideoView != null) {
                    mVideoView.setVolume((float) volume, (float) volume);
                    VideoView.mCurVolume = (float) volume;
                }
                JSONObject ret = new JSONObject();
                try {
                    ret.put("status", 1);
                    moduleContext.success(ret, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void jsmethod_doScreenShot(final UZModuleContext moduleContext) {
        try {
            if (mRootView == null || mRootView.getVisibility() == View.INVISIBLE) {
                throw new Exception("播放器未打开或不可见");
            } else {
                if (mVideoView.getCurrentPlayState() < VideoView.STATE_PREPARED) {
                    throw new Exception("该视频未播放过");
                }
                if (mVideoView != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap mScreenShotBitmap = mVideoView.doScreenShot();
                            // Names the file by the time to the second, so two shots in the same
                            // second get the same name and the later one overwrites the earlier.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                            Date date = new Date();
                            String dateStr = sdf.format(date);
                            String mPicName = dateStr + ".jpg";
                            final String mPicPath;
                            if (mScreenShotBitmap != null) {
                                // The bitmap is recycled right after saving, since the JPEG on
                                // disk is all that is kept.
                                mPicPath = saveBitToSd(mScreenShotBitmap, mPicName);
                                mScreenShotBitmap.recycle();
                            } else {
                                mPicPath = null;
                            }

                            JSONObject ret = new JSONObject();
                            try {
                                if (mPicPath == null) {
                                    ret.put("status", 0);
                                    ret.put("error", "截图失败");
                                } else {
                                    ret.put("status", 1);
                                    ret.put("screenShotPath", mPicPath);
                                }
                                // The reply is sent from the worker thread itself, with status 0
                                // when no bitmap came back or saving returned null.
                                moduleContext.success(ret, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Cancels preloading and clears the proxy video cache and the image disk cache. It does this
     * only if a player has been opened at least once, which is when mPreloadManager exists, and
     * answers status 1 either way.
     */
    public void jsmethod_clearCache(final UZModuleContext moduleContext) {
        try {
            if (mPreloadManager != null) {
                mPreloadManager.removeAllPreloadTask();
                ProxyVideoCacheManager.clearAllCache(context());
                ImageLoader.getInstance().clearDiskCache();
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("status", 1);
                moduleContext.success(ret, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("error", e.getMessage());
                ret.put("status", 0);
                moduleContext.success(ret, true);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds the single player that startPlay moves from page to page, and attaches the TikTok
     * controller whose components are added per page.
     */
    private void initVideoView() {
        mVideoView = new IjkVideoView(context());
        if (!TextUtils.isEmpty(mVideoBgImg)) {
            Drawable da = fsWdToDrawable(mVideoBgImg);
            Log.i("douy", "============da=======  " + da);
            if (da != null) {
                mVideoView.setPlayerBackgroundImg(da);
            }
        }
        mVideoView.setEnableAccurateSeek(true);
        mVideoView.setPlayerEventListener(this);
        // Must be set before playback starts, since the render view the player creates comes from
        // this factory.
        mVideoView.setRenderViewFactory(TikTokRenderViewFactory.create());

        mController = new TikTokController(context());
        mVideoView.setVideoController(mController);
    }

    /**
     * Checks and rewrites the image paths, finds the pager, primes it with the virtual start
     * position, and installs the adapter and page listener. Throws on a badly formed path, which
     * openPlayer turns into a status 0 reply.
     */
    private void initViewPager(String placeHolderImg, String backBtnImg, String shareBtnImg, String commonBtnImg, String musicBgImg, JSONObject visibilityObj)
            throws Exception {
        if (!(TextUtils.isEmpty(placeHolderImg) || placeHolderImg.startsWith("widget://"))) {
            throw new Exception("视频缩略图占位图格式错误");
        }
        if (!TextUtils.isEmpty(backBtnImg)) {
            if (backBtnImg.startsWith("widget://")) {
                backBtnImg = "assets://widget" + "/" + backBtnImg.substring("widget://".length());
            } else {
                throw new Exception("返回按钮图片格式错误");
            }
        }

        if (!TextUtils.isEmpty(shareBtnImg)) {
            if (shareBtnImg.startsWith("widget://")) {
                shareBtnImg = "assets://widget" + "/" + shareBtnImg.substring("widget://".length());
            } else {
                throw new Exception("分享按钮图片格式错误");
            }
        }

        if (!TextUtils.isEmpty(commonBtnImg)) {
            if (commonBtnImg.startsWith("widget://")) {
                commonBtnImg = "assets://widget" + "/" + commonBtnImg.substring("widget://".length());
            } else {
                throw new Exception("评论按钮图片格式错误");
            }
        }

        if (!TextUtils.isEmpty(musicBgImg)) {
            if (musicBgImg.startsWith("widget://")) {
                musicBgImg = "assets://widget" + "/" + musicBgImg.substring("widget://".length());
            } else {
                throw new Exception("音乐动画背景图片格式错误");
            }
        }

        int vvpResID = UZResourcesIDFinder.getResIdID("vvp");
        mViewPager = mRootView.findViewById(vvpResID);
        // Set before the adapter so the pager creates no more than the current page and its
        // neighbours when it first lays out.
        mViewPager.setOffscreenPageLimit(OffscreenPageLimit);
        // Same virtual start as openPlayer uses for setCurrentItem, so the pager's internal item
        // matches the first page played.
        mViewPager.setmCurItem(STARTJIBIEINDEX / mVideoList.size() * mVideoList.size() + startPlayIndex);
        if (!TextUtils.isEmpty(placeHolderImg)) {
            placeHolderImg = placeHolderImg.substring("widget://".length());
        }
        // The adapter gets the shared mVideoList object itself, so later in-place changes plus
        // notifyDataSetChanged are enough to refresh it.
        mTiktok2Adapter = new Tiktok2Adapter(mVideoList, context(), placeHolderImg, backBtnImg, shareBtnImg, commonBtnImg, musicBgImg, visibilityObj, mViewPager, this);
        mViewPager.setAdapter(mTiktok2Adapter);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);//关闭滑动到最顶部和最底部的弹动效果
        mViewPager.setmOnLeftOrRightListener(this);
        // Turns page changes into playback, events for the script, and preload pause and resume.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // True while the pages scroll toward lower virtual positions; it is passed to the
            // preload manager to choose which way to preload.
            private boolean mIsReverseScroll;

            // The pager's current item captured when a drag starts; onPageScrolled compares
            // against it.
            private int mCurItem;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled((position - mOffIndex) % mVideoList.size(), positionOffset, positionOffsetPixels);
                Log.e("douy", "onPageScrolled  position == " + position + "   mCurItem == " + mCurItem + "   mCurPos == " + mCurPos);
                // While the scrolled position still equals the item at drag start, the direction
                // flag is left as it was.
                if (position == mCurItem) {
                    return;
                }
                // Example: a drag starting on 1073741824 that scrolls toward the previous page
                // reports 1073741823, so the scroll counts as reverse.
                mIsReverseScroll = position < mCurItem;
                Log.e("douy", "mIsReverseScroll  == " + mIsReverseScroll);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.e("douy", "onPageSelected  position == " + position + "   mCurItem == " + mCurItem + "   mCurPos == " + mCurPos);
                // A selection that lands on the page already holding the player is ignored, so
                // that video is not restarted.
                if (position == mCurPos) return;
                startPlay(position);
                if (mModuleContext != null) {
                    // Example: position 1073741825 with mOffIndex 0 and 3 entries maps to
                    // 1073741825 % 3 = 2, and that index is both looked up and reported as
                    // curPage.
                    TiktokBean bean = mVideoList.get((position - mOffIndex) % mVideoList.size());
                    onJSCallBack(mModuleContext, (position - mOffIndex) % mVideoList.size(), "event", "onPageSelected", "itemData", bean.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                Log.i("douy", "onPageScrollStateChanged  state == " + state + "   mCurItem == " + mCurItem + "   mCurPos == " + mCurPos);
                // The item recorded at the start of a drag is what onPageScrolled compares against
                // to detect a reverse scroll. Preloading around mCurPos pauses during any movement
                // and resumes once idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mCurItem = mViewPager.getCurrentItem();
                    Log.i("douy", "mViewPager.getCurrentItem() == " + mViewPager.getCurrentItem());
                    Log.i("douy", "mVideoList.size() == " + mVideoList.size());
                    Log.i("douy", "mCurItem22222222 == " + mCurItem);
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mPreloadManager.resumePreload(mCurPos, mIsReverseScroll);//继续预加载
                } else {
                    mPreloadManager.pausePreload(mCurPos, mIsReverseScroll);//暂停预加载
                }
            }

        });
    }

    /**
     * 开始播放
     *
     * @param position 列表位置
     */
    private void startPlay(int position) {
        // Only attached pages can receive the player, so the search covers the pager's children.
        // When no child holds the requested position, nothing happens and mCurPos stays as it was.
        int count = mViewPager.getChildCount();
        Log.i("douy", "mViewPager.getChildCount()  == " + count);
        Log.i("douy", "position == " + position);
        for (int i = 0; i < count; i++) {
            View itemView = mViewPager.getChildAt(i);
            Tiktok2Adapter.ViewHolder viewHolder = (Tiktok2Adapter.ViewHolder) itemView.getTag();
            Log.i("douy", "viewHolder.mPosition == " + viewHolder.mPosition);
            // Holders store the virtual position they were bound to, so the match is against the
            // position argument, not a list index.
            if (viewHolder.mPosition != position) continue;
            if (viewHolder.uiControlView != null) {
                // Starts the music animation on the new page; the true argument is passed through
                // to that view unchanged.
                viewHolder.uiControlView.getmMusicView().start(true);
            }
            // The one player is released and taken off its old page before it is given a new URL
            // and parent, since a view can have only one parent.
            mVideoView.release();
            Utils.removeViewFormParent(mVideoView);

            int mVideSize = mVideoList.size();
            TiktokBean tiktokBean;
            // Before any add or delete has rebased the offset, the plain modulo is used; after
            // one, mOffIndex is subtracted first.
            if (!mIsAlreadyAdd) {
                tiktokBean = mVideoList.get(position % mVideSize);
            } else {
                tiktokBean = mVideoList.get((position - mOffIndex) % mVideSize);
            }
            // The URL goes through the preload manager, which can hand back a local cached address
            // in place of the remote one.
            String playUrl = mPreloadManager.getPlayUrl(tiktokBean.videoUrl);
            L.i("startPlay: position: " + position + "  url: " + playUrl);
            mVideoView.setUrl(playUrl);
            mController.addControlComponent(viewHolder.mTikTokView, true);
            // Inserted at index 0 so the video draws underneath the page's other children.
            viewHolder.mPlayerContainer.addView(mVideoView, 0);
            mVideoView.setLooping(tiktokBean.isLooping);
            //如果视频的缩放方式有单独设置，则覆盖
            if (tiktokBean.videoScaleType != -1) {
                mVideoView.setScreenScaleType(tiktokBean.videoScaleType);
            }
            // Entries with autoplay off are prepared with their URL but wait for the user, who
            // sees the play button instead.
            if (tiktokBean.isAutoPlay) {
                mVideoView.start();
            } else {
                viewHolder.mTikTokView.setPlayBtnVisible();
            }
            // Set last, only after the player is in place, so mCurPos always names the page that
            // actually holds the player.
            mCurPos = position;
            Log.i("douy", "mCurPos == " + mCurPos);
            break;
        }
    }


    public void addData(View view) {
        List<TiktokBean> temps = DataUtil.getTiktokDataFromAssets(context());
        Log.i("douy", "temps.size()  == " + temps.size());
        mVideoList.clear();
        for (int i = 0; i < 100; i++) {
            mVideoList.add(temps.get(index));
            index++;
        }
        mTiktok2Adapter.notifyDataSetChanged();
    }

    int index = 0;

    /**
     * Sends one event to the stored listener context. The string arguments must alternate key and
     * value, because the loop reads two per pass; the false flag is the same one openPlayer uses
     * for its reply.
     */
    private void onJSCallBack(UZModuleContext moduleContext, int curPage, String... resStr) {
        if (mModuleContext == null) return;
        final JSONObject Json = new JSONObject();
        try {
            Json.put("curPage", curPage);
            // The extra i++ inside the body together with the one in the header steps through the
            // strings two at a time. Example: event, onPrepared, itemData, text gives two keys.
            for (int i = 0; i < resStr.length; i++) {
                String keyStr = resStr[i++];
                String valueStr = resStr[i];
                Json.put(keyStr, valueStr);
            }
            moduleContext.success(Json, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same as onJSCallBack, with an isFollowed boolean added to the event before the key and value
     * pairs.
     */
    private void onJSCallBack_followed(UZModuleContext moduleContext, int curPage, boolean isFollowed, String... resStr) {
        if (mModuleContext == null) return;
        final JSONObject Json = new JSONObject();
        try {
            Json.put("curPage", curPage);
            Json.put("isFollowed", isFollowed);
            for (int i = 0; i < resStr.length; i++) {
                Log.i("douy", "resStr[i]  == " + resStr[i]);
                String keyStr = resStr[i++];
                String valueStr = resStr[i];
                Json.put(keyStr, valueStr);
            }
            moduleContext.success(Json, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same as onJSCallBack, with the isLike boolean from the button added before the key and value
     * pairs.
     */
    private void onJSCallBack_like(UZModuleContext moduleContext, int curPage, boolean isLike, String... resStr) {
        if (mModuleContext == null) return;
        final JSONObject Json = new JSONObject();
        try {
            Json.put("curPage", curPage);
            Json.put("isLike", isLike);
            for (int i = 0; i < resStr.length; i++) {
                Log.i("douy", "resStr[i]  == " + resStr[i]);
                String keyStr = resStr[i++];
                String valueStr = resStr[i];
                Json.put(keyStr, valueStr);
            }
            moduleContext.success(Json, false);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public String saveBitToSd(Bitmap mBitmap, String fileName) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        String filePath = makeRealPath("fs://");
        String path = filePath + "screenShot/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File path1 = new File(path, fileName);
        FileOutputStream fos = null;
        try {
            // An existing file of the same name is opened for writing and overwritten, not kept.
            if (!path1.exists()) {
                path1.createNewFile();
            }
            fos = new FileOutputStream(path1);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {

            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returned only after flush and close succeed, so a non-null path means the file was fully
        // written.
        return "fs://" + "screenShot/" + fileName;
    }

    /**
     * Reads metadata from a file path or URL into a three-slot array of duration in milliseconds,
     * width and height, as floats. Any failure, including a missing value that cannot be parsed,
     * sets all three slots to 0.
     */
    private Float[] getVideoWidthAndHeightAndVideoTimes(String dataSource) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Float msec[] = new Float[3];
        try {
            // The empty header map selects the setDataSource overload that also accepts network
            // URLs.
            retriever.setDataSource(dataSource, new HashMap<String, String>());
            // 时间
            msec[0] = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));// 这里返回的是ms
            msec[1] = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            msec[2] = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // All three are zeroed together, so callers only need to test one slot to know the
            // lookup failed.
            msec[0] = 0f;
            msec[1] = 0f;
            msec[2] = 0f;
        } finally {
            Log.i("douy", "视频的宽：  " + msec[1]);
            Log.i("douy", "视频的高：  " + msec[2]);
            Log.i("douy", "视频的长度：  " + msec[0]);
            try {
                // Release runs in finally on both paths, so the retriever is freed whether or not
                // the reads succeeded.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msec;
    }

    /**
     * 获取两个数的最小公倍数：从m开始逐次累加m，直到能被n整除
     */
    public static int getLeastCommonMultiple(int m, int n) {
        // Needs m and n positive for the loop to end. Example: m = 4, n = 6 tries 4, 8 and 12, and
        // 12 % 6 == 0 returns 12.
        int result = m;
        while (result % n != 0) {
            result += m;
        }
        return result;
    }

    @Override
    protected void onClean() {
        // Only logs; the player and window view are torn down by closePlayer, not here.
        Log.i("douy", "====  onClean  == ");
    }

    /**
     * Each player and gesture callback below maps the pager's current item to a list index with
     * the same modulo rule, then reports that index and entry to the listener. Until the pager
     * exists, they return at once.
     */
    @Override
    public void onError() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onVideoError", "itemData", bean.toString());
    }

    @Override
    public void onCompletion() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onCompletion", "itemData", bean.toString());
    }

    /**
     * Only buffering start and end are passed to the script; every other info code is ignored.
     */
    @Override
    public void onInfo(int what, int extra) {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 缓冲开始
                onJSCallBack(mModuleContext, mCurIndex, "event", "onBufferingStart", "itemData", bean.toString());
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                onJSCallBack(mModuleContext, mCurIndex, "event", "onBufferingEnd", "itemData", bean.toString());
                break;
        }
    }

    @Override
    public void onPrepared() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onPrepared", "itemData", bean.toString());
    }

    /**
     * Size changes are not reported; getVideoSize reads the size on request instead.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onLongPress() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onLongPress", "itemData", bean.toString());
    }

    /**
     * Reports the double tap and returns false in every case.
     */
    @Override
    public boolean onDoubleTap() {
        if (mViewPager == null) return false;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onDoubleTap", "itemData", bean.toString());
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed() {
        if (mViewPager == null) return false;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onSingleTapConfirmed", "itemData", bean.toString());
        return false;
    }

    /**
     * Left and right moves come from the pager's side-swipe listener and are only reported; no
     * page change happens here.
     */
    @Override
    public void onMoveLeft() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onMoveLeft", "itemData", bean.toString());
    }

    @Override
    public void onMoveRight() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onMoveRight", "itemData", bean.toString());
    }

    @Override
    public void onHeadClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onHeadClick", "itemData", bean.toString());
    }

    /**
     * Always reports isFollowed as true; the entry's own isFollowed field is not read or changed.
     */
    @Override
    public void onFollowBtnClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack_followed(mModuleContext, mCurIndex, true, "event", "onFollowBtnClick", "itemData", bean.toString());
    }

    /**
     * Passes the like state given by the button straight to the event; the entry's isLike field is
     * not updated here.
     */
    @Override
    public void onLikeBtnClick(boolean isLike) {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack_like(mModuleContext, mCurIndex, isLike, "event", "onLikeBtnClick", "itemData", bean.toString());
    }

    @Override
    public void onCommonBtnClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onCommonBtnClick", "itemData", bean.toString());
    }

    @Override
    public void onShareBtnClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onShareBtnClick", "itemData", bean.toString());
    }

    @Override
    public void onMusicBtnClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onMusicBtnClick", "itemData", bean.toString());
    }

    @Override
    public void onAuthorNameClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onAuthorNameClick", "itemData", bean.toString());
    }

    /**
     * The link mode and matched text from the title are passed as two extra key and value pairs
     * before the entry data.
     */
    @Override
    public void onVideoTitleClick(String autoLinkMode, String matchedText) {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onVideoTitleClick", "autoLinkMode", autoLinkMode, "matchedText", matchedText, "itemData", bean.toString());

    }

    @Override
    public void onMarqueeTextClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onMarqueeTextClick", "itemData", bean.toString());
    }


    /**
     * Only reports the tap to the script; closing or hiding is left to the script calling
     * closePlayer or hidePlayer.
     */
    @Override
    public void onBackBtnClick() {
        if (mViewPager == null) return;
        int mVideSize = mVideoList.size();
        int mCurIndex = (mViewPager.getCurrentItem() - mOffIndex) % mVideSize;
        TiktokBean bean = mVideoList.get(mCurIndex);
        onJSCallBack(mModuleContext, mCurIndex, "event", "onBackBtnClick", "itemData", bean.toString());
    }

    /**
     * 将 fs:// 或 widget:// 路径的图片加载为Drawable
     *
     * @param path 图片路径
     * @return 加载失败或路径格式不支持时返回null
     */
    private Drawable fsWdToDrawable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Drawable drawable;
        if (path.startsWith("fs://")) {
            String realPath = makeRealPath(path);
            drawable = Drawable.createFromPath(realPath);
        } else if (path.startsWith("widget://")) {

            // The stream is closed only on success; an open or read error returns null straight
            // from the catch.
            String fileName = "widget/" + path.substring("widget://".length());
            AssetManager am = context().getAssets();
            InputStream in;
            try {
                in = am.open(fileName);
                drawable = Drawable.createFromStream(in, null);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return drawable;
    }

    /**
     * Focus changes are ignored. The class exists so one instance can be passed to both
     * requestAudioFocus and abandonAudioFocus, which must receive the same listener.
     */
    class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }

    /**
     * No result is handled here; the storage permission request in the constructor gets no
     * follow-up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
