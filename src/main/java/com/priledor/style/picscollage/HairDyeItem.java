/*
 * Describes one hair-dye choice as either a local solid color or a remote image, and tells callers
 * where its picture lives, whether it can be used and which bitmap to apply. Each constructor sets
 * isLocal before it builds filePath, because buildFilePath and buildBasePath branch on that flag.
 * getBitmap and isAvailable branch on the same flag. Remote items read the downloaded file under
 * the app's files directory.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;

import java.io.File;

public final class HairDyeItem {
    private String name;
    private String filePath;
    private int colorCode;

    private int localColor;
    private boolean isDownloadable;
    private boolean isLocal;

    /**
     * Only sets filePath (from colorName) and colorCode, so name stays null and isLocal false.
     */
    public HairDyeItem(String colorName, int colorCode) {
        this.filePath = colorName;
        this.colorCode = colorCode;
    }

    /**
     * Remote item: with name "red" the path becomes the remote base plus
     * "edit/hair_dye/red/red-preview.webp". localColor -2 is never read, because getBitmap ignores
     * localColor when isLocal is false.
     */
    public HairDyeItem(String name, boolean isFree, int colorCode) {
        isLocal = false;
        this.name = name;
        this.filePath = buildFilePath();
        this.localColor = -2;
        this.isDownloadable = isFree;
        this.colorCode = colorCode;
    }

    /**
     * Local item: color -1 marks an entry whose name becomes "none" and whose filePath is the
     * given name unchanged. Other colors build the remote base plus "edit/hair_dye/" + name +
     * ".webp".
     */
    public HairDyeItem(String name, int color, boolean isFree, int colorCode) {
        isLocal = true;
        if (color == -1) {
            this.name = "none";
            this.filePath = name;
        } else {
            this.name = name;
            this.filePath = buildFilePath();
        }
        this.localColor = color;
        this.isDownloadable = isFree;
        this.colorCode = colorCode;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Local items need no file; remote ones count only once the file at getFullPath exists with a
     * non-zero length.
     */
    public boolean isAvailable() {
        return isLocal || isFileValid(getFullPath());
    }

    /**
     * Returns null for the local -1 entry and a 1x1 ARGB_8888 bitmap filled with localColor for
     * other local items. Remote items get whatever UriImageLoader returns for the downloaded file.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap;
        if (isLocal) {
            if (localColor == -1) {
                bitmap = null;
            } else {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                bitmap.setPixel(0, 0, localColor);
            }
        } else {
            bitmap = UriImageLoader.getInstance().loadBitmap(FileSources.Source.FILE.wrap(getFullPath()));
        }
        return bitmap;
    }

    public String getFullPath() {
        return getDirectory() + name + ".webp";
    }

    private String getDirectory() {
        return BaseApplication.getContext().getFilesDir() + File.separator + "edit/hair_dye/";
    }

    private boolean isFileValid(String path) {
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    private String buildFilePath() {
        return isLocal ? buildBasePath() + ".webp" : buildBasePath() + "-preview.webp";
    }

    private String buildBasePath() {
        return isLocal
                ? ConfigValues.getRemoteDownloadUrl() + "edit/hair_dye/" + name
                : ConfigValues.getRemoteDownloadUrl() + "edit/hair_dye/" + name + File.separator + name;
    }

    public int getColorCode() {
        return colorCode;
    }

    public boolean getDownloadable() {
        return isDownloadable;
    }

    public String getPresetKey() {
        return "Edit_AutoHairColor_" + getName();
    }
}
