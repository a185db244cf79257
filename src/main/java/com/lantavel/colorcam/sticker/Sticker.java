/*
 * Describes one sticker image by file name and works out where its bitmap can be found: a bundled
 * asset, a local PNG in the group folder, or a downloaded file in the group's "-webp" folder. The
 * group id is the text before the first hyphen, and it feeds every path and URL. isDownloaded
 * checks the same three sources that getImagePath chooses between, and loadBitmap decodes only
 * when one of them is present. Remote archive and preview URLs are built from the configured
 * download base URL. Equality and hashing use the file name alone, and the fields go through a
 * Parcel in a fixed order.
 */
package com.lantavel.colorcam.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.FileSources;
import com.priledor.style.picscollage.UriImageLoader;
import com.priledor.style.picscollage.ImageOptions;
import com.priledor.style.picscollage.ConfigValues;
import com.priledor.style.picscollage.ResourceUtils;
import com.priledor.style.picscollage.StickerResource;

import java.io.File;

public class Sticker implements Parcelable, StickerResource {

    private final String fileName;
    private final String groupId;
    private boolean fromAssets;
    /**
     * Nothing here uses this flag to pick a path; isUnlockedByAd reports it.
     */
    private boolean downloading;

    public Sticker(String fileName, boolean fromAssets, boolean downloading) {
        this.fileName = fileName;
        // For example, "hearts-03.webp" gives the group "hearts". A name with no hyphen gives the
        // whole file name as the group.
        this.groupId = fileName.split("-")[0];
        this.fromAssets = fromAssets;
        this.downloading = downloading;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getGroupId() {
        return this.groupId;
    }

    /**
     * The checks run in order: assets first, then a non-empty local PNG, then the package path,
     * which is returned even when no file exists there. For example, with fromAssets false and a
     * non-empty files/Stickers/hearts/hearts-03.png, the PNG path is chosen over
     * files/Stickers/hearts-webp/hearts-03.webp.
     */
    public String getImagePath() {
        if (fromAssets) {
            String assetPath = "Stickers/" + groupId + "/" + fileName;
            return FileSources.Source.ASSETS.locate(assetPath);
        } else if (hasLocalPng()) {
            return FileSources.Source.FILE.locate(getPngPath());
        } else {
            return FileSources.Source.FILE.locate(getPackagePath());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these two strings and two flags back in this same order.
        // Both sides must change together.
        dest.writeString(this.fileName);
        dest.writeString(this.groupId);
        dest.writeByte((byte) (this.fromAssets ? 1 : 0));
        dest.writeByte((byte) (this.downloading ? 1 : 0));
    }

    protected Sticker(Parcel in) {
        this.fileName = in.readString();
        // The group id is read back as stored, not derived again from the file name.
        this.groupId = in.readString();
        this.fromAssets = in.readByte() != 0;
        this.downloading = in.readByte() != 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Sticker) {
            Sticker other = (Sticker) o;
            // Only file names are compared, so two stickers that differ only in their flags count
            // as equal.
            return other.getFileName() != null && other.getFileName().equals(fileName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // This agrees with equals, which compares file names only.
        return fileName.hashCode();
    }

    @Override
    public String getName() {
        return getFileName();
    }

    @Override
    public String getFolder() {
        return "Sticker";
    }

    @Override
    public boolean isPaid() {
        return false;
    }

    @Override
    public String getArchivePath() {
        // For "hearts-03.webp" this gives base +
        // "stickers/hearts-webp/hearts-sticker/hearts-03.webp".
        StringBuilder urlBuilder = new StringBuilder(ConfigValues.getRemoteDownloadUrl())
                .append("stickers").append("/")
                .append(groupId).append("-webp").append("/")
                .append(groupId).append("-sticker/")
                .append(getFileName());
        return urlBuilder.toString();
    }

    @Override
    public String getPackagePath() {
        // For "hearts-03.webp" this is filesDir/Stickers/hearts-webp/hearts-03.webp. It is the
        // last fallback in getImagePath and is also checked by isDownloaded2.
        return BaseApplication.getContext().getFilesDir() + File.separator +
                "Stickers" + File.separator +
                groupId + "-webp" + File.separator +
                fileName;
    }

    public String getPreviewUrl() {
        // This has the same layout as the archive URL but uses the "-preview/" folder, e.g. base +
        // "stickers/hearts-webp/hearts-preview/hearts-03.webp".
        StringBuilder urlBuilder = new StringBuilder(ConfigValues.getRemoteDownloadUrl())
                .append("stickers").append("/")
                .append(groupId).append("-webp").append("/")
                .append(groupId).append("-preview/")
                .append(getFileName());

        return urlBuilder.toString();
    }

    @Override
    public String getTempPackagePath() {
        return getPackagePath() + "_TEMP";
    }

    @Override
    public String getBasePath() {
        // A single sticker has no base folder, so both base paths return null.
        return null;
    }

    @Override
    public String getTempBasePath() {
        return null;
    }

    @Override
    public boolean isUnlockedByAd() {
        return downloading;
    }

    @Override
    public boolean isDownloaded() {
        // A zero-length file counts as missing, so an empty file at either local path does not
        // make the sticker count as downloaded.
        return fromAssets || hasLocalPng() || isDownloaded2();
    }

    private boolean isDownloaded2() {
        File file = new File(getPackagePath());
        return file.exists() && file.length() > 0;
    }

    private boolean hasLocalPng() {
        File file = new File(getPngPath());
        return file.exists() && file.length() > 0;
    }

    private String getPngPath() {
        // The last "webp" in the name is replaced with "png", so "hearts-03.webp" becomes
        // "hearts-03.png". A name without "webp" is kept as it is. This folder is the bare group
        // id, with no "-webp" suffix.
        int index = fileName.lastIndexOf("webp");
        String name;
        if (index >= 0) {
            name = fileName.substring(0, index) + "png";
        } else {
            name = fileName;
        }
        return BaseApplication.getContext().getFilesDir() + File.separator +
                "Stickers" + File.separator +
                groupId + File.separator +
                name;
    }

    @Override
    public String getType() {
        return "sticker";
    }

    @Override
    public String getCategory() {
        return getGroupId();
    }

    public Bitmap loadBitmap() {
        if (this.isDownloaded()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // These options mark the source as 480 dpi and aim at the screen density, so a
            // BitmapFactory decode scales by target over source. For example, on a 240 dpi screen
            // the result has half the width and height.
            options.inDensity = 480;
            options.inTargetDensity = BaseApplication.getContext().getResources().getDisplayMetrics().densityDpi;
            ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().setDecodeOptions(options).setCacheOnDisk(true).build();
            return UriImageLoader.getInstance().decodeBitmap(getImagePath(), imageOptions);
        }
        // A sticker with no bundled or local file gives null here, not a bitmap.
        return null;
    }

    @Override
    public boolean isLipstick() {
        return ResourceUtils.isLipstick(this);
    }

    @Override
    public boolean isEyeCategory() {
        return ResourceUtils.isEyeCategory(this);
    }
}
