/*
 * Computes points on a cubic Bézier curve for a ValueAnimator: the animator supplies the start
 * point, end point and progress t, while the two control points fixed at construction bend the
 * path between them.
 */
package com.oblafen.douyinba.jiemian.musicviewanim;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {

    //两个控制点
    private PointF controlPoint1;
    private PointF controlPoint2;

    public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        // The weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³ always sum to 1; at t = 0.5 they are
        // 0.125, 0.375, 0.375 and 0.125, and t = 0 or 1 returns the start or end point exactly.
        float t1= 1.0f - t;
        PointF pointF = new PointF();
        pointF.x = t1 * t1 * t1 * startValue.x
                        + 3 * t1 * t1 * t * controlPoint1.x
                        + 3 * t1 * t * t * controlPoint2.x
                        + t * t * t * endValue.x;
        pointF.y = t1 * t1 * t1 * startValue.y
                + 3 * t1 * t1 * t * controlPoint1.y
                + 3 * t1 * t * t * controlPoint2.y
                + t * t * t * endValue.y;
        return pointF;
    }
}
