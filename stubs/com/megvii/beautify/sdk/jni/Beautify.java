// Stand-in for the Megvii beautify SDK (com.megvii.beautify.sdk.jni), which no registry serves.
// No native handle is ever created: isValid() stays false and frames pass through unchanged.
package com.megvii.beautify.sdk.jni;

import android.content.Context;

public class Beautify {

    public int mPointSize;

    public void createBeautyHandle(Context context, int width, int height, int rotation, byte[] model) {
    }

    public void createStickerHandle() {
    }

    public boolean isValid() {
        return false;
    }

    public void disablePackage() {
    }

    public void changePackage(String path) {
    }

    public void useFastFilter(boolean fast) {
    }

    public void setBeautyParam(int type, float value) {
    }

    public void beautyProcessTexture(int textureIn, int textureOut, float[] points, int width, int height, int rotation) {
    }

    public int stickerProcessTexture(int textureIn, int textureOut, float[] points, int width, int height, int rotation) {
        return -1;
    }

    public void release() {
    }
}
