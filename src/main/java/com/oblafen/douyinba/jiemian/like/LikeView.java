package com.oblafen.douyinba.jiemian.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The full-page layer that reads a page's gestures.
 */
public class LikeView extends RelativeLayout {

    public interface OnLikeListener {
        void onLikeListener(boolean isLike);
    }

    public interface OnGestureListener {
        boolean onSingleTapConfirmed();

        boolean onDoubleTap();

        void onLongPress();
    }

    public interface OnPlayPauseListener {
        void onPlayOrPause();
    }

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
