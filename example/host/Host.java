package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblafen.utils.cache.PreloadManager;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The start: a host example that does the engine's part under Robolectric, Android's stand-in
 * here. It builds a page (an activity holding a UZWebView), creates each module by its class name
 * with that web view, and runs a calls file line by line, printing every reply:
 * mvn test -Dtest=Host -Dcalls=example/feed.calls
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Host {

    /** The engine's full-screen page: a web view filling a layout into which modules insert views. */
    public static class Page extends Activity {
        public UZWebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
            super.onCreate(savedInstanceState);
            RelativeLayout root = new RelativeLayout(this);
            webView = new UZWebView(this);
            root.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
            setContentView(root);
        }
    }

    /** One reply of a module, as the page's callback gets it. */
    public static class Reply {
        public final String method;
        public final JSONObject ret;
        public final boolean keepCallback;

        Reply(String method, JSONObject ret, boolean keepCallback) {
            this.method = method;
            this.ret = ret;
            this.keepCallback = keepCallback;
        }
    }

    /** The time between two frames. */
    private static final long FRAME = ShadowChoreographer.getFrameDelay().toMillis();

    public Page page;
    private Canvas frame;
    public final List<Reply> replies = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Object> modules = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, int[]> videoSizes = new HashMap<>();
    private final Map<MediaPlayer, ShadowMediaPlayer> players = Collections.synchronizedMap(new HashMap<>());
    private final Set<MediaPlayer> sized = new HashSet<>();
    /** The media of each http(s) video, for the copy that the feed's cache holds of it. */
    private final Map<String, int[]> remote = new HashMap<>();

    public Host start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setCreateListener(players::put);
        // a source no media line names may be the cached copy of an http(s) video: the device plays it
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (Map.Entry<String, int[]> url : remote.entrySet()) {
                String file = PreloadManager.getInstance(page).getPlayUrl(url.getKey());
                if (DataSource.toDataSource(file).equals(source)) {
                    int[] m = url.getValue();
                    media(file, m[0], m[1], m[2], m[3], m[4]);
                    return ShadowMediaPlayer.getMediaInfo(source);
                }
            }
            return null;
        });
        // a frame comes each FRAME ms as the clock moves on, as on a device, so an endless
        // animation can't hold the clock
        ShadowChoreographer.setPaused(true);
        page = Robolectric.buildActivity(Page.class).setup().get();
        step();
        return this;
    }

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("usage: mvn test -Dtest=Host -Dcalls=example/feed.calls");
        }
        start();
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                exec(line);
            }
        }
    }

    /** Runs one line of a calls file. */
    public void exec(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "wait":
                waitMs(Long.parseLong(w[1]));
                break;
            case "tap":
            case "doubletap":
            case "longpress":
                touch(w[0], line.substring(w[0].length()).trim());
                break;
            case "swipe":
                swipe(w[1]);
                break;
            case "feature":
                String[] f = line.split("\\s+", 4);
                UZModule.FEATURES.put(f[1] + "/" + f[2], f[3]);
                break;
            case "media":
                String[] m = line.split("\\s+");
                media(m[1], Integer.parseInt(m[2]), Integer.parseInt(m[3]), Integer.parseInt(m[4]),
                        m.length > 6 ? Integer.parseInt(m[5]) : -1, m.length > 6 ? Integer.parseInt(m[6]) : 0);
                break;
            case "screenshot":
                screenshot(w[1]);
                break;
            default:
                call(w[0], w[1], w.length > 2 ? w[2] : "{}");
        }
    }

    public Object module(String className) throws Exception {
        Object module = modules.get(className);
        if (module == null) {
            module = Class.forName(className).getConstructor(UZWebView.class).newInstance(page.webView);
            modules.put(className, module);
        }
        return module;
    }

    /** Calls jsmethod_method of the module with these JSON parameters, as the page's script would. */
    public void call(String className, String method, String json) throws Exception {
        Object module = module(className);
        String name = module.getClass().getSimpleName() + "." + method;
        UZModuleContext context = new UZModuleContext(new JSONObject(json), (ret, keep) -> {
            System.out.println("  " + name + " -> " + ret + " keepCallback=" + keep);
            replies.add(new Reply(method, ret, keep));
        });
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        step();
    }

    /** Lets this much time pass on the main looper, giving the modules' threads real time too. */
    public void waitMs(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += FRAME) {
            Thread.sleep(2);
            step();
        }
    }

    /** One frame's time on the main looper, then what the device does between frames. */
    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME, TimeUnit.MILLISECONDS);
        Intent intent;
        while ((intent = shadowOf(page.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.startCommand(0, 1);
        }
        while ((intent = shadowOf(page.getApplication()).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            giveSurfaces(root);
            // a device draws every frame, and drawing is what moves scrolls and flings on
            if (frame == null && root.getWidth() > 0) {
                frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            }
            if (frame != null && root.isAttachedToWindow()) {
                // the frame's time, which view animations read as the window's drawing time
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
                        SystemClock.uptimeMillis());
                root.draw(frame);
            }
        }
        synchronized (players) {
            for (Map.Entry<MediaPlayer, ShadowMediaPlayer> player : players.entrySet()) {
                ShadowMediaPlayer shadow = player.getValue();
                int[] size = shadow.getDataSource() == null ? null : videoSizes.get(shadow.getDataSource().toString());
                if (size != null && shadow.isReallyPlaying() && sized.add(player.getKey())) {
                    // the device reports the video's size once it plays; Robolectric's player never does
                    MediaPlayer.OnVideoSizeChangedListener listener = (MediaPlayer.OnVideoSizeChangedListener)
                            ReflectionHelpers.getField(player.getKey(), "mOnVideoSizeChangedListener");
                    if (listener != null) {
                        listener.onVideoSizeChanged(player.getKey(), size[0], size[1]);
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android gives a shown TextureView its SurfaceTexture; without a GPU this host does. */
    private void giveSurfaces(View view) {
        if (view instanceof TextureView) {
            TextureView texture = (TextureView) view;
            if (!texture.isAvailable() && texture.isAttachedToWindow() && texture.getWidth() > 0
                    && texture.getSurfaceTextureListener() != null) {
                SurfaceTexture surface = new SurfaceTexture(false);
                texture.setSurfaceTexture(surface);
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                giveSurfaces(group.getChildAt(i));
            }
        }
    }

    /** Tells the device stand-in about a playable video; any other source fails to play. */
    public void media(String source, int duration, int width, int height, int bufferAt, int bufferFor) {
        DataSource ds = DataSource.toDataSource(source);
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 50);
        if (bufferAt >= 0) {
            info.scheduleBufferUnderrunAtOffset(bufferAt, bufferFor);
        }
        ShadowMediaPlayer.addMediaInfo(ds, info);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + duration);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        videoSizes.put(ds.toString(), new int[]{width, height});
        if (source.startsWith("http://") || source.startsWith("https://")) {
            remote.put(source, new int[]{duration, width, height, bufferAt, bufferFor});
        }
    }

    /** The first view on the screen, topmost window first, whose id name, text or description is this. */
    public View find(String what) {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(roots);
        for (View root : roots) {
            View found = find(root, what);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no shown view " + what);
    }

    private View find(View view, String what) {
        if (!view.isShown()) {
            return null;
        }
        // a pager's neighbour pages are laid out off the screen
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View screen = page.getWindow().getDecorView();
        boolean onScreen = at[0] + view.getWidth() / 2 >= 0 && at[0] + view.getWidth() / 2 < screen.getWidth()
                && at[1] + view.getHeight() / 2 >= 0 && at[1] + view.getHeight() / 2 < screen.getHeight();
        if (onScreen && view.getId() != View.NO_ID && view.getId() != 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(what)) {
                    return view;
                }
            } catch (RuntimeException generatedId) {
                // not a resource id
            }
        }
        if (onScreen && what.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && what.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Real touch events on the middle of the view (or its control), sent to its window. */
    public void touch(String gesture, String what) throws InterruptedException {
        View view = control(find(what));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = press(root, MotionEvent.ACTION_DOWN, x, y, -1);
        waitMs("longpress".equals(gesture) ? 700 : 50);
        press(root, MotionEvent.ACTION_UP, x, y, down);
        if ("doubletap".equals(gesture)) {
            waitMs(100);
            down = press(root, MotionEvent.ACTION_DOWN, x, y, -1);
            waitMs(50);
            press(root, MotionEvent.ACTION_UP, x, y, down);
        }
        step();
    }

    /** The view itself, or its first clickable child when it is not clickable. */
    private View control(View view) {
        if (view.isClickable() || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = control(group.getChildAt(i));
            if (child.isClickable() && child.isShown()) {
                return child;
            }
        }
        return view;
    }

    /** A finger moving across the page's content in that direction. */
    public void swipe(String direction) throws InterruptedException {
        View root = page.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        float length = (dx != 0 ? root.getWidth() : root.getHeight()) * 0.4f;
        long down = press(root, MotionEvent.ACTION_DOWN, x, y, -1);
        for (int i = 1; i <= 10; i++) {
            waitMs(10);
            press(root, MotionEvent.ACTION_MOVE, x + dx * length * i / 10, y + dy * length * i / 10, down);
        }
        press(root, MotionEvent.ACTION_UP, x + dx * length, y + dy * length, down);
        waitMs(10);
    }

    private long press(View root, int action, float x, float y, long downTime) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime < 0 ? now : downTime, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        return downTime < 0 ? now : downTime;
    }

    /** Saves what the windows show, page first, as a PNG; an fs:// name goes to the app's files. */
    public void screenshot(String file) throws Exception {
        View decor = page.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        if (file.startsWith("fs://")) {
            file = page.getFilesDir() + "/" + file.substring("fs://".length());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }
}
