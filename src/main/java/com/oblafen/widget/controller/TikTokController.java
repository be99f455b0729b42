package com.oblafen.widget.controller;

import android.content.Context;

import com.oblafen.videoplayer.controller.BaseVideoController;

/**
 * The feed's controller: it shows nothing itself, each page's TikTokView is its private
 * component while that page plays.
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }
}
