/*
 * Turns dp into whole pixels by screen density, rounding: 10dp at density 2.75 gives 28.
 */
package com.oblafen.douyinba.jiemian.musicviewanim;

import android.content.Context;

public class DPPXUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
