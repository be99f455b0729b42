/*
 * Shows an image cropped to fill the view and clipped to the largest circle centred in it, making
 * a round cover; the clip wraps the normal ImageView drawing.
 */
package com.oblafen.douyinba.jiemian.musicviewanim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的音乐封面
 */
public class CircleMusicView extends ImageView {

    private final Path mClip = new Path();

    public CircleMusicView(Context context) {
        this(context, null);
    }

    public CircleMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // Rebuilt on every draw so the circle follows size changes; a 200x120 view gets radius 60
        // centred at (100, 60).
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
