/*
 * Stand-in for the engine's module base class (the engine is a host program, not served
 * anywhere). The engine creates each module with the page's UZWebView; views a module inserts go
 * onto that page, in the layout that holds the web view.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;

import java.util.HashMap;
import java.util.Map;

public class UZModule {

    /** The app's feature config, "feature/key" to value, as the engine reads it from config.xml. */
    public static final Map<String, String> FEATURES = new HashMap<>();

    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        UZResourcesIDFinder.init(webView.getContext());
    }

    public Context context() {
        return mWebView.getContext();
    }

    public Activity activity() {
        return (Activity) mWebView.getContext();
    }

    public void runOnUiThread(Runnable action) {
        activity().runOnUiThread(action);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        ((ViewGroup) mWebView.getParent()).addView(view, params);
    }

    /** The page has one frame, so frameName, fixed and scroll change nothing here. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String frameName, boolean fixed) {
        insertViewToCurWindow(view, params);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String frameName, boolean fixed, boolean scroll) {
        insertViewToCurWindow(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) mWebView.getParent()).removeView(view);
    }

    /** fs:// is the app's files folder, widget:// the widget/ folder of the app's assets. */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return context().getFilesDir().getPath() + "/" + path.substring("fs://".length());
        }
        if (path.startsWith("widget://")) {
            return "file:///android_asset/widget/" + path.substring("widget://".length());
        }
        return path;
    }

    public String getFeatureValue(String feature, String key) {
        return FEATURES.get(feature + "/" + key);
    }

    protected void onClean() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
