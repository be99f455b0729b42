/*
 * Stand-in for the hybrid-app engine's page view (the engine is a host program, not served
 * anywhere). The engine hands one to each module it creates; here it is a plain WebView on the
 * page that the host example builds.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Context context) {
        super(context);
    }
}
