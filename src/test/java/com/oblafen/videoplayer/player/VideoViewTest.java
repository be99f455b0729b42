/*
 * Drives IjkVideoView with a TikTokController on a fixed 360x640 dp screen and checks three
 * things. The first is the play states a control component sees over a play, pause, release and
 * failed start. The second is that a volume held in VideoView's static mCurVolume reaches the next
 * player created. The third is which seek mode each seek asks MediaPlayer for, with accurate seek
 * on and then off. The static volume is put back after each test so it cannot leak between tests.
 */
package com.oblafen.videoplayer.player;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.oblafen.videoplayer.controller.ControlWrapper;
import com.oblafen.videoplayer.controller.IControlComponent;
import com.oblafen.widget.controller.TikTokController;
import com.oblafen.widget.videoview.IjkVideoView;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoViewTest {

    /** Records the seek mode each seek asks the device for. */
    @Implements(MediaPlayer.class)
    public static class SeekModeShadow extends ShadowMediaPlayer {
        /**
         * Static so the test can read it no matter which shadow instance recorded it; the test
         * that uses it clears it first, since it outlives a single test.
         */
        static final List<Integer> modes = new ArrayList<>();

        @Implementation
        @Override
        protected void seekTo(long msec, int mode) {
            modes.add(mode);
            // Passes the seek on so the shadow player still moves to the requested time.
            super.seekTo(msec, mode);
        }
    }

    private Host host;
    private TikTokController controller;
    /**
     * Every state the recorder is told of, in arrival order; componentSeesEachPlayState compares
     * it whole against one expected list.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * A component with no view that only records play states, so it can be added to the controller
     * without affecting layout.
     */
    private final IControlComponent recorder = new IControlComponent() {
        @Override
        public void attach(ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void onPlayStateChanged(int playState) {
            states.add(playState);
        }
    };

    @Before
    public void setUp() {
        host = new Host().start();
        host.media("/sdcard/a.mp4", 300, 720, 1280, -1, 0);
        host.media("/sdcard/b.mp4", 300, 1280, 720, -1, 0);
    }

    @After
    public void tearDown() {
        // Restores -1 so a volume set by one test does not carry into the next.
        VideoView.mCurVolume = -1;
    }

    /**
     * Builds a view that fills the page's content area, wires in a fresh controller kept in the
     * field for the tests, and sets the source.
     */
    private IjkVideoView show(String url) {
        IjkVideoView view = new IjkVideoView(host.page);
        controller = new TikTokController(host.page);
        view.setVideoController(controller);
        ((ViewGroup) host.page.findViewById(android.R.id.content)).addView(view, new ViewGroup.LayoutParams(-1, -1));
        view.setUrl(url);
        return view;
    }

    @Test
    public void componentSeesEachPlayState() throws Exception {
        IjkVideoView view = show("/sdcard/a.mp4");
        controller.addControlComponent(recorder, true);
        view.start();
        host.waitMs(100);
        view.pause();
        view.start();
        host.waitMs(400);
        view.release();
        // release dropped the private component; it comes back for an unknown source
        controller.addControlComponent(recorder, true);
        view.setUrl("/sdcard/missing.mp4");
        view.start();
        // The full sequence from both sources is compared at once, so a missing, extra or
        // reordered state fails the test.
        assertEquals(asList(1, 2, 3, 4, 3, 5, 0, 1, -1), states);
    }

    @Test
    public void volumeIsCarriedToTheNextVideo() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is made, so the second entry is the player made for
        // the second source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VideoView.mCurVolume = 0.25f;
        IjkVideoView view = show("/sdcard/a.mp4");
        view.start();
        host.waitMs(100);
        view.release();
        view.setUrl("/sdcard/b.mp4");
        view.start();
        host.waitMs(100);
        // Two players show that the second start after release made a new player rather than
        // reusing the first.
        assertEquals(2, players.size());
        assertEquals(0.25f, players.get(1).getLeftVolume(), 0f);
        assertEquals(0.25f, players.get(1).getRightVolume(), 0f);
    }

    @Test
    @Config(shadows = SeekModeShadow.class)
    public void accurateSeekLandsOnTheExactTime() throws Exception {
        SeekModeShadow.modes.clear();
        IjkVideoView view = show("/sdcard/a.mp4");
        view.start();
        host.waitMs(100);
        view.setEnableAccurateSeek(true);
        view.seekTo(200);
        view.setEnableAccurateSeek(false);
        view.seekTo(100);
        // The accurate seek must ask for SEEK_CLOSEST and the plain one for SEEK_PREVIOUS_SYNC, in
        // call order.
        assertEquals(asList(MediaPlayer.SEEK_CLOSEST, MediaPlayer.SEEK_PREVIOUS_SYNC), SeekModeShadow.modes);
    }
}
