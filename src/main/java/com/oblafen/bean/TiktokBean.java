/*
 * Holds one feed entry in public fields that callers read and write directly. toString serialises
 * the entry into a JSON object whose keys match the field names. Booleans and numbers become JSON
 * literals, and the text fields become strings. No other logic is kept here.
 */
package com.oblafen.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the feed, with the keys of the JS side's videos array.
 */
public class TiktokBean {

    public String authorHeadUrl;
    public boolean isFollowed;
    public String authorNameFormatStr;
    /**
     * The counts are text, so they go into the JSON as strings, not numbers.
     */
    public String likeCount;
    public boolean isLike;
    public String commonCount;
    public String shareCount;
    public String musicImgUrl;
    public String videoTitle;
    public String marqueeText;
    public String videoUrl;
    public String previewImg;
    public String placeHolderColor;
    public String placeHolderImg;
    /**
     * Plain ints, passed into the JSON unchanged.
     */
    public int imageScaleType;
    public int videoScaleType;
    public boolean isAutoPlay;
    public boolean isLooping;
    /**
     * A long, so put writes it as a JSON number.
     */
    public long vid;

    /**
     * The entry as JSON text; null strings are left out.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("authorHeadUrl", authorHeadUrl);
            json.put("isFollowed", isFollowed);
            json.put("authorNameFormatStr", authorNameFormatStr);
            json.put("likeCount", likeCount);
            json.put("isLike", isLike);
            json.put("commonCount", commonCount);
            json.put("shareCount", shareCount);
            json.put("musicImgUrl", musicImgUrl);
            json.put("videoTitle", videoTitle);
            json.put("marqueeText", marqueeText);
            json.put("videoUrl", videoUrl);
            json.put("previewImg", previewImg);
            json.put("placeHolderColor", placeHolderColor);
            json.put("placeHolderImg", placeHolderImg);
            json.put("imageScaleType", imageScaleType);
            json.put("videoScaleType", videoScaleType);
            json.put("isAutoPlay", isAutoPlay);
            json.put("isLooping", isLooping);
            json.put("vid", vid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
