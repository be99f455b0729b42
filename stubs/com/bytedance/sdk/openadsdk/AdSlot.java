/*
 * Stand-in for the ad SDK's ad request (the ad SDK is an ad service, not rebuilt): it keeps the
 * code id and the accepted sizes the placeholder ad is made from.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String codeId;
    int imageWidth;
    int imageHeight;
    int expressWidth;
    int expressHeight;

    /** The express size wins over the image size; a height of 0 means half the width. */
    int width() {
        return expressWidth > 0 ? expressWidth : imageWidth;
    }

    int height() {
        int h = expressWidth > 0 ? expressHeight : imageHeight;
        return h > 0 ? h : width() / 2;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = (int) width;
            slot.expressHeight = (int) height;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
