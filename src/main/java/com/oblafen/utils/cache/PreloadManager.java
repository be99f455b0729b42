/*
 * Keeps a map of download tasks keyed by url and runs them on one worker thread, so downloads
 * happen one at a time in submission order. Each task writes to a ".part" file named from the url
 * and renames it to the final cache file only when the byte count matches, and getPlayUrl returns
 * that file instead of the url. pausePreload cancels the tasks and holds back new ones;
 * resumePreload resubmits all of them ordered by distance from the current page. Tasks stay in the
 * map until removed.
 */
package com.oblafen.utils.cache;

import android.content.Context;

import com.oblafen.videoplayer.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads the feed's http(s) videos, one at a time in the background, into the app's cache
 * folder, so that a page plays from the file once it is complete. One per app; called on the
 * main thread.
 */
public class PreloadManager {

    /**
     * getInstance replaces this when it is called with a different application context; the new
     * instance starts with an empty task map.
     */
    private static PreloadManager sPreloadManager;

    private final Context mContext;
    private final File mCacheDir;
    private final LinkedHashMap<String, PreloadTask> mPreloadTasks = new LinkedHashMap<>();
    /**
     * With a single worker, at most one download runs at a time; a daemon thread does not keep the
     * process alive.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "video-preload");
            thread.setDaemon(true);
            return thread;
        }
    });
    // false while the feed moves: new tasks wait for resumePreload
    private boolean mIsStartPreload = true;

    private PreloadManager(Context context) {
        mContext = context;
        mCacheDir = ProxyVideoCacheManager.getCacheDir(context);
    }

    public static synchronized PreloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sPreloadManager == null || sPreloadManager.mContext != app) {
            sPreloadManager = new PreloadManager(app);
        }
        return sPreloadManager;
    }

    /**
     * Starts downloading an http(s) video for the page at this position; other urls are ignored.
     */
    public void addPreloadTask(String rawUrl, int position) {
        // A url already in the map is skipped as well, even when its download has finished.
        if (rawUrl == null || !(rawUrl.startsWith("http://") || rawUrl.startsWith("https://"))
                || mPreloadTasks.containsKey(rawUrl)) {
            return;
        }
        PreloadTask task = new PreloadTask(rawUrl, position);
        mPreloadTasks.put(rawUrl, task);
        if (mIsStartPreload) {
            task.executeOn(mExecutorService);
        }
    }

    public void removePreloadTask(String rawUrl) {
        PreloadTask task = mPreloadTasks.remove(rawUrl);
        if (task != null) {
            task.cancel();
        }
    }

    public void removeAllPreloadTask() {
        for (PreloadTask task : mPreloadTasks.values()) {
            task.cancel();
        }
        mPreloadTasks.clear();
    }

    /**
     * Holds every download back while the feed moves; a partial file is kept and continued.
     */
    public void pausePreload(int position, boolean isReverse) {
        mIsStartPreload = false;
        for (PreloadTask task : mPreloadTasks.values()) {
            // Sets the flag the running download checks between reads, so it stops after its
            // current chunk and keeps its .part file; a queued task's future is cancelled before
            // it starts.
            task.cancel();
        }
    }

    /**
     * Runs the downloads again: the pages ahead of position in the direction of travel first,
     * nearest first, then the others by distance.
     */
    public void resumePreload(final int position, final boolean isReverse) {
        mIsStartPreload = true;
        List<PreloadTask> tasks = new ArrayList<>(mPreloadTasks.values());
        Collections.sort(tasks, new Comparator<PreloadTask>() {
            @Override
            public int compare(PreloadTask a, PreloadTask b) {
                return Long.compare(rank(a), rank(b));
            }

            private long rank(PreloadTask task) {
                long ahead = isReverse ? (long) position - task.mPosition : (long) task.mPosition - position;
                // Pages ahead rank by their distance, and the current page and those behind rank
                // after all of them, also by distance; isReverse makes lower positions count as
                // ahead. At position 5 going forward, tasks at 6, 7, 5 and 4 rank 1, 2, 2^32 and
                // 2^32+1.
                return ahead > 0 ? ahead : (1L << 32) - ahead;
            }
        });
        for (PreloadTask task : tasks) {
            // Finished tasks are resubmitted too; their run returns at once because the final file
            // exists.
            task.executeOn(mExecutorService);
        }
    }

    /**
     * The cached file once it is complete, else the url itself.
     */
    public String getPlayUrl(String rawUrl) {
        if (rawUrl != null && cacheFile(rawUrl).exists()) {
            return cacheFile(rawUrl).getAbsolutePath();
        }
        return rawUrl;
    }

    private File cacheFile(String rawUrl) {
        // The name is a name-based UUID of the url's bytes, so the same url maps to the same file
        // on every call.
        return new File(mCacheDir, UUID.nameUUIDFromBytes(rawUrl.getBytes()).toString());
    }

    private class PreloadTask implements Runnable {

        private final String mRawUrl;
        private final int mPosition;
        private volatile boolean mIsCanceled;
        private Future<?> mFuture;

        PreloadTask(String rawUrl, int position) {
            mRawUrl = rawUrl;
            mPosition = position;
        }

        void executeOn(ExecutorService executorService) {
            // Clears a cancel left by an earlier pause so the resubmitted run proceeds.
            mIsCanceled = false;
            mFuture = executorService.submit(this);
        }

        void cancel() {
            mIsCanceled = true;
            if (mFuture != null) {
                mFuture.cancel(false);
            }
        }

        @Override
        public void run() {
            File file = cacheFile(mRawUrl);
            if (mIsCanceled || file.exists()) {
                return;
            }
            File part = new File(file.getPath() + ".part");
            HttpURLConnection connection = null;
            try {
                mCacheDir.mkdirs();
                connection = (HttpURLConnection) new URL(mRawUrl).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // A partial file left by a cancelled run is continued by asking only for the bytes
                // after it.
                if (part.length() > 0) {
                    connection.setRequestProperty("Range", "bytes=" + part.length() + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    // the next try starts afresh
                    part.delete();
                    return;
                }
                // A 206 reply carries only the rest and is appended; a 200 reply is the whole file
                // and overwrites the partial one.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long total = connection.getContentLengthLong();
                // On 206 the reply length counts only the remaining bytes, so the bytes already
                // held are added; a negative length means unknown.
                if (total >= 0 && append) {
                    total += part.length();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!mIsCanceled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // Renamed only when complete: e.g. 4000 bytes held plus a 6000-byte reply must
                // leave a 10000-byte part file; with an unknown length the file counts as complete
                // once the stream ends uncancelled.
                if (!mIsCanceled && (total < 0 || part.length() == total)) {
                    part.renameTo(file);
                    L.i("preloaded " + mRawUrl);
                }
            } catch (IOException e) {
                // Failures are only logged; the .part file stays for the next run to continue.
                L.i("preload " + mRawUrl + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
