/*
 * Builds the overlay drawn over a playing video: it inflates a layout looked up by name, wires
 * taps on the back button, head, follow, comment, share, like, music, name, title links and
 * marquee to a single OnClickListener, and offers setters that fill icons, texts and counts.
 * Follow and like taps also write state into the bean for the current item, picked from
 * mVideoBeans at (mPosition - douYinModule.mOffIndex) modulo the list size, so setmVideoBeans and
 * setmPosition must be called before those taps. A follow tap runs a grow-then-shrink animation
 * kept in mFocusAnimatorSet, and resetFocusIV cancels it before restoring the add-follow icon.
 */
package com.oblafen.widget.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.bean.TiktokBean;
import com.oblafen.douyinba.douYinModule;
import com.oblafen.douyinba.jiemian.MarqueeTextView;
import com.oblafen.douyinba.jiemian.autolinnktextview.AutoLinkMode;
import com.oblafen.douyinba.jiemian.autolinnktextview.AutoLinkOnClickListener;
import com.oblafen.douyinba.jiemian.autolinnktextview.AutoLinkTextView;
import com.oblafen.douyinba.jiemian.like.LikeAnimationView;
import com.oblafen.douyinba.jiemian.like.LikeView;
import com.oblafen.douyinba.jiemian.musicviewanim.MusicalNoteLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.oblafen.videoplayer.controller.ControlWrapper;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.util.List;

/**
 * 自定义播放器控制栏
 */
public class UIControlView extends RelativeLayout implements LikeView.OnLikeListener {

    /**
     * Image options built in init: memory and disk caching, EXIF orientation, and a 100 ms
     * fade-in; only setHeadViewImg passes them, and the other icon setters load with ImageLoader's
     * defaults.
     */
    private DisplayImageOptions options = null;

    private MusicalNoteLayout mMusicView;
    private ImageView mCommonIV;
    private TextView mCommonTV;
    private LinearLayout mCommonLL;

    private ImageView mBackIV;

    private ImageView mShareIV;
    private TextView mShareTV;
    private LinearLayout mShareLL;

    private ImageView mFocusIV;
    private AnimatorSet mFocusAnimatorSet;//关注动画，重置时取消

    private TextView mLikeCountTV;
    private TextView mNameTV = null;

    private LinearLayout mLikeLL;

    //自定义点赞控件
    private LikeAnimationView mAiXinView;

    private ImageView mCircleHeadView;

    private RelativeLayout mHeadRL;

    private ImageView mMusicHeadView;

    private MarqueeTextView mMarqueeTextView;
    //视频标题
    private AutoLinkTextView titleTV;

    private ControlWrapper mControlWrapper;

    /**
     * The list of per-video beans shared with the caller; follow, like and onLikeListener read and
     * mutate the entry at the computed index, so it must be set and non-empty before those paths
     * run.
     */
    private List<TiktokBean> mVideoBeans;

    /**
     * Every callback here is invoked from a listener set up in init, and each call site checks for
     * a null listener first, so leaving it unset only drops the events.
     */
    public interface OnClickListener {

        void onCommonBtnClick();

        void onShareBtnClick();

        void onFollowBtnClick();

        /**
         * Receives the like state after the change: the like view's click sends the toggled value,
         * while onLikeListener only ever sends true.
         */
        void onLikeBtnClick(boolean isLike);

        void onHeadClick();

        void onMusicBtnClick();

        void onAuthorNameClick();

        /**
         * The mode is the AutoLinkMode's toString, and the text is the exact span that the title
         * view matched.
         */
        void onVideoTitleClick(String mode, String text);

        void onMarqueeTextClick();

        void onBackBtnClick();
    }

    /**
     * Position of this overlay's item; after subtracting douYinModule.mOffIndex and taking the
     * remainder by the list size, it selects the bean in mVideoBeans.
     */
    private int mPosition;

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    /**
     * Forwards directly to the like animation view and leaves the bean's isLike untouched, so
     * callers that restore a saved state must keep the two in step themselves.
     */
    public void setLikeBtnState(int state) {
        mAiXinView.setLikeBtnState(state);
    }

    private OnClickListener mOnClickListener;

    public OnClickListener getmOnClickListener() {
        return mOnClickListener;
    }

    public void setmOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    private void showDialog(String title, String meg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(meg)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public UIControlView(Context context) {
        super(context);
        init();
    }

    public UIControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UIControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; it runs after super, so the inflated children exist before
     * any setter can be called.
     */
    private void init() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        // With attachToRoot true, the inflated layout is added as a child of this RelativeLayout,
        // and the findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(UZResourcesIDFinder.getResLayoutID("meng_douy_ui_interface"), this, true);

        // Ids are resolved by name at runtime, and each view that gets a listener below must exist
        // in the inflated layout, or init fails when the listener is attached.
        mMusicView = findViewById(UZResourcesIDFinder.getResIdID("music_note_layout"));
        mCommonIV = findViewById(UZResourcesIDFinder.getResIdID("iv_comment"));
        mCommonTV = findViewById(UZResourcesIDFinder.getResIdID("tv_commentcount"));
        mCommonLL = findViewById(UZResourcesIDFinder.getResIdID("ll_comment"));
        mBackIV = findViewById(UZResourcesIDFinder.getResIdID("douy_meng_back_btn"));
        mShareIV = findViewById(UZResourcesIDFinder.getResIdID("iv_share"));
        mShareTV = findViewById(UZResourcesIDFinder.getResIdID("tv_sharecount"));
        mShareLL = findViewById(UZResourcesIDFinder.getResIdID("ll_share"));
        mFocusIV = findViewById(UZResourcesIDFinder.getResIdID("iv_focus"));
        mLikeCountTV = findViewById(UZResourcesIDFinder.getResIdID("tv_likecount"));
        mLikeLL = findViewById(UZResourcesIDFinder.getResIdID("ll_like"));
        mCircleHeadView = findViewById(UZResourcesIDFinder.getResIdID("iv_head"));
        mHeadRL = findViewById(UZResourcesIDFinder.getResIdID("rl_head"));
        mMusicHeadView = findViewById(UZResourcesIDFinder.getResIdID("iv_head"));
        mMarqueeTextView = findViewById(UZResourcesIDFinder.getResIdID("marqueeTextView"));
        titleTV = findViewById(UZResourcesIDFinder.getResIdID("tv_content"));
        mNameTV = findViewById(UZResourcesIDFinder.getResIdID("tv_nickname"));

        //返回
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onBackBtnClick();
                }
            }
        });

        //点击作者头像
        mCircleHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onHeadClick();
                }
            }
        });

        //点击关注
        mFocusIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onFollowBtnClick();
                }

                // Example: mPosition 12, mOffIndex 2 and a list of 5 beans give (12 - 2) % 5 = 0,
                // the first bean.
                TiktokBean videoBean = mVideoBeans.get((mPosition - douYinModule.mOffIndex) % mVideoBeans.size());
                if (null != videoBean) {
                    // Follow is one-way here: nothing sets isFollowed back to false, and the
                    // animation that follows hides the button.
                    videoBean.isFollowed = true;
                }
                // Runs after the callback and the bean update, so the listener already sees the
                // follow before the icon starts animating.
                onFocusBtnClick();
            }
        });

        //点击评论
        mCommonLL.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback is done by hand: the icon shrinks to 80% on down and returns to
                // full size on up or cancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCommonIV.setScaleX(0.8f);
                    mCommonIV.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mCommonIV.setScaleX(1.0f);
                    mCommonIV.setScaleY(1.0f);
                    // Both UP and CANCEL restore the scale, but only UP reports a comment tap. A
                    // gesture that the pager takes over for a swipe is cancelled and does not count.
                    if (event.getAction() == MotionEvent.ACTION_UP && null != mOnClickListener) {
                        mOnClickListener.onCommonBtnClick();
                    }
                }
                // Returning true takes the whole gesture, so this view also receives the later UP
                // and CANCEL events; it also means the view's own onTouchEvent never runs, so a
                // click listener set on it would not fire.
                return true;
            }
        });

        //点击评论
        mCommonIV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The icon consumes its own touches, so they never reach the row's listener; this
                // copy of the row handler makes a tap on either one scale the icon and report
                // exactly one comment tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mCommonIV.setScaleX(0.8f);
                    mCommonIV.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mCommonIV.setScaleX(1.0f);
                    mCommonIV.setScaleY(1.0f);
                    if (event.getAction() == MotionEvent.ACTION_UP && null != mOnClickListener) {
                        mOnClickListener.onCommonBtnClick();
                    }
                }
                return true;
            }
        });

        //点击分享
        mShareLL.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same press-and-release handling as the comment row, applied to the share icon
                // and reporting onShareBtnClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mShareIV.setScaleX(0.8f);
                    mShareIV.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mShareIV.setScaleX(1.0f);
                    mShareIV.setScaleY(1.0f);
                    if (event.getAction() == MotionEvent.ACTION_UP && null != mOnClickListener) {
                        mOnClickListener.onShareBtnClick();
                    }
                }
                return true;
            }
        });

        //点击分享
        mShareIV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Duplicate of the row handler for touches that land on the share icon itself,
                // which would otherwise be consumed before the row saw them.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mShareIV.setScaleX(0.8f);
                    mShareIV.setScaleY(0.8f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mShareIV.setScaleX(1.0f);
                    mShareIV.setScaleY(1.0f);
                    if (event.getAction() == MotionEvent.ACTION_UP && null != mOnClickListener) {
                        mOnClickListener.onShareBtnClick();
                    }
                }
                return true;
            }
        });

        //匹配跳转规则
        titleTV.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_PHONE, AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_MENTION);
        //设置跳转链接的回调
        titleTV.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // Links in the title are matched for hashtags, phone numbers, URLs, emails and
                // mentions; each tap on one is passed up with its mode and text.
                if(null != mOnClickListener){
                    mOnClickListener.onVideoTitleClick(autoLinkMode.toString(), matchedText);
                }
            }
        });
        //点赞爱心
        mAiXinView = findViewById(UZResourcesIDFinder.getResIdID("rl_like"));
        // The like view is looked up separately from the other views; setLikeBtnState and
        // onLikeListener depend on it as well.
        mAiXinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the like: a liked bean runs cancelLike and becomes unliked, and an
                // unliked bean runs the like animation and becomes liked.
                TiktokBean videoBean = mVideoBeans.get((mPosition - douYinModule.mOffIndex) % mVideoBeans.size());
                if (null != videoBean) {
                    if (videoBean.isLike) {
                        mAiXinView.cancelLike();
                        videoBean.isLike = false;
                    } else {
                        mAiXinView.start();
                        videoBean.isLike = true;
                    }
                    // 点赞
                    if (null != mOnClickListener) {
                        // Reads isLike after the toggle, so the listener gets the new state, for
                        // example false after unliking.
                        mOnClickListener.onLikeBtnClick(videoBean.isLike);
                    }
                }
            }
        });

        //点击音乐视图
        mMusicView.getMusicRl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click target is the inner music layout exposed by getMusicRl, not the whole
                // music view.
                if (null != mOnClickListener) {
                    mOnClickListener.onMusicBtnClick();
                }
            }
        });

        //点击视频作者昵称
        mNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onAuthorNameClick();
                }
            }
        });

        //点击跑马灯
        mMarqueeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnClickListener) {
                    mOnClickListener.onMarqueeTextClick();
                }
            }
        });
    }

    /**
     * 设置音乐视图背景
     *
     * @param imgUrl
     */
    public void setMusicBgIVImg(String imgUrl) {
        if (null != mMusicView) {
            mMusicView.setMusicBgImg(imgUrl);
        }
    }

    /**
     * 设置评论图标
     *
     * @param imgUrl
     */
    public void setCommonIVImg(String imgUrl) {
        if (null != mCommonIV) {
            ImageLoader.getInstance().displayImage(imgUrl, mCommonIV);
        }
    }

    /**
     * 设置返回按钮图标
     *
     * @param imgUrl
     */
    public void setBackIVImg(String imgUrl) {
        if (null != mBackIV) {
            ImageLoader.getInstance().displayImage(imgUrl, mBackIV);
        }
    }

    /**
     * 设置分享图标
     *
     * @param imgUrl
     */
    public void setShareIVImg(String imgUrl) {
        if (null != mShareIV) {
            ImageLoader.getInstance().displayImage(imgUrl, mShareIV);
        }
    }

    /**
     * 设置作者头像
     *
     * @param imgUrl
     */
    public void setHeadViewImg(String imgUrl) {
        if (null != mCircleHeadView) {
            // Only the author head uses the prepared options, so only it fades in and is cached on
            // disk.
            ImageLoader.getInstance().displayImage(imgUrl, mCircleHeadView, options);
        }
    }

    /**
     * 设置作者名称
     *
     * @param name
     */
    public void setNameTvText(String name) {
        if (null != mNameTV) {
            // A null name is shown as an empty string, so a previous author's name does not stay
            // on screen; the count setters below follow the same rule.
            mNameTV.setText(null == name ? "" : name);
        }
    }

    /**
     * 设置点赞次数
     *
     * @param likeCount
     */
    public void setmLikeCountTVText(String likeCount) {
        if (null != mLikeCountTV) {
            mLikeCountTV.setText(null == likeCount ? "" : likeCount);
        }
    }

    /**
     * 设置评论次数
     *
     * @param commentCount
     */
    public void setmCommonTVText(String commentCount) {
        if (null != mCommonTV) {
            mCommonTV.setText(null == commentCount ? "" : commentCount);
        }
    }

    /**
     * 设置分享次数
     *
     * @param shareCount
     */
    public void setShareTVText(String shareCount) {
        if (null != mShareTV) {
            mShareTV.setText(null == shareCount ? "" : shareCount);
        }
    }

    /**
     * 设置音乐作者的头像
     *
     * @param imgUrl
     */
    public void setMusicHeadImg(String imgUrl) {
        // Goes through the getter, so a view swapped in with setmMusicView is the one that
        // receives the image.
        if (null != getmMusicView()) {
            getmMusicView().setMusicHeadImg(imgUrl);
        }
    }

    /**
     * 隐藏指定的控件
     *
     * @param type
     */
    public void setBtnVisibility(int type) {
        // Codes 0 to 8 each hide one part of the overlay, and any other value does nothing;
        // INVISIBLE keeps the part's layout space, so the rest of the overlay does not shift.
        switch (type) {
            case 0:     //头像
                mHeadRL.setVisibility(INVISIBLE);
                break;
            case 1:     //爱心
                mLikeLL.setVisibility(INVISIBLE);
                break;
            case 2:     //评论
                mCommonLL.setVisibility(INVISIBLE);
                break;
            case 3:     //分享
                mShareLL.setVisibility(INVISIBLE);
                break;
            case 4:     //音乐底图视图
                mMusicView.setVisibility(INVISIBLE);
                break;
            case 5:     //作者姓名
                mNameTV.setVisibility(INVISIBLE);
                break;
            case 6:     //视频标题
                titleTV.setVisibility(INVISIBLE);
                break;
            case 7:     //跑马灯
                mMarqueeTextView.setVisibility(INVISIBLE);
                break;
            case 8:     //返回按钮
                mBackIV.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * 关注按钮点击执行动画
     */
    private void onFocusBtnClick() {
        // The button is disabled for the whole animation so a second tap cannot start an
        // overlapping run; the end listener enables it again.
        mFocusIV.setEnabled(false);
        // This cancels only a view-property animation on the icon; the ObjectAnimator sets built
        // below are stopped only through mFocusAnimatorSet.
        mFocusIV.animate().cancel();

        //变换动画
        ObjectAnimator scaleYGrow = ObjectAnimator.ofFloat(mFocusIV, View.SCALE_Y, 1f, 1.3f);
        // Grow phase: over 300 ms, linearly, the icon scales from 1 to 1.3, fades from 1 to 0.5
        // and turns from 0 to 90 degrees.
        scaleYGrow.setStartDelay(0);
        ObjectAnimator scaleXGrow = ObjectAnimator.ofFloat(mFocusIV, View.SCALE_X, 1f, 1.3f);
        scaleXGrow.setStartDelay(0);
        ObjectAnimator alphaFade = ObjectAnimator.ofFloat(mFocusIV, View.ALPHA, 1f, 0.5f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(mFocusIV, View.ROTATION, 0f, 90f);
        alphaFade.setStartDelay(0);
        AnimatorSet growSet = new AnimatorSet();
        growSet.setDuration(300)
                .setInterpolator(new LinearInterpolator());
        growSet.playTogether(alphaFade, scaleXGrow, scaleYGrow, rotate);
        // At the end of the grow phase, alpha and rotation snap back and the image switches to the
        // followed icon, while the scale stays at 1.3 so the shrink phase starts from that size.
        growSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mFocusIV.setAlpha(1f);
                mFocusIV.setRotation(0f);
                mFocusIV.setImageResource(UZResourcesIDFinder.getResMipmapID("meng_douy_al_focus"));
            }
        });

        //消失动画
        ObjectAnimator scaleYShrink = ObjectAnimator.ofFloat(mFocusIV, View.SCALE_Y, 1.3f, 0f);
        // Shrink phase: scale goes from 1.3 to 0 with an accelerating curve.
        ObjectAnimator scaleXShrink = ObjectAnimator.ofFloat(mFocusIV, View.SCALE_X, 1.3f, 0f);
        AnimatorSet shrinkSet = new AnimatorSet();
        // Inside playSequentially, this delay counts from the end of the grow phase, so the run
        // takes 300 + 300 + 500 = 1100 ms.
        shrinkSet.setStartDelay(300);
        shrinkSet.setDuration(500)
                .setInterpolator(new AccelerateInterpolator());
        shrinkSet.playTogether(scaleYShrink, scaleXShrink);

        AnimatorSet totalAnimatorSet = new AnimatorSet();
        totalAnimatorSet.playSequentially(growSet, shrinkSet);

        // At the very end, the shrunk icon is hidden and enabled again; resetFocusIV is the only
        // place that shows it and resets its scale.
        totalAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mFocusIV.setVisibility(INVISIBLE);
                mFocusIV.setEnabled(true);
            }
        });
        // Kept so that resetFocusIV can cancel a run that is still going.
        mFocusAnimatorSet = totalAnimatorSet;
        totalAnimatorSet.start();
    }

    @Override
    public void onLikeListener(boolean isLike) {
        // Listener for the LikeView callback; it reuses the same index rule as the click paths.
        TiktokBean bean = mVideoBeans.get((mPosition - douYinModule.mOffIndex) % mVideoBeans.size());
        // This path can only turn a like on: an already-liked bean is ignored, so repeated calls
        // neither replay the animation nor notify the listener again.
        if (null != bean && !bean.isLike) {
            // The animation plays only when the like row is shown, but the bean is still marked
            // liked and the listener is still told when the row is hidden.
            if (mLikeLL.getVisibility() == VISIBLE) {
                mAiXinView.start();
            }
            bean.isLike = true;
            if (null != mOnClickListener) {
                mOnClickListener.onLikeBtnClick(true);
            }
        }
    }

    /**
     * 设置视频标题
     *
     * @param text
     */
    public void setTitleText(String text) {
        if (null != titleTV) {
            // Unlike the name and count setters, this passes the text to the link view unchanged.
            titleTV.setText(text);
        }
    }

    /**
     * 重置关注图片
     */
    public void resetFocusIV() {
        if (null == mFocusIV) {
            return;
        }
        // A follow animation still running for the previous video is stopped first.
        if (null != mFocusAnimatorSet) {
            mFocusAnimatorSet.cancel();
        }
        // This has to follow the cancel: cancelling an Animator also delivers onAnimationEnd,
        // whose listeners hide the icon and swap its image, so doing these steps first would let
        // the cancel undo them.
        mFocusIV.setVisibility(VISIBLE);
        mFocusIV.setRotation(0f);
        mFocusIV.setAlpha(1f);
        mFocusIV.setScaleX(1f);
        mFocusIV.setScaleY(1f);
        // Scale, alpha, rotation and visibility are all reset because a cancel can stop the
        // animation at any point, such as at scale 0 or mid-rotation.
        mFocusIV.setImageResource(UZResourcesIDFinder.getResMipmapID("meng_douy_add_focus"));
    }

    /**
     * 隐藏关注按钮
     */
    public void setFocusIVINVisible() {
        // Only hides the button; a follow animation that is still running keeps going until it
        // ends or resetFocusIV cancels it.
        mFocusIV.setVisibility(INVISIBLE);
    }

    public MusicalNoteLayout getmMusicView() {
        return mMusicView;
    }

    public void setmMusicView(MusicalNoteLayout mMusicView) {
        // Replacing the music view after init does not move the click listener, which stays on the
        // old view's music area.
        this.mMusicView = mMusicView;
    }

    public MarqueeTextView getmMarqueeTextView() {
        return mMarqueeTextView;
    }

    public void setmMarqueeTextView(MarqueeTextView mMarqueeTextView) {
        this.mMarqueeTextView = mMarqueeTextView;
    }

    public List<TiktokBean> getmVideoBeans() {
        return mVideoBeans;
    }

    public void setmVideoBeans(List<TiktokBean> mVideoBeans) {
        // Stores the caller's list itself, so changes the caller makes later, and the isFollowed
        // and isLike flags written here, are seen on both sides.
        this.mVideoBeans = mVideoBeans;
    }
}
