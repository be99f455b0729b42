/*
 * Writes info-level messages to the platform log under one fixed tag.
 */
package com.oblafen.videoplayer.util;

import android.util.Log;

/**
 * The player's log.
 */
public class L {

    private static final String TAG = "VideoPlayer";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
