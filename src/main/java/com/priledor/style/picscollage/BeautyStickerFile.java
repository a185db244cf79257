/*
 * Locates and decodes one beauty-edit sticker image, looking first in the bundled assets and then
 * in the app's files directory, and turns it into one or two bitmaps for placement. A name in the
 * built-in list is read from assets. Any other name must have been downloaded as a .webp or .png
 * under files/edit/<folder>/. isDownloaded and decodeBitmap use the same file checks, and
 * getBitmaps is the entry point: it runs the decode and adds a mirrored or duplicate copy when the
 * instance was built with those flags.
 */
package com.priledor.style.picscollage;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BeautyStickerFile extends StickerFile {
    /**
     * Names shipped inside the APK under BeautyStickers/<folder>/<name>.webp. For these,
     * isDownloaded is true with no file on disk.
     */
    private static final List<String> ASSET_NAMES = Arrays.asList("abs_man_01", "abs_man_02", "abs_woman_01",
            "abs_woman_02", "chests_01", "chests_02", "iris_40", "iris_41", "iris_42", "iris_43",
            "eye_lash_00", "eye_lash_01", "eye_lash_02", "eye_lash_03", "eyebrow_02", "eyebrow_04",
            "eye_shadow_00", "eye_shadow_01", "eye_shadow_02", "eye_shadow_03");
    private String name;
    /**
     * The folder argument (the sticker type, such as "iris") is kept here, while the superclass
     * gets "edit" for both folder and category. getCategory returns this value, so
     * ResourceUtils.handleEffectClick, which sees folder "edit", looks up the sticker group by it.
     */
    private String folder;
    private boolean mirrored = false;
    private boolean doubled = false;

    BeautyStickerFile(String name, String folder, boolean adUnlocked) {
        super(name, "edit", "edit", ".webp", ".webp", false, "sticker", adUnlocked);
        this.name = name;
        this.folder = folder;
    }

    /**
     * mirrored asks getBitmaps for a second bitmap. doubled chooses whether that second one is the
     * same bitmap or a horizontally flipped copy.
     */
    BeautyStickerFile(String fileName, String folder, boolean mirrored, boolean doubled, boolean adUnlocked) {
        this(fileName, folder, adUnlocked);
        this.mirrored = mirrored;
        this.doubled = doubled;
    }

    private boolean isAsset() {
        return ASSET_NAMES.contains(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFolder() {
        return "edit";
    }

    @Override
    public String getCategory() {
        return folder;
    }

    @Override
    public boolean isPaid() {
        return false;
    }

    @Override
    public String getArchivePath() {
        return BeautyStickerItem.getEditDirectory() + folder + "_webp" + File.separator + name + ".webp";
    }

    @Override
    public String getPackagePath() {
        return getBasePath() + ".webp";
    }

    /**
     * Built on getPackagePath, so the temp name keeps both suffixes: for name "iris_42" it ends in
     * "iris_42.webp_temp.webp".
     */
    @Override
    public String getTempPackagePath() {
        return getPackagePath() + "_temp" + ".webp";
    }

    private String getPngPath() {
        return getBasePath() + ".png";
    }

    @Override
    public String getBasePath() {
        return BaseApplication.getContext().getFilesDir() + File.separator + "edit" + File.separator + folder + File.separator
                + name;
    }

    @Override
    public String getTempBasePath() {
        return getBasePath() + "_temp";
    }

    /**
     * True for assets, or when the .webp or, failing that, the .png exists with a length above
     * zero. An empty file counts as absent.
     */
    @Override
    public boolean isDownloaded() {
        return isAsset() || fileExistsNonEmpty(getPackagePath()) || fileExistsNonEmpty(getPngPath());
    }

    private boolean fileExistsNonEmpty(String webpPath) {
        File file = new File(webpPath);
        return file.exists() && file.length() > 0;
    }

    private Bitmap decodeBitmap() {
        Bitmap bmp = null;
        if (isAsset()) {
            String webpAssetPath = "BeautyStickers" + File.separator + folder + File.separator + name + ".webp";
            AssetManager assets = BaseApplication.getContext().getAssets();
            // try-with-resources closes the asset stream. A failed open falls through to the file
            // checks below; for an asset name these still pass, because isDownloaded is true, and
            // whichever path is chosen is then decoded.
            try (InputStream open = assets.open(webpAssetPath)) {
                return BitmapFactory.decodeStream(open);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (isDownloaded()) {
            boolean memoryIssue = false;
            // The .webp wins when present. Otherwise the .png path is used even if it does not
            // exist, in which case decodeFile yields null and the failure is logged below.
            String path = fileExistsNonEmpty(getPackagePath()) ? getPackagePath() : getPngPath();
            try {
                bmp = BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
                memoryIssue = true;
                String message = "BeautySticker decode failed! out of memory! path:" + path;
                DebugLog.logError(new Exception(message));
            }
            if (!memoryIssue && bmp == null) {
                String message = "BeautySticker decode failed! path:" + path;
                DebugLog.logError(new Exception(message));
            }
        }
        return bmp;
    }

    public List<Bitmap> getBitmaps() {
        Bitmap bitmap = decodeBitmap();
        List<Bitmap> files;
        // A missing or zero-sized decode yields an immutable empty list, so callers must not add
        // to it.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            files = Collections.emptyList();
        } else {
            files = new ArrayList<>();
            files.add(bitmap);
            // With mirrored set, the list holds two entries: the same Bitmap instance twice when
            // doubled, otherwise the original and a flipped copy. Without mirrored it holds one.
            if (mirrored) {
                if (doubled) {
                    files.add(bitmap);
                } else {
                    Bitmap flipped = flipHorizontal(bitmap);
                    files.add(flipped);
                }
            }
        }
        return files;
    }

    private Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix m = new Matrix();
        // A scale of -1 on x and 1 on y mirrors left to right. createBitmap with filter true gives
        // a bitmap of the same width and height.
        m.setScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
