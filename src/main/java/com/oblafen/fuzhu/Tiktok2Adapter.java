/*
 * Feeds a vertical pager with video pages built from a list of TiktokBean items, reusing inflated
 * page views through a pool. The constructor reads an eleven-flag visibility config into static
 * state and picks one of two layouts; the static ViewHolder reads those flags and the static
 * module when a view is first inflated. instantiateItem maps the pager's huge position onto a list
 * index, queues a preload for that video and fills the cover and controls; destroyItem removes the
 * preload, clears the view and returns it to the pool. getItemPosition, armed through
 * setmIsDelCur, decides which pages the pager rebuilds after a deletion.
 */
package com.oblafen.fuzhu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblafen.bean.TiktokBean;
import com.oblafen.douyinba.douYinModule;
import com.oblafen.douyinba.jiemian.like.LikeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.oblafen.utils.cache.PreloadManager;
import com.oblafen.widget.VerticalViewPager;
import com.oblafen.widget.component.TikTokView;
import com.oblafen.widget.component.UIControlView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * tikTok视频数据适配器
 */
public class Tiktok2Adapter extends PagerAdapter {

    /**
     * True only when every flag in visibilityArray is false; then the plain layout without a UI
     * control view is inflated and uiControlView stays null, so calls on it below are guarded by
     * this flag or by a visibility flag whose being true rules this case out.
     */
    public static boolean isAllBtnInVisibility = true;
    //view池
    private List<View> mViewPool = new ArrayList<>();
    //控件显隐配置
    private static boolean[] visibilityArray = null;
    private List<TiktokBean> mVideoBeans;
    private VerticalViewPager mViewPager;
    /**
     * Static so ViewHolder can register it as click and gesture listener; it also supplies
     * mIsAlreadyAdd and the static mOffIndex used to map pager positions to list indices.
     */
    private static douYinModule mDouYinModule;
    private Context mContext;
    private String mPlaceHolderImg;
    /**
     * Built only when a placeholder image name is given; null otherwise, which sends
     * instantiateItem down the placeholder-colour path.
     */
    private DisplayImageOptions options = null;
    private String mBackBtnImg;
    private String mShareBtnImg;
    private String mCommonBtnImg;
    private String mMusicBgImg;
    private String mLayoutName;

    /**
     * @param mVideoBeans        数据集合
     * @param mPlaceHolderImg   预览图片默认封面
     * @param mBackBtnImg    返回按钮图片
     * @param mShareBtnImg   分享按钮图片
     * @param mCommonBtnImg  评论按钮图片
     * @param mMusicBgImg   音乐背景图片
     * @param mVisibilityConfig    控件显隐配置
     */
    public Tiktok2Adapter(List<TiktokBean> mVideoBeans, Context ctx, String mPlaceHolderImg, String mBackBtnImg, String mShareBtnImg, String mCommonBtnImg, String mMusicBgImg, JSONObject mVisibilityConfig, VerticalViewPager viewPager, douYinModule mDouYinModule) {
        this.mViewPager = viewPager;
        Tiktok2Adapter.mDouYinModule = mDouYinModule;
        this.mVideoBeans = mVideoBeans;
        this.mPlaceHolderImg = mPlaceHolderImg;
        this.mBackBtnImg = mBackBtnImg;
        this.mShareBtnImg = mShareBtnImg;
        this.mCommonBtnImg = mCommonBtnImg;
        this.mMusicBgImg = mMusicBgImg;
        this.mContext = ctx;

        //配置参数解析
        visibilityArray = new boolean[11];

        // A null config is treated as empty, so every optBoolean below falls back to true and
        // every control shows.
        if (mVisibilityConfig == null) {
            mVisibilityConfig = new JSONObject();
        }

        //默认全部显示
        visibilityArray[0] = mVisibilityConfig.optBoolean("authorHead", true);
        visibilityArray[1] = mVisibilityConfig.optBoolean("like", true);
        visibilityArray[2] = mVisibilityConfig.optBoolean("common", true);
        visibilityArray[3] = mVisibilityConfig.optBoolean("share", true);
        visibilityArray[4] = mVisibilityConfig.optBoolean("music", true);
        visibilityArray[5] = mVisibilityConfig.optBoolean("authorName", true);
        visibilityArray[6] = mVisibilityConfig.optBoolean("vedioTitle", true);
        visibilityArray[7] = mVisibilityConfig.optBoolean("marqueeText", true);
        visibilityArray[8] = mVisibilityConfig.optBoolean("mutilClick", true);
        visibilityArray[9] = mVisibilityConfig.optBoolean("click", true);
        visibilityArray[10] = mVisibilityConfig.optBoolean("back", true);

        // Reset before the scan because the field is static and may still hold the result of an
        // earlier adapter.
        isAllBtnInVisibility = true;

        //看是不是全部都隐藏
        for (int i = 0; i < visibilityArray.length; i++) {
            if (visibilityArray[i] == true) {
                isAllBtnInVisibility = false;
                break;
            }
        }

        // All eleven keys false selects the plain layout; a single true key, even only "click",
        // selects the UI layout.
        if (isAllBtnInVisibility) {
            mLayoutName = "meng_douy_item_tik_tok";
        } else {
            mLayoutName = "meng_douy_item_tik_tok_ui";
        }


        if (!TextUtils.isEmpty(mPlaceHolderImg)) {
            // Reads the placeholder from the app's assets under "widget/"; if it can't be read the
            // drawable is null and the options are still built, just without a placeholder image.
            Drawable drawable = assets2Drawable(mContext, "widget/" + mPlaceHolderImg);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable)
                    .showImageOnFail(drawable)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(100))
                    .build();
        }
    }

    @Override
    public int getCount() {
        // Reports an effectively endless count so paging wraps around; real indices come from
        // taking the position modulo the list size, so an empty list has no pages.
        return mVideoBeans == null || mVideoBeans.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    //删除后需要强制刷新的计数，-1 表示没有删除
    private int mIsDelCur = -1;

    @Override
    public int getItemPosition(Object object) {
        // Every object the pager hands back is a page view whose tag holds its ViewHolder.
        ViewHolder mViewHolder = (ViewHolder) ((View) object).getTag();
        Log.i("douy", "mIsDelCurmIsDelCurmIsDelCur == " + mIsDelCur);
        // After setmIsDelCur(0) the next three calls return POSITION_NONE (counter 1, 2, then 3,
        // which resets it to -1), forcing the pages around a deleted item to be rebuilt.
        if (mIsDelCur != -1) {
            ++mIsDelCur;
            if (mIsDelCur == 3) {
                mIsDelCur = -1;
            }
            return POSITION_NONE;
        } else {
            // Outside that window only the page at the pager's current item keeps its view; every
            // other page is rebuilt on a data-set change.
            if (mViewPager.getCurrentItem() == mViewHolder.mPosition) {
                return POSITION_UNCHANGED;
            } else {
                return POSITION_NONE;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i("douy", "instantiateItem == " + position);
        Context mContext = container.getContext();
        View view = null;
        //检查缓冲池中是否有可用的view，有则使用没有则新建
        if (!mViewPool.isEmpty()) {
            view = mViewPool.get(0);
            mViewPool.remove(0);
        }

        ViewHolder mViewHolder;
        if (view == null) {
            // The layout ID is resolved at runtime by name, giving whichever of the two layouts
            // the constructor chose.
            view = LayoutInflater.from(mContext).inflate(UZResourcesIDFinder.getResLayoutID(mLayoutName), container, false);
            mViewHolder = new ViewHolder(view);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        if (mViewHolder.uiControlView != null) {
            mViewHolder.uiControlView.setmPosition(position);
            mViewHolder.uiControlView.setmVideoBeans(mVideoBeans);
        }

        //真正的bean

        int needLoadIndex;
        TiktokBean realBean = null;

        // Positions wrap the list: size 5, position 12 gives index 2. Once the module has added
        // items its offset is subtracted first: offset 2, position 12 gives 10 % 5 = 0.
        if (mDouYinModule.mIsAlreadyAdd == false) {
            needLoadIndex = position % mVideoBeans.size();
            realBean = mVideoBeans.get(needLoadIndex);
        } else {
            //减去偏移到真正的
            int size = mVideoBeans.size();
            needLoadIndex = (position - douYinModule.mOffIndex) % size;
            realBean = mVideoBeans.get(needLoadIndex);
        }

        //加入预加载任务
        PreloadManager.getInstance(mContext).addPreloadTask(realBean.videoUrl, position);


        //返回
        if (!TextUtils.isEmpty(mBackBtnImg) && !isAllBtnInVisibility) {
            mViewHolder.uiControlView.setBackIVImg(mBackBtnImg);
        }

        //分享
        if (!TextUtils.isEmpty(mShareBtnImg) && !isAllBtnInVisibility) {
            mViewHolder.uiControlView.setShareIVImg(mShareBtnImg);
        }

        //评论
        if (!TextUtils.isEmpty(mCommonBtnImg) && !isAllBtnInVisibility) {
            mViewHolder.uiControlView.setCommonIVImg(mCommonBtnImg);
        }

        //音乐背景
        if (!TextUtils.isEmpty(mMusicBgImg) && !isAllBtnInVisibility) {
            mViewHolder.uiControlView.setMusicBgIVImg(mMusicBgImg);
        }


        // 1 is centre-crop, 2 fit-centre, 3 fit-XY; -1 or any other value leaves the scale type
        // already on the view, which on a pooled view is whatever its last page set.
        if (realBean.imageScaleType != -1) {
            switch (realBean.imageScaleType) {
                case 1:
                    mViewHolder.mThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    mViewHolder.mThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 3:
                    mViewHolder.mThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
        }

        //预览图
        if (!TextUtils.isEmpty(realBean.previewImg)) {
            // With options, the asset drawable shows while loading, for an empty URI and on
            // failure, with a 100 ms fade-in and memory and disk caching.
            if (!TextUtils.isEmpty(mPlaceHolderImg) && options != null) {
                ImageLoader.getInstance().displayImage(realBean.previewImg, mViewHolder.mThumb, options);
                Log.i("douy", "=============displayImage========= == ");
            } else {
                //占位颜色
                if (!TextUtils.isEmpty(realBean.placeHolderColor)) {
                    // A string that Color.parseColor cannot parse leaves the page without a
                    // color. destroyItem clears the color before a page is reused.
                    try {
                        mViewHolder.mThumb.setBackgroundColor(Color.parseColor(realBean.placeHolderColor));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                ImageLoader.getInstance().displayImage(realBean.previewImg, mViewHolder.mThumb);
            }
        } else {

            //占位颜色
            if (!TextUtils.isEmpty(realBean.placeHolderColor)) {
                try {
                    mViewHolder.mThumb.setBackgroundColor(Color.parseColor(realBean.placeHolderColor));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stored so getItemPosition can compare this page with the pager's current item.
        mViewHolder.mPosition = position;

        // Each block below fills a control when its flag is true and otherwise hides it through
        // setBtnVisibility with the same index, 0 to 7; the isAllBtnInVisibility check keeps those
        // calls off the plain layout.
        if (visibilityArray[0] == true) {
            mViewHolder.uiControlView.setHeadViewImg(realBean.authorHeadUrl);
            //是否已经关注
            if (realBean.isFollowed) {
                // destroyItem calls resetFocusIV before pooling, so this state does not carry over
                // to an unfollowed author's page.
                mViewHolder.uiControlView.setFocusIVINVisible();
            }
        } else {
            if (!isAllBtnInVisibility) {
                mViewHolder.uiControlView.setBtnVisibility(0);
            }
        }


        //喜欢
        if (visibilityArray[1] == true) {
            mViewHolder.uiControlView.setmLikeCountTVText(realBean.likeCount);
            if (realBean.isLike) {
                mViewHolder.uiControlView.setLikeBtnState(1);
            } else {
                mViewHolder.uiControlView.setLikeBtnState(0);
            }
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏喜欢按钮
                mViewHolder.uiControlView.setBtnVisibility(1);
            }
        }

        //评论
        if (visibilityArray[2] == true) {
            mViewHolder.uiControlView.setmCommonTVText(realBean.commonCount);
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏评论按钮
                mViewHolder.uiControlView.setBtnVisibility(2);
            }
        }

        //分享
        if (visibilityArray[3] == true) {
            mViewHolder.uiControlView.setShareTVText(realBean.shareCount);
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏分享按钮
                mViewHolder.uiControlView.setBtnVisibility(3);
            }
        }

        //音乐
        if (visibilityArray[4] == true) {
            mViewHolder.uiControlView.setMusicHeadImg(realBean.musicImgUrl);
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏音乐按钮
                mViewHolder.uiControlView.setBtnVisibility(4);
            }
        }

        //作者名字
        if (visibilityArray[5] == true) {
            mViewHolder.uiControlView.setNameTvText(realBean.authorNameFormatStr);
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏作者按钮
                mViewHolder.uiControlView.setBtnVisibility(5);
            }
        }

        //标题
        if (visibilityArray[6] == true) {
            mViewHolder.uiControlView.setTitleText(realBean.videoTitle);
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏标题
                mViewHolder.uiControlView.setBtnVisibility(6);
            }
        }

        //走马灯
        if (visibilityArray[7] == true) {
            // A null marquee text becomes empty so a pooled view does not keep the previous page's
            // text.
            mViewHolder.uiControlView.getmMarqueeTextView().setText(
                    realBean.marqueeText == null ? "" : realBean.marqueeText);
        } else {
            if (!isAllBtnInVisibility) {
                //隐藏走马灯
                mViewHolder.uiControlView.setBtnVisibility(7);
            }
        }

        //多次点击的
        mViewHolder.mLikeView.setOnLikeListener(mViewHolder.uiControlView);
        //单击播放暂停
        mViewHolder.mLikeView.setOnPlayPauseListener(mViewHolder.mTikTokView);
        // With single click disabled the play button is always hidden; otherwise it shows only for
        // beans that do not autoplay.
        if (visibilityArray[9] == false) {
            mViewHolder.mTikTokView.setmPlayBtnGone();
        } else {
            if (realBean.isAutoPlay) {
                mViewHolder.mTikTokView.setmPlayBtnGone();
            } else {
                mViewHolder.mTikTokView.setPlayBtnVisible();
            }
        }


        // The back flag is stored at index 10 but hidden through index 8 of setBtnVisibility.
        if (visibilityArray[10] == false && !isAllBtnInVisibility) {
            mViewHolder.uiControlView.setBtnVisibility(8);
        }

        // Added before returning because isViewFromObject uses the view itself as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        Context mContext = container.getContext();

        // Maps the position the way instantiateItem does, so the task removed is the page's own.
        int needLoadIndex = (mDouYinModule.mIsAlreadyAdd ? position - douYinModule.mOffIndex : position) % mVideoBeans.size();
        TiktokBean realBean = mVideoBeans.get(needLoadIndex);

        // Stops preloading the video of a page that is leaving the pager.
        PreloadManager.getInstance(mContext).removePreloadTask(realBean.videoUrl);
        //将要销毁的加入缓冲池中
        ViewHolder holder = (ViewHolder) view.getTag();
        // Clears the cover and its color before pooling so a reused page does not show the
        // previous ones.
        holder.mThumb.setImageResource(0);
        holder.mThumb.setBackground(null);
        //释放资源
        if (visibilityArray[4] == true) {
            // Stopped only when music was shown, mirroring instantiateItem, which fills the music
            // view only under this flag.
            holder.uiControlView.getmMusicView().stop();
        }
        //重置关注按钮
        if (visibilityArray[0] == true) {
            holder.uiControlView.resetFocusIV();
        }

        if (holder.uiControlView != null) {
            // -1 marks the pooled controller as bound to no page until instantiateItem sets a new
            // position.
            holder.uiControlView.setmPosition(-1);
        }
        // The pool grows by one per destroyed page and shrinks by one per instantiateItem that
        // finds it non-empty.
        mViewPool.add(view);
    }

    /**
     * Opens an asset by path and decodes it; returns null if it can't be opened, and the stream is
     * closed in finally whether or not decoding succeeded.
     */
    public static Drawable assets2Drawable(Context context, String assetsPath) {
        Drawable drawable = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsPath);
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }

    /**
     * Built once per inflated view and stored as its tag; it reads the static visibility flags and
     * module, so the constructor must have set them before the first view is inflated.
     */
    public static class ViewHolder {
        //播放器
        public TikTokView mTikTokView;
        //封面
        public ImageView mThumb;
        public LikeView mLikeView;
        public UIControlView uiControlView;
        public FrameLayout mPlayerContainer;
        public int mPosition;

        ViewHolder(View itemView) {
            mTikTokView = itemView.findViewById(UZResourcesIDFinder.getResIdID("tiktok_View"));
            // The "click" flag decides whether the player's play button can show at all.
            mTikTokView.setPlayBtnVisibilty(visibilityArray[9]);
            if (!isAllBtnInVisibility) {
                // Only the UI layout has this view; on the plain layout it stays null.
                uiControlView = itemView.findViewById(UZResourcesIDFinder.getResIdID("uicontrolview"));
                //注册UI控制器监听器
                uiControlView.setmOnClickListener(mDouYinModule);
            }

            mLikeView = itemView.findViewById(UZResourcesIDFinder.getResIdID("quanpinLike"));

            // The "mutilClick" flag turns multi-tap liking on or off.
            mLikeView.setMultiClickDianZan(visibilityArray[8]);
            //手势监听器
            mLikeView.setmOnGestureListener(mDouYinModule);

            // The cover image is looked up inside the player view rather than the page root.
            mThumb = mTikTokView.findViewById(UZResourcesIDFinder.getResIdID("iv_thumb"));

            mPlayerContainer = itemView.findViewById(UZResourcesIDFinder.getResIdID("container"));
            itemView.setTag(this);
        }
    }

    public int getmIsDelCur() {
        return mIsDelCur;
    }

    /**
     * Arms getItemPosition's rebuild window; 0 rebuilds the next three pages it is asked about, -1
     * disarms it.
     */
    public void setmIsDelCur(int mIsDelCur) {
        this.mIsDelCur = mIsDelCur;
    }

}
