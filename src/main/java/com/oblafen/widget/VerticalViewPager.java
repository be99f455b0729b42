/*
 * Turns the horizontal pager into a vertical one. Each event that reaches the pager's own
 * intercept and touch handling has its x and y swapped, so a vertical drag pages. The page
 * transformer then moves pages from beside each other to below each other. dispatchTouchEvent sees
 * the events unswapped, and a mostly horizontal swipe past the touch slop calls the left/right
 * listener once, on release.
 */
package com.oblafen.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 竖直翻页的ViewPager：上下滑动翻页，左右滑动回调OnLeftOrRightListener
 */
public class VerticalViewPager extends ViewPager {

    public interface OnLeftOrRightListener {
        void onMoveLeft();

        void onMoveRight();
    }

    private OnLeftOrRightListener mOnLeftOrRightListener;
    //模块开始显示的页
    private int mCurItem;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pages are laid out side by side as usual and each is moved under the one before.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // At position 1 the translation is minus the width across and plus the height
                // down, which cancels the page's horizontal slot; at position 0 nothing moves.
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
            }
        }, View.LAYER_TYPE_NONE);
    }

    /**
     * The pager itself works horizontally, so it gets every event with x and y swapped.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        // Each coordinate is scaled onto the other axis: in a 360x640 view, a touch at (90, 320)
        // becomes (180, 160), and a second swap gives back (90, 320).
        float x = ev.getY() / getHeight() * getWidth();
        float y = ev.getX() / getWidth() * getHeight();
        ev.setLocation(x, y);
        return ev;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Uses the raw coordinates, since dispatchTouchEvent runs before any swap. For a
                // down at (200, 300) and an up at (100, 320), dx is -100 and dy is 20, so
                // onMoveLeft is called. The event still goes on to super either way.
                if (mOnLeftOrRightListener != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        mOnLeftOrRightListener.onMoveLeft();
                    } else {
                        mOnLeftOrRightListener.onMoveRight();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The second swap restores the original coordinates, because the same event object is
        // handed on after this method returns.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return handled;
    }

    public void setmOnLeftOrRightListener(OnLeftOrRightListener onLeftOrRightListener) {
        this.mOnLeftOrRightListener = onLeftOrRightListener;
    }

    public void setmCurItem(int mCurItem) {
        this.mCurItem = mCurItem;
    }
}
