/*
 * Makes recolored copies of a zipped sticker package and finds JSON inside unpacked makeup
 * material. For each configured color the package is unzipped into a temporary folder, every PNG
 * under its "__facemorph" folder is tinted, and the folder is zipped again into a directory named
 * after the package path plus "_" and the color. resolveMakeupZipPath rebuilds that output path
 * for "makeupsingle" packages, and loadMakeupJson picks a color-specific file layout for
 * "makeupsingle" folders.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeupJsonLoader {

    /**
     * Stops at the first color whose repack fails and returns false; outputs of earlier colors
     * stay on disk, and an empty color list gives true.
     */
    public static boolean applyColorsToAll(StickerResource materialResource) {
        for (String color : MakeUpConfig.getInstance().getColors(materialResource.getFolder())) {
            if (!applyColorAndRepack(color, materialResource.getPackagePath())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The path must contain a '.', whose last one starts the suffix replaced by "_" plus the
     * color, so "/m/lip.zip" with "#FF0000" gives "/m/lip_#FF0000"; the color must also be
     * accepted by Color.parseColor.
     */
    private static boolean applyColorAndRepack(String color, String path) {
        int length = path.lastIndexOf('.');
        StringBuilder builder = new StringBuilder(path);
        builder.replace(length, builder.length(), '_' + color);
        String newPath = builder.toString();
        String originUnzipDir = newPath + "_TEMP";
        try {
            // If unzipping throws ZipException, the temp folder goes to
            // ErrorReporter.prepareDirectory and processing continues.
            ZipUtils.unzip(new File(path), new File(originUnzipDir));
        } catch (ZipException e) {
            e.printStackTrace();
            ErrorReporter.prepareDirectory(new File(originUnzipDir));
        }
        String zipName = "";
        // Collects the name between the last '/' and the next '.', "lip" for "/m/lip.zip"; with no
        // '/' it starts at index 0, and it stops at the first dot while newPath used the last.
        int zipNamePre = path.lastIndexOf('/');
        zipNamePre++;
        while (zipNamePre < path.length() && path.charAt(zipNamePre) != '.') {
            zipName = zipName + path.charAt(zipNamePre);
            zipNamePre++;
        }

        // The archive is expected to hold a top-level folder of that same name containing
        // "__facemorph".
        String facemorphFolderPath = originUnzipDir + File.separator + zipName + File.separator + "__facemorph";
        File facemophFolder = new File(facemorphFolderPath);
        boolean isEffect = false;
        // Without a "__facemorph" folder nothing is tinted or rezipped, yet the method returns
        // true.
        if (facemophFolder.exists() && facemophFolder.isDirectory()) {
            File[] pngFiles = facemophFolder.listFiles();
            if (pngFiles != null) {
                for (File png : pngFiles) {
                    String pngPath = png.getPath();
                    if (pngPath.endsWith(".png")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
                        Bitmap bitmap1 = tintBitmap(bitmap, Color.parseColor(color));
                        // A PNG that fails to decode gives null here, ending with false and
                        // leaving the temp folder.
                        if (bitmap1 == null) {
                            return false;
                        }
                        // 删除原始文件
                        png.delete();
                        // 存储新文件
                        BufferedOutputStream out;
                        try {
                            out = new BufferedOutputStream(new FileOutputStream(png));
                            // PNG is lossless, so the quality 50 has no effect.
                            bitmap1.compress(Bitmap.CompressFormat.PNG, 50, out);
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isEffect = false;
                            return isEffect;
                        }
                    }
                }
                try {
                    // The zip lands inside a folder named newPath, e.g. "/m/lip_#FF0000/lip.zip";
                    // the temp folder is removed only after zipping succeeds.
                    ErrorReporter.prepareFile(newPath + File.separator + zipName + ".zip");
                    ZipUtils.zipDirectory(originUnzipDir, newPath + File.separator + zipName + ".zip");//重新zip
                    ErrorReporter.deleteDirectory(originUnzipDir);
                } catch (Exception e) {
                    e.printStackTrace();
                    isEffect = false;
                    return isEffect;
                }
            }
        }
        isEffect = true;
        return isEffect;
    }


    /**
     * SRC_IN with the tint as source keeps each pixel's alpha and replaces its color, so shapes
     * stay while visible pixels take the tint; null input gives null.
     */
    private static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {
        if (inputBitmap == null) {
            return null;
        }
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        return outputBitmap;
    }

    public static JSONObject loadMakeupJson(String materialName, String directoryPath, String color) {
        JSONObject object = null;
        String jsonPath = "";
        // Example: directory ".../makeupsingle", material "lip", color "red" reads
        // ".../makeupsingle/lipred/lipred/lipred.json"; other directories read
        // "<dir>/lip/lipstick.json" and ignore the color.
        if (directoryPath.contains("makeupsingle")) {
            jsonPath = directoryPath + File.separator + materialName + color + File.separator + materialName + color + File.separator + materialName + color + ".json";
        } else {
            jsonPath = directoryPath + File.separator + materialName + File.separator + "lipstick.json";
        }
        String inputStr = "";
        String tempString = null;
        try (FileInputStream jsonStream = new FileInputStream(jsonPath);
             BufferedReader buffer = new BufferedReader(new InputStreamReader(jsonStream))) {
            // Joining lines without separators keeps valid JSON valid, since line breaks there are
            // only whitespace between tokens; a read failure leaves the text empty or partial.
            while ((tempString = buffer.readLine()) != null) {
                inputStr += tempString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Empty or broken text makes JSONObject throw, so the method returns null.
            object = new JSONObject(inputStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String resolveMakeupZipPath(String color, String path) {
        // Example: "/x/makeupsingle/lip.zip" and "red" give "/x/makeupsingle/lip_red/lip.zip",
        // matching applyColorAndRepack; other paths come back unchanged.
        if (path.contains("makeupsingle")) {
            int length = path.lastIndexOf('.');
            StringBuilder builder = new StringBuilder(path);
            builder.replace(length, builder.length(), '_' + color);
            String newPath = builder.toString();
            String zipName = "";
            int zipNamePre = path.lastIndexOf('/');
            zipNamePre++;
            while (zipNamePre < path.length() && path.charAt(zipNamePre) != '.') {
                zipName = zipName + path.charAt(zipNamePre);
                zipNamePre++;
            }
            path = newPath + File.separator + zipName + ".zip";
        }

        return path;
    }
}
