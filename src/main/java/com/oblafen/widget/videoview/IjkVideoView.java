package com.oblafen.widget.videoview;

import android.content.Context;

import com.oblafen.videoplayer.player.VideoView;

/**
 * The feed's VideoView.
 */
public class IjkVideoView extends VideoView {

    public IjkVideoView(Context context) {
        super(context);
    }

    /**
     * true makes seekTo land on the exact time (MediaPlayer.SEEK_CLOSEST) rather than the key
     * frame before it.
     */
    public void setEnableAccurateSeek(boolean isEnable) {
        mAccurateSeek = isEnable;
    }
}
