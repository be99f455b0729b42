package com.oblafen.videoplayer.player;

import android.view.Surface;

/**
 * The player engine as VideoView sees it: its controls, and its events through PlayerEventListener.
 */
public abstract class AbstractPlayer {

    protected PlayerEventListener mPlayerEventListener;

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void release();

    public abstract boolean isPlaying();

    /**
     * @param accurate true lands on the exact time, false on the key frame before it
     */
    public abstract void seekTo(long time, boolean accurate);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean isLooping);

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    public interface PlayerEventListener {

        void onError();

        void onCompletion();

        /**
         * Buffering start comes as MediaPlayer.MEDIA_INFO_BUFFERING_START, its end as
         * MediaPlayer.MEDIA_INFO_BUFFERING_END.
         */
        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }
}
