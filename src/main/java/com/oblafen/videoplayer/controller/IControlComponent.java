package com.oblafen.videoplayer.controller;

import android.view.View;

/**
 * A part of a controller: it gets the player's controls and sees each play-state change.
 */
public interface IControlComponent {

    void attach(ControlWrapper controlWrapper);

    View getView();

    /**
     * @param playState one of VideoView's STATE_ values
     */
    void onPlayStateChanged(int playState);
}
