package com.oblafen.render;

import android.content.Context;

import com.oblafen.videoplayer.player.AbstractPlayer;

/**
 * Makes the render view a VideoView's player draws into.
 */
public class TikTokRenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    public TikTokRenderView createRenderView(Context context, AbstractPlayer player) {
        return new TikTokRenderView(context, player);
    }
}
