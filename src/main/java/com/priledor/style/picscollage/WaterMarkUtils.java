/*
 * Loads the available watermarks once from two resource arrays into a static list. It then serves
 * lookups by name, decodes the applied bitmap and stores the selected name. AppContext.get() must
 * be ready when the class loads, because the static initializer and the preference store both read
 * from it. Callers get copies of the list with a "none" entry added in front, while name lookups
 * search only the loaded entries and fall back to the water_mark_none drawable.
 */
package com.priledor.style.picscollage;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkUtils {
    private static PreferenceStore preferences = PreferenceStore.getInstance(AppContext.get(), "water_mark_preferences");
    private static List<WaterMark> waterMarks = new ArrayList<>();

    public static boolean isWaterMarkEnabled() {
        return AssetConfig.getBoolean(
            false,
            new String[]{"Application", "Edit", "OpenWatermark"});
    }

    public static Bitmap loadBitmap(final String name) {
        // The "none" name yields null without decoding anything.
        if (TextUtils.equals(name, "water_mark_none")) {
            return null;
        } else {
            return BitmapFactory.decodeResource(AppContext.get().getResources(),
                getApplyResIdByName(name));
        }
    }
    /**
     * The inset on the shorter side shrinks by the aspect ratio; even indices take xX and odd ones
     * take yY, all measured back from 0.98. For width 100 and height 200, yY becomes 0.2 and the
     * result is 0.58, 0.78, 0.98, 0.78, 0.98, 0.98, 0.58, 0.98; read as four x,y pairs, these
     * trace a rectangle whose right and bottom edges sit at 0.98.
     */
    public static float[] computeCornerRadii(int width, int height) {
        float[] cornerRadii = new float[8];
        float xX = 0.4F;
        float yY = 0.4F;

        if (width <= height) {
            yY = yY * width / height;
        } else {
            xX = xX * height / width;
        }
        final float OFFSET = 0.98F;

        cornerRadii[0] = OFFSET - xX;
        cornerRadii[1] = OFFSET - yY;
        cornerRadii[2] = OFFSET;
        cornerRadii[3] = OFFSET - yY;
        cornerRadii[4] = OFFSET;
        cornerRadii[5] = OFFSET;
        cornerRadii[6] = OFFSET - xX;
        cornerRadii[7] = OFFSET;
        return cornerRadii;
    }

    /**
     * The watermark bitmap goes in with full alpha and with corner values computed from the base
     * bitmap's size, and ImageBlender.blend produces the result.
     */
    public static Bitmap applyWaterMark(final Bitmap normalBmp, final Bitmap waterMark) {
        PointMapper blendOptions = new PointMapper();
        blendOptions.setAlpha(1.0f);
        blendOptions.setBitmap(waterMark);
        blendOptions.setCorners(computeCornerRadii(normalBmp.getWidth(), normalBmp.getHeight()));
       return ImageBlender.blend(normalBmp, blendOptions);
    }

    static {
        Logger.log("WaterMarkUtils init");
        TypedArray imageArray = AppContext.get().getResources().obtainTypedArray(AppResources.Arrays.water_mark_apply_images);
        TypedArray frameArray = AppContext.get().getResources().obtainTypedArray(AppResources.Arrays.water_mark_preview_images);
        // Entry i pairs the text and resource of the apply array with the resource at the same
        // index of the preview array, so both arrays need the same order; a missing id falls back
        // to -1.
        for (int i = 0; i < imageArray.length(); i++) {
            waterMarks.add(new WaterMark(
                imageArray.getText(i).toString(),
                frameArray.getResourceId(i, -1),
                imageArray.getResourceId(i, -1)));
        }

        // Both TypedArrays are recycled once read, so they must not be used after this.
        imageArray.recycle();
        frameArray.recycle();
    }

    public static List<WaterMark> getWaterMarks() {
        // A fresh copy is made on each call, so inserting "none" at index 0 never alters the
        // static list.
        List<WaterMark> waterMarks = new ArrayList<>(WaterMarkUtils.waterMarks);
        waterMarks.add(0, noneWaterMark());
        return waterMarks;
    }

    private static WaterMark noneWaterMark() {
        // The "none" entry has no apply image, so its apply id is -1.
        return new WaterMark("water_mark_none", AppResources.Drawables.water_mark_select_none, -1);
    }

    public static @DrawableRes int getApplyResIdByName(final String name) {
        for (WaterMark waterMark : waterMarks) {
            if (TextUtils.equals(waterMark.getName(), name)) {
                return waterMark.getApplyResId();
            }
        }
        // Returned for any name not in the loaded list, including "water_mark_none" itself.
        return AppResources.Drawables.water_mark_none;
    }

    public static void setSelectedName(String selectedName) {
        preferences.putString("PREFERENCE_WATER_MARK_NAME", selectedName);
    }

    public static String getSelectedName() {
        if (!isWaterMarkEnabled()) {
            return "water_mark_none";
        }
        // Falls back to the first loaded watermark, so the resource arrays need at least one entry
        // when the feature is on.
        return preferences.getString("PREFERENCE_WATER_MARK_NAME", waterMarks.get(0).getName());
    }
}
