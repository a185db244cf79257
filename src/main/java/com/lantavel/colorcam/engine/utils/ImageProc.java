package com.lantavel.colorcam.engine.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Pixel operations of the retouch tools.
 */
public class ImageProc {

    private ImageProc() {
    }

    /**
     * Removes a spot: every pixel of the circle is filled from the skin around it, interpolated
     * between the circle's edges along its row and its column; the outer fifth of the circle is
     * blended with the original so no edge shows. dst may be src.
     */
    public static void inpaint(Bitmap src, Bitmap dst, PointF center, float radius) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (radius < 1f) {
            radius = 1f;
        }
        int r = (int) Math.ceil(radius);
        int cx = Math.round(center.x);
        int cy = Math.round(center.y);
        int left = Math.max(0, cx - r - 1);
        int top = Math.max(0, cy - r - 1);
        int right = Math.min(width - 1, cx + r + 1);
        int bottom = Math.min(height - 1, cy + r + 1);
        if (left > right || top > bottom) {
            return;
        }
        int w = right - left + 1;
        int h = bottom - top + 1;
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, left, top, w, h);
        int[] out = in.clone();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float dx = x - center.x;
                float dy = y - center.y;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist > radius) {
                    continue;
                }
                // Row: the circle's edges left and right of this pixel.
                float half = (float) Math.sqrt(Math.max(0f, radius * radius - dy * dy)) + 1f;
                int xl = clamp(Math.round(center.x - half), left, right);
                int xr = clamp(Math.round(center.x + half), left, right);
                // Column: the edges above and below.
                float halfV = (float) Math.sqrt(Math.max(0f, radius * radius - dx * dx)) + 1f;
                int yt = clamp(Math.round(center.y - halfV), top, bottom);
                int yb = clamp(Math.round(center.y + halfV), top, bottom);
                float tx = xr == xl ? 0.5f : (x - xl) / (float) (xr - xl);
                float ty = yb == yt ? 0.5f : (y - yt) / (float) (yb - yt);
                int rowColor = mix(in[(y - top) * w + (xl - left)], in[(y - top) * w + (xr - left)], tx);
                int colColor = mix(in[(yt - top) * w + (x - left)], in[(yb - top) * w + (x - left)], ty);
                int fill = mix(rowColor, colColor, 0.5f);
                float edge = (radius - dist) / (radius * 0.2f);
                float strength = Math.min(1f, Math.max(0f, edge));
                int idx = (y - top) * w + (x - left);
                out[idx] = mix(in[idx], fill, strength);
            }
        }
        dst.setPixels(out, 0, w, left, top, w, h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static int mix(int a, int b, float t) {
        int ra = (a >> 16) & 0xff;
        int ga = (a >> 8) & 0xff;
        int ba = a & 0xff;
        int aa = (a >>> 24);
        int rb = (b >> 16) & 0xff;
        int gb = (b >> 8) & 0xff;
        int bb = b & 0xff;
        int ab = (b >>> 24);
        int rr = Math.round(ra + (rb - ra) * t);
        int gg = Math.round(ga + (gb - ga) * t);
        int bl = Math.round(ba + (bb - ba) * t);
        int al = Math.round(aa + (ab - aa) * t);
        return (al << 24) | (rr << 16) | (gg << 8) | bl;
    }
}
