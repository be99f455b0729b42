/*
 * Loads the feed entries from a JSON asset. The whole file is read into memory and decoded as
 * UTF-8, each row is paired with the shared key list to form a JSONObject, and that object fills a
 * TiktokBean field by field with a default for each field. A read or parse error ends the loading
 * without being rethrown.
 */
package com.oblafen.utils;

import android.content.Context;

import com.oblafen.bean.TiktokBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed entries bundled with the module.
 */
public class DataUtil {

    private static final String DATA_FILE = "meng_douy_tiktok_data.json";

    /**
     * Reads the bundled data file, with the same keys and defaults as openPlayer's videos. The
     * file names the keys once, {"keys":[...],"rows":[[...],...]}, and each row holds one entry's
     * values in that order. A file that cannot be read gives the entries read so far.
     */
    public static List<TiktokBean> getTiktokDataFromAssets(Context context) {
        List<TiktokBean> list = new ArrayList<>();
        // try-with-resources closes the asset stream on both the normal and the failure path.
        try (InputStream in = context.getAssets().open(DATA_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            JSONObject data = new JSONObject(out.toString("UTF-8"));
            JSONArray keys = data.getJSONArray("keys");
            JSONArray rows = data.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONArray row = rows.getJSONArray(i);
                JSONObject json = new JSONObject();
                for (int k = 0; k < keys.length(); k++) {
                    // Pairs the k-th key with the k-th value: a row shorter than the key list
                    // throws here and ends the whole read, values past the last key are ignored,
                    // and a repeated key keeps its last value.
                    json.put(keys.getString(k), row.get(k));
                }
                TiktokBean bean = new TiktokBean();
                // An absent key takes the default given here: null for texts, false for the flags
                // except isAutoPlay and isLooping, which default to true, and -1 for both scale
                // types and vid.
                bean.authorHeadUrl = json.optString("authorHeadUrl", null);
                bean.isFollowed = json.optBoolean("isFollowed", false);
                bean.authorNameFormatStr = json.optString("authorNameFormatStr", null);
                bean.likeCount = json.optString("likeCount", null);
                bean.isLike = json.optBoolean("isLike", false);
                bean.commonCount = json.optString("commonCount", null);
                bean.shareCount = json.optString("shareCount", null);
                bean.musicImgUrl = json.optString("musicImgUrl", null);
                bean.videoTitle = json.optString("videoTitle", null);
                bean.marqueeText = json.optString("marqueeText", null);
                bean.videoUrl = json.optString("videoUrl", null);
                bean.previewImg = json.optString("previewImg", null);
                bean.placeHolderColor = json.optString("placeHolderColor", null);
                bean.placeHolderImg = json.optString("placeHolderImg", null);
                bean.imageScaleType = json.optInt("imageScaleType", -1);
                bean.videoScaleType = json.optInt("videoScaleType", -1);
                bean.isAutoPlay = json.optBoolean("isAutoPlay", true);
                bean.isLooping = json.optBoolean("isLooping", true);
                bean.vid = json.optLong("vid", -1);
                list.add(bean);
            }
        } catch (IOException | JSONException e) {
            // Only logged; the caller gets the list as built up to the failing row, which may be
            // empty.
            e.printStackTrace();
        }
        return list;
    }
}
