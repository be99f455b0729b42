/*
 * Plays one url through a state held in mCurrentPlayState. start builds a fresh AndroidMediaPlayer
 * and TikTokRenderView and moves to PREPARING, and the engine's onPrepared moves on to PREPARED
 * and then PLAYING with no further call. State changes go through setPlayState, which forwards
 * each one to the controller; engine events update the state first and are then passed to the
 * optional PlayerEventListener. Child views stack with the background image at the bottom, the
 * render view over it and the controller on top. release tears down the engine and render view and
 * returns to IDLE, after which start prepares the url again.
 */
package com.oblafen.videoplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oblafen.render.TikTokRenderView;
import com.oblafen.render.TikTokRenderViewFactory;
import com.oblafen.videoplayer.controller.BaseVideoController;

/**
 * Plays one url at a time: a player engine, the render view it draws into and a controller on
 * top. Each play-state change goes to the controller; the engine's events are passed on to the
 * PlayerEventListener.
 */
public class VideoView extends FrameLayout implements AbstractPlayer.PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    /**
     * The volume set by the page, -1 while unset. Each new player starts with it.
     */
    public static float mCurVolume = -1;

    protected AbstractPlayer mMediaPlayer;
    // seekTo lands on the exact time rather than a key frame
    protected boolean mAccurateSeek;
    private String mUrl;
    /**
     * Changes only through setPlayState, so the controller sees each change.
     */
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mIsLooping;
    private int mScreenScaleType;
    private int mVideoWidth;
    private int mVideoHeight;
    private TikTokRenderViewFactory mRenderViewFactory = TikTokRenderViewFactory.create();
    private TikTokRenderView mRenderView;
    private ImageView mBackgroundView;
    private BaseVideoController mVideoController;
    private AbstractPlayer.PlayerEventListener mPlayerEventListener;

    public VideoView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Prepares the url and plays it once prepared; resumes a paused or completed video.
     */
    public void start() {
        // A new engine is built when there is none or the last one failed; in PREPARING nothing
        // happens here, because onPrepared starts playback itself.
        if (mMediaPlayer == null || mCurrentPlayState == STATE_ERROR) {
            startPrepare();
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    private void startPrepare() {
        // Drops any earlier engine and render view first so only one of each exists, and clears
        // the known video size.
        releasePlayer();
        mMediaPlayer = new AndroidMediaPlayer();
        mMediaPlayer.setPlayerEventListener(this);
        // -1 means no page volume is set and the engine keeps its default; the value is static and
        // so shared by every VideoView.
        if (mCurVolume != -1) {
            mMediaPlayer.setVolume(mCurVolume, mCurVolume);
        }
        mMediaPlayer.setLooping(mIsLooping);
        // A new render view per engine, since it hands its Surface to the engine it was made with.
        mRenderView = mRenderViewFactory.createRenderView(getContext(), mMediaPlayer);
        mRenderView.setScaleType(mScreenScaleType);
        // above the background image, under the controller
        addView(mRenderView, mBackgroundView == null ? 0 : 1, new LayoutParams(-1, -1, Gravity.CENTER));
        // Must come before setDataSource: an error there sets ERROR, which the check below reads
        // and which would otherwise be overwritten by PREPARING.
        setPlayState(STATE_PREPARING);
        // an unknown source reports onError right here
        mMediaPlayer.setDataSource(mUrl);
        if (mCurrentPlayState == STATE_PREPARING) {
            mMediaPlayer.prepareAsync();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Ends the video; the components added to the controller as private go with it.
     */
    public void release() {
        releasePlayer();
        // In IDLE, isInPlaybackState is false, so seekTo does nothing and getDuration and
        // getCurrentPosition return 0 until the next start.
        setPlayState(STATE_IDLE);
        if (mVideoController != null) {
            // Components added as not private stay for the next video.
            mVideoController.removePrivateComponents();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }
        // Cleared so getVideoSize reports {0, 0} until the next engine reports a size.
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    public void replay(boolean resetPosition) {
        if (resetPosition) {
            // Seeking works only in a playback state; after release or an error there is no usable
            // engine, and start prepares the url again from its beginning.
            seekTo(0);
        }
        start();
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean isInPlaybackState() {
        // True for PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, BUFFERING and BUFFERED.
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE && mCurrentPlayState != STATE_PREPARING;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos, mAccurateSeek);
        }
    }

    /**
     * {width, height} as the player reported it, {0, 0} while unknown.
     */
    public int[] getVideoSize() {
        return new int[]{mVideoWidth, mVideoHeight};
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
        // Kept in mIsLooping as well, so startPrepare applies it to each later engine.
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            // Reaches only the current engine; unlike mCurVolume, it is not applied to later
            // engines.
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 0 fit keeping the ratio, 1 16:9, 2 4:3, 3 fill, 4 original size, 5 centre crop.
     */
    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        if (mRenderView != null) {
            mRenderView.setScaleType(screenScaleType);
        }
    }

    public void setRenderViewFactory(TikTokRenderViewFactory renderViewFactory) {
        mRenderViewFactory = renderViewFactory;
    }

    public void setVideoController(BaseVideoController mediaController) {
        // The old controller leaves the view tree, and the new one is added last so it lies over
        // the render view and the background.
        removeView(mVideoController);
        mVideoController = mediaController;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            addView(mediaController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The render view's current picture, null before playing.
     */
    public Bitmap doScreenShot() {
        return mRenderView == null ? null : mRenderView.getBitmap();
    }

    /**
     * Shown behind the video, where the video does not cover the view.
     */
    public void setPlayerBackgroundImg(Drawable drawable) {
        if (mBackgroundView == null) {
            mBackgroundView = new ImageView(getContext());
            mBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Index 0 keeps the image under a render view that already exists; startPrepare puts
            // later render views at index 1, above it.
            addView(mBackgroundView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mBackgroundView.setImageDrawable(drawable);
    }

    public void setPlayerEventListener(AbstractPlayer.PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void onCompletion() {
        setPlayState(STATE_PLAYBACK_COMPLETED);
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // Other info codes change no state but still reach the listener.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onInfo(what, extra);
        }
    }

    @Override
    public void onPrepared() {
        // The listener sees PREPARED before playback starts; the engine then starts at once, so
        // each prepared video plays without a call to start.
        setPlayState(STATE_PREPARED);
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onPrepared();
        }
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        // startPrepare creates the render view together with the engine; the size drives the
        // render view's measuring.
        mRenderView.setVideoSize(width, height);
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onVideoSizeChanged(width, height);
        }
    }
}
