package com.oblafen.videoplayer.controller;

import com.oblafen.videoplayer.player.VideoView;

/**
 * Gives a controller component the player's controls.
 */
public class ControlWrapper {

    private final VideoView mPlayer;

    public ControlWrapper(VideoView player) {
        mPlayer = player;
    }

    /**
     * Pauses a playing video, else starts or resumes it.
     */
    public void togglePlay() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }
}
