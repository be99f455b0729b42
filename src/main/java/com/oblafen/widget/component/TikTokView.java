/*
 * Overlays a feed page with a cover image and a play button and keeps them in step with the
 * player. Play-state changes switch their visibility, and a play/pause gesture from the like view
 * toggles playback through the control wrapper that attach stores. A flag set beforehand decides
 * whether setPlayBtnVisible may show the button.
 */
package com.oblafen.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblafen.douyinba.jiemian.like.LikeView;
import com.oblafen.videoplayer.controller.ControlWrapper;
import com.oblafen.videoplayer.controller.IControlComponent;
import com.oblafen.videoplayer.player.VideoView;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

/**
 * A page's part of the feed's controller: the cover iv_thumb shows until the video plays, the
 * play button while it is paused.
 */
public class TikTokView extends FrameLayout implements IControlComponent, LikeView.OnPlayPauseListener {

    private ImageView thumb;
    private ImageView mPlayBtn;
    private ControlWrapper mControlWrapper;
    // whether setPlayBtnVisible may show the play button
    private boolean mPlayBtnVisibility = true;

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout and view ids are looked up by name at run time, and the layout is inflated
        // into this FrameLayout, so the views found are its children.
        LayoutInflater.from(context).inflate(UZResourcesIDFinder.getResLayoutID("meng_douy_layout_tiktok_view"), this, true);
        thumb = findViewById(UZResourcesIDFinder.getResIdID("iv_thumb"));
        mPlayBtn = findViewById(UZResourcesIDFinder.getResIdID("tiktok_play_btn"));
    }

    public void setPlayBtnVisibilty(boolean visible) {
        mPlayBtnVisibility = visible;
    }

    /**
     * Shows the play button of a video that does not autoplay, if setPlayBtnVisibilty allows it.
     */
    public void setPlayBtnVisible() {
        if (mPlayBtnVisibility) {
            mPlayBtn.setVisibility(VISIBLE);
        }
    }

    public void setmPlayBtnGone() {
        mPlayBtn.setVisibility(GONE);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only these three states change anything. In PAUSED the button shows regardless of
        // mPlayBtnVisibility, and any other state keeps whatever is showing.
        switch (playState) {
            case VideoView.STATE_IDLE:
                thumb.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                mPlayBtn.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayOrPause() {
        // Before attach there is no wrapper, and the gesture is ignored.
        if (mControlWrapper != null) {
            mControlWrapper.togglePlay();
        }
    }
}
