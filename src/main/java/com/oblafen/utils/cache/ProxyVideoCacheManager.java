package com.oblafen.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * The folder in the app's cache where PreloadManager keeps the videos.
 */
public class ProxyVideoCacheManager {

    static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "video-cache");
    }

    /**
     * Deletes the folder with every video in it.
     */
    public static void clearAllCache(Context context) {
        File dir = getCacheDir(context);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
