/*
 * Models one live sticker identified by its name, with its state flags, local file location and
 * remote preview addresses, and lets it travel between components as a Parcelable. At class load a
 * static block reads the built-in sticker names from a resource array, and isAvailable and
 * copyBuiltInStickers both consult that list. Local files sit under the app's files directory in
 * "liveStickers", while preview paths are built from the remote download URL. Equality, hashing
 * and the cache key all depend only on the name.
 */
package com.lantavel.colorcam.livesticker;

import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.AssetFileUtils;
import com.priledor.style.picscollage.ConfigValues;
import com.priledor.style.picscollage.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveSticker implements Parcelable,AdConfig.StickerStateListener {
    /**
     * Filled once when the class is first used, so the application context must already be
     * reachable through BaseApplication; all instances share this list.
     */
    private final static List<String> buildInNames;
    private String imagePath;
    private String localPath;
    private String thumbnailUrl;
    private String stickerDir;
    /**
     * The raw flags below are stored independently; the public is* queries combine them, and
     * removed overrides the others.
     */
    private boolean selected;
    private boolean pending;
    private boolean removed;
    private boolean downloaded = false;
    private String name;

    static {
        buildInNames = new ArrayList<>();
        TypedArray typedArray = BaseApplication.getContext().getResources().obtainTypedArray(AppResources2.ImageArrays.build_in_live_sticker_names);
        for (int i = 0; i < typedArray.length(); ++i) {
            buildInNames.add(i, typedArray.getText(i).toString());
        }
        // The TypedArray is recycled only after every entry has been copied into the list as a
        // plain String.
        typedArray.recycle();
        Logger.log("LiveSticker", "LIVE_STICKER_BUILD_IN_NAME_LIST: " + buildInNames.toString());
    }


    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isSelected() {
        // A removed sticker never reports selected, even if its selected flag is still set.
        return !removed && selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPending() {
        // Pending only while the sticker is not removed, not downloaded and not selected; for
        // example pending=true with downloaded=true yields false.
        return !removed && !downloaded && !selected && pending;
    }


    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isReady() {
        // Ready depends only on downloaded and removed; the selected and pending flags are
        // ignored.
        return !removed && downloaded;
    }

    public void setDownloaded(boolean downloaded) {

        this.downloaded = downloaded;
    }

    /**
     * Points into the remote download root, not the local files directory: name "cat" gives
     * <remote>livesticker/cat/cat_preview.png.
     */
    public String getPreviewPath() {
        return getFilePath("_preview.png");
    }

    public String getStorePreviewPath() {
        return getFilePath("_store_preview.jpg");
    }

    public String getName() {
        return name;
    }

    /**
     * Built-in names count as available without any disk check; any other sticker needs a local
     * file that exists and is non-empty, so a zero-length file counts as missing.
     */
    public boolean isAvailable() {
        if (isBuiltIn()) {
            return true;
        }
        if (isFileNonEmpty(getLocalPath())) {
            return true;
        }

        return false;
    }

    /**
     * Resolved lazily and cached per instance; an empty string is treated as unset, and a value
     * restored from a parcel is kept rather than recomputed.
     */
    public String getLocalPath() {
        if (TextUtils.isEmpty(localPath)) {
            localPath = resolveLocalPath(name);
        }

        return localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    private boolean isBuiltIn() {
        return buildInNames.contains(name);
    }

    public LiveSticker(String name) {
        this.name = name;
    }

    /**
     * Produces the same path that copyBuiltInStickers writes to, so built-in copies and downloads
     * share one location per name.
     */
    private String resolveLocalPath(String stickerName) {
        return getStickerDir() + File.separator + stickerName;
    }

    private String getStickerDir() {
        if (TextUtils.isEmpty(stickerDir)) {
            stickerDir = BaseApplication.getContext().getFilesDir() + File.separator + "liveStickers";
        }

        return stickerDir;

    }

    private boolean isFileNonEmpty(String path) {
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /**
     * Joins the parts with "/" rather than File.separator because the result is a URL under the
     * remote root.
     */
    private String getFilePath(String suffix) {
        return getStickerRootDir() + name + "/" + name + suffix;
    }

    private String getStickerRootDir() {
        return ConfigValues.getRemoteDownloadUrl() + "livesticker/";
    }

    /**
     * Kept consistent with equals: both use only the name, and a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        if (name != null) {
            return name.hashCode();
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LiveSticker)) {
            return false;
        }

        // TextUtils.equals treats two null names as equal, so two nameless stickers compare equal.
        return TextUtils.equals(((LiveSticker) obj).name, name);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(thumbnailUrl);
        dest.writeString(imagePath);
        dest.writeString(getLocalPath());
        // Booleans are written as bytes 1 or 0 and read back as "non-zero means true".
        dest.writeByte(downloaded ? (byte) 1 : 0);
        dest.writeByte(selected ? (byte) 1 : 0);
        dest.writeByte(pending ? (byte) 1 : 0);
        dest.writeByte(removed ? (byte) 1 : 0);
    }

    protected LiveSticker(Parcel in) {
        name = in.readString();
        thumbnailUrl = in.readString();
        imagePath = in.readString();
        localPath = in.readString();
        downloaded = in.readByte() != 0;
        selected = in.readByte() != 0;
        pending = in.readByte() != 0;
        removed = in.readByte() != 0;
    }

    @Override
    public String getCacheKey() {
        return "LiveSticker" + "_" + name;
    }

    public static final Creator<LiveSticker> CREATOR = new Creator<LiveSticker>() {
        @Override
        public LiveSticker createFromParcel(Parcel source) {
            return new LiveSticker(source);
        }

        @Override
        public LiveSticker[] newArray(int size) {
            return new LiveSticker[size];
        }
    };

    /**
     * Returns the raw flag, unlike isReady, which also checks removed.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    /**
     * Returns the raw pending flag, unlike isPending, which masks it with the other states.
     */
    public boolean getPending() {
        return pending;
    }

    /**
     * For each built-in name, copies the asset "liveStickers/<name>" to the matching
     * files-directory path when that file is missing or empty. Existing non-empty files are left
     * untouched, so repeated calls copy nothing new.
     */
    public static void copyBuiltInStickers() {
        String filePath;
        File file;
        for (int i = 0; i < buildInNames.size(); ++i) {
            filePath = BaseApplication.getContext().getFilesDir() + File.separator + "liveStickers" + File.separator + buildInNames.get(i);
            file = new File(filePath);

            if (!file.exists() || file.length() <= 0) {
                // copy the built-in asset into the app's files directory
                AssetFileUtils.copyAssetFile("liveStickers" + File.separator + buildInNames.get(i), filePath);
            }
        }
    }
}
