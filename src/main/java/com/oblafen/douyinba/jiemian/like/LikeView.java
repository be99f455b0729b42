/*
 * Passes the page's touches to one GestureDetector and maps its results to three optional
 * listeners. A confirmed single tap goes first to the play/pause listener, then to the gesture
 * listener. A double tap, when double-tap liking is on, first adds a heart at the finger and fires
 * the like callback, then goes to the gesture listener. A long press goes only to the gesture
 * listener. Each listener is checked for null before use. The hearts are child views that this
 * layout adds and removes itself.
 */
package com.oblafen.douyinba.jiemian.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblafen.douyinba.jiemian.musicviewanim.DPPXUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * The full-page layer that reads a page's gestures.
 */
public class LikeView extends RelativeLayout {

    /**
     * Called only with true, from a double tap while double-tap liking is on.
     */
    public interface OnLikeListener {
        void onLikeListener(boolean isLike);
    }

    /**
     * The boolean results of these methods are ignored by this view.
     */
    public interface OnGestureListener {
        boolean onSingleTapConfirmed();

        boolean onDoubleTap();

        void onLongPress();
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }

    /**
     * Heart edge in dp, converted to pixels for each heart.
     */
    private static final int HEART_SIZE = 100;

    private GestureDetector mGestureDetector;
    //双击点赞
    private boolean mMultiClickDianZan;
    private OnLikeListener mOnLikeListener;
    private OnGestureListener mOnGestureListener;
    private OnPlayPauseListener mOnPlayPauseListener;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The down must be claimed. Otherwise the detector's onTouchEvent returns false
                // for it, this view gets no later events of the gesture, and no tap, double tap or
                // long press is seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnPlayPauseListener != null) {
                    mOnPlayPauseListener.onPlayOrPause();
                }
                if (mOnGestureListener != null) {
                    mOnGestureListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Adds a heart and fires the like only when enabled. The gesture listener below is
                // called either way.
                if (mMultiClickDianZan) {
                    addHeart(e.getX(), e.getY());
                    if (mOnLikeListener != null) {
                        mOnLikeListener.onLikeListener(true);
                    }
                }
                if (mOnGestureListener != null) {
                    mOnGestureListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnGestureListener != null) {
                    mOnGestureListener.onLongPress();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result decides whether this view keeps the rest of the gesture (see
        // onDown).
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * A heart centred where the finger was, growing and fading out, then removed.
     */
    private void addHeart(float x, float y) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(UZResourcesIDFinder.getResMipmapID("meng_douy_like_yes"));
        int size = DPPXUtil.dip2px(getContext(), HEART_SIZE);
        LayoutParams params = new LayoutParams(size, size);
        // The margins centre the heart on the touch point. For example, size 300 at x=500 gives
        // leftMargin 350. Near an edge the margins go negative.
        params.leftMargin = (int) x - size / 2;
        params.topMargin = (int) y - size / 2;
        addView(heart, params);

        AnimatorSet set = new AnimatorSet();
        // Alpha holds at 1 for about the first half of the run, then fades to 0 while the heart
        // grows from 0.6 to 1.2.
        set.playTogether(ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.6f, 1.2f),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 1f, 0f));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each heart is removed when its animation ends, so repeated double taps do not
                // leave views behind.
                removeView(heart);
            }
        });
        set.start();
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.mOnLikeListener = onLikeListener;
    }

    public void setmOnGestureListener(OnGestureListener onGestureListener) {
        this.mOnGestureListener = onGestureListener;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener onPlayPauseListener) {
        this.mOnPlayPauseListener = onPlayPauseListener;
    }

    /**
     * Off by default. While off, a double tap still reaches the gesture listener but adds no heart
     * and no like.
     */
    public void setMultiClickDianZan(boolean multiClickDianZan) {
        this.mMultiClickDianZan = multiClickDianZan;
    }
}
