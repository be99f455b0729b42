/*
 * Stand-in for the engine's utility class (the engine is a host program, not served anywhere).
 */
package com.uzmap.pkg.uzkit;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UZUtility {

    private static final String ASSET = "file:///android_asset/";

    /** Opens a real path: a file, or a file:///android_asset/ path in the app's assets. */
    public static InputStream guessInputStream(String path) throws IOException {
        if (path.startsWith(ASSET)) {
            return UZResourcesIDFinder.assets().open(path.substring(ASSET.length()));
        }
        return new FileInputStream(path);
    }
}
