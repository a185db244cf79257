// Stand-in for the SenseTime SDK's image helper (no registry serves the SDK): packs a bitmap's
// pixels as B, G, R bytes, row by row.
package com.sensetime.stmobile.utils;

import android.graphics.Bitmap;

public class STUtils {
    public static byte[] getBGRFromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            bgr[i * 3] = (byte) (color & 0xff);
            bgr[i * 3 + 1] = (byte) ((color >> 8) & 0xff);
            bgr[i * 3 + 2] = (byte) ((color >> 16) & 0xff);
        }
        return bgr;
    }
}
