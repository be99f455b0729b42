package com.oblafen.videoplayer.controller;

import android.content.Context;
import android.widget.FrameLayout;

import com.oblafen.videoplayer.player.VideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The view a VideoView shows on top of the video. The VideoView reports each play-state change
 * here and the controller passes it on to its components.
 */
public class BaseVideoController extends FrameLayout {

    private ControlWrapper mControlWrapper;
    // component -> isPrivate
    private final LinkedHashMap<IControlComponent, Boolean> mControlComponents = new LinkedHashMap<>();

    public BaseVideoController(Context context) {
        super(context);
    }

    public void setMediaPlayer(VideoView player) {
        mControlWrapper = new ControlWrapper(player);
        for (IControlComponent component : mControlComponents.keySet()) {
            component.attach(mControlWrapper);
        }
    }

    /**
     * @param isPrivate true for a component whose view lives outside the controller (in a page)
     *                  and that belongs to the current video: VideoView.release drops it. false
     *                  shows the component's view in the controller.
     */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        mControlComponents.put(component, isPrivate);
        if (mControlWrapper != null) {
            component.attach(mControlWrapper);
        }
        if (!isPrivate) {
            addView(component.getView());
        }
    }

    public void removePrivateComponents() {
        Iterator<Map.Entry<IControlComponent, Boolean>> it = mControlComponents.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue()) {
                it.remove();
            }
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : new ArrayList<>(mControlComponents.keySet())) {
            component.onPlayStateChanged(playState);
        }
    }
}
