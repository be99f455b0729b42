/*
 * Stand-in for the engine's resource lookup (the engine is a host program, not served anywhere):
 * every resource is found by its name in the app's package.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.res.AssetManager;

public class UZResourcesIDFinder {

    private static Context sContext;

    /** The engine sets the app's context once; here each module's creation does. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static AssetManager assets() {
        return sContext.getAssets();
    }

    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResMipmapID(String name) {
        return find(name, "mipmap");
    }

    public static int getResAnimID(String name) {
        return find(name, "anim");
    }
}
