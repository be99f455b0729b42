/*
 * Adapts android.media.MediaPlayer to AbstractPlayer: controls pass straight through, and the
 * MediaPlayer callbacks, all registered in the constructor, are forwarded to the
 * PlayerEventListener. Failures of setDataSource and prepareAsync become onError calls instead of
 * exceptions, and these paths call the listener without a null check, so it has to be set before
 * those calls.
 */
package com.oblafen.videoplayer.player;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * The player engine on android.media.MediaPlayer.
 */
public class AndroidMediaPlayer extends AbstractPlayer implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    public AndroidMediaPlayer() {
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void setDataSource(String path) {
        try {
            mMediaPlayer.setDataSource(path);
        } catch (Exception e) {
            // Any exception is reported as an error; VideoView's startPrepare reads its state
            // right after this call to decide whether to prepare.
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time, boolean accurate) {
        // Exact seeking decodes up to the asked time; otherwise playback lands on the preceding
        // sync frame.
        mMediaPlayer.seekTo(time, accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mMediaPlayer.setLooping(isLooping);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPlayerEventListener.onError();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlayerEventListener.onCompletion();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        mPlayerEventListener.onInfo(what, extra);
        // Every info code is passed on; VideoView picks out the buffering ones.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayerEventListener.onPrepared();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Zero sizes are not passed on, so VideoView and the render view keep the last sizes they
        // were given.
        if (width > 0 && height > 0) {
            mPlayerEventListener.onVideoSizeChanged(width, height);
        }
    }
}
