/*
 * Stand-in for the engine's call context (the engine is a host program, not served anywhere): it
 * holds the JSON parameters of one JavaScript call and hands each reply to the caller's callback.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class UZModuleContext {

    /** The caller's callback; keepCallback is handed on unchanged from success. */
    public interface Callback {
        void reply(JSONObject ret, boolean keepCallback);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        mParams = params;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public long optLong(String name, long fallback) {
        return mParams.optLong(name, fallback);
    }

    public double optDouble(String name, double fallback) {
        return mParams.optDouble(name, fallback);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return mParams.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return mParams.optJSONArray(name);
    }

    public void success(JSONObject ret, boolean keepCallback) {
        mCallback.reply(ret, keepCallback);
    }
}
