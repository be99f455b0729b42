/*
 * A TextureView that gives a player a Surface once its texture exists, and sizes itself from the
 * video size and a scale-type code. setVideoSize and setScaleType only store values and request a
 * layout, and onMeasure then does the sizing from the parent's offered size. The Surface is
 * created when the texture becomes available and released when the texture is destroyed.
 */
package com.oblafen.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import com.oblafen.videoplayer.player.AbstractPlayer;

/**
 * The TextureView a player draws into, sized by the video size and the scale type.
 */
@SuppressLint("ViewConstructor")
public class TikTokRenderView extends TextureView implements TextureView.SurfaceTextureListener {

    private final AbstractPlayer mPlayer;
    private Surface mSurface;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mScaleType;

    public TikTokRenderView(Context context, AbstractPlayer player) {
        super(context);
        mPlayer = player;
        setSurfaceTextureListener(this);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        requestLayout();
    }

    /**
     * 0 fit keeping the ratio, 1 16:9, 2 4:3, 3 fill, 4 original size, 5 centre crop; any other
     * value fits. The view fills its parent while the video size is unknown.
     */
    public void setScaleType(int scaleType) {
        mScaleType = scaleType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the sizes the parent offers, whatever their mode; these stand while the
        // video size is unknown or the type is 3 (fill).
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0 && mScaleType != 3) {
            if (mScaleType == 4) {
                width = mVideoWidth;
                height = mVideoHeight;
            } else {
                int ratioWidth = mScaleType == 1 ? 16 : mScaleType == 2 ? 4 : mVideoWidth;
                int ratioHeight = mScaleType == 1 ? 9 : mScaleType == 2 ? 3 : mVideoHeight;
                // True when the video's ratio is wider than the parent's; the long products keep
                // large sizes from overflowing int.
                boolean wider = (long) width * ratioHeight < (long) height * ratioWidth;
                // fitting keeps the whole picture inside, cropping covers the parent
                if (wider == (mScaleType == 5)) {
                    width = (int) ((long) height * ratioWidth / ratioHeight);
                } else {
                    height = (int) ((long) width * ratioHeight / ratioWidth);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        mPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
