/*
 * An image button with two looks, chosen by setLikeBtnState. The constructor starts it unliked.
 * start switches it to liked and plays a 400 ms scale pop. cancelLike restores normal scale and
 * the unliked look.
 */
package com.oblafen.douyinba.jiemian.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * 点赞按钮：未点赞灰心，点赞红心
 */
public class LikeAnimationView extends ImageView {

    public LikeAnimationView(Context context) {
        this(context, null);
    }

    public LikeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLikeBtnState(0);
    }

    /**
     * 0 shows the button not liked, 1 liked, without animation.
     */
    public void setLikeBtnState(int state) {
        // Any state other than 1 shows the button not liked.
        setImageResource(UZResourcesIDFinder.getResMipmapID(state == 1 ? "meng_douy_like_yes" : "meng_douy_like_no"));
    }

    /**
     * Turns into liked with a pop: shrinks, then overshoots and settles.
     */
    public void start() {
        setLikeBtnState(1);
        AnimatorSet set = new AnimatorSet();
        // Both axes move together from half size to 130% and then to 100%.
        set.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 0.5f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 0.5f, 1.3f, 1f));
        set.setDuration(400);
        set.start();
    }

    public void cancelLike() {
        // Scale goes back to 1 before the unliked image is set.
        setScaleX(1f);
        setScaleY(1f);
        setLikeBtnState(0);
    }
}
