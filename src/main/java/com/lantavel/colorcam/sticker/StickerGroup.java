/*
 * Models a named sticker pack. It holds store display flags, builds the group's Sticker list
 * lazily from a count, and derives remote URLs and local file paths from the group name. Each
 * sticker is named "<group>-NN.webp" and takes the group's bundled and ad-unlock flags as they are
 * when the list is built. The visibility getters combine flags: the ad-unlock state (the
 * downloading field) hides pinned and featured and stops the group from reporting locked.
 * isDownloaded is true for a bundled group, or when every generated sticker reports itself
 * downloaded. All fields, including the sticker list, go through a Parcel in a fixed order.
 */
package com.lantavel.colorcam.sticker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.ConfigValues;
import com.priledor.style.picscollage.ResourceUtils;
import com.priledor.style.picscollage.StickerResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerGroup implements Parcelable, StickerResource, AdConfig.StickerStateListener {
    /**
     * The list is empty, so the name constructor sets bundled to false for every group. Only a
     * Parcel can bring back a true value.
     */
    private static final List<String> BUNDLED_IDS = Collections.emptyList();
    private final String groupName;
    private String title;

    private boolean bundled = false;
    private boolean downloading = false;
    private boolean locked = false;
    private boolean pinned;
    private boolean featured;
    /**
     * The count decides how many stickers createStickers makes. With 0 the list is empty, and
     * isDownloaded then returns true because there is nothing to check.
     */
    private int stickerCount;
    private List<Sticker> stickers = null;
    private boolean newBadge;


    public StickerGroup(String groupName) {
        this.bundled = BUNDLED_IDS.contains(groupName);
        this.groupName = groupName;
    }

    private List<Sticker> createStickers() {
        List<Sticker> list = new ArrayList<>();
        List<String> fileNames = new ArrayList<>();
        for (int i = 0; i < stickerCount; i++) {
            String fileName;
            // Indexes below 10 are padded to two digits: i=3 gives "hearts-03.webp", i=12 gives
            // "hearts-12.webp", and i=100 gives "hearts-100.webp".
            if (i < 10) {
                fileName = groupName + "-0" + i + ".webp";
            } else {
                fileName = groupName + "-" + i + ".webp";
            }
            fileNames.add(fileName);
        }
        for (String fileName : fileNames) {
            // Each sticker keeps a copy of these flags, so a later setDownloading does not reach
            // stickers already built until reloadStickers runs.
            list.add(new Sticker(fileName, bundled, isUnlockedByAd()));
        }
        return list;
    }

    public boolean isPinned() {
        // Featured comes before pinned: a group that is both pinned and featured reports only
        // featured.
        return !isUnlockedByAd() && !locked && !featured && pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isFeatured() {
        return !isUnlockedByAd() && !locked && featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    @Override
    public boolean isUnlockedByAd() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public boolean isLocked() {
        // While the ad-unlock flag is set, the group does not report locked, even if locked was
        // set.
        return !downloading && locked;
    }

    public void setLocked(boolean status) {
        this.locked = status;
    }

    private String getStickersDir() {
        return ConfigValues.getRemoteDownloadUrl() + "stickers/";
    }

    public String getGroupName() {
        return this.groupName;
    }

    public List<Sticker> getStickers() {
        // The list is built on first access. After that, setStickerCount has no effect until
        // reloadStickers rebuilds it.
        if (stickers == null) {
            stickers = createStickers();
        }
        return stickers;
    }

    public void reloadStickers() {
        stickers = createStickers();
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPreviewUrl() {
        return buildImageUrl("-pvw.webp");
    }

    public String getStoreUrl() {
        return buildImageUrl("-store.webp");
    }

    public String getDetailUrl() {
        return buildImageUrl("-detail.webp");
    }

    private String buildImageUrl(String suffix) {
        // For example, getPreviewUrl for "hearts" gives base +
        // "stickers/hearts-webp/hearts-pvw.webp".
        return getStickersDir() + groupName + "-webp/"
                + groupName + suffix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order, so both sides must
        // change together.
        dest.writeString(groupName);
        dest.writeString(title);
        dest.writeByte(bundled ? (byte) 1 : (byte) 0);
        dest.writeByte(downloading ? (byte) 1 : (byte) 0);
        dest.writeByte(locked ? (byte) 1 : (byte) 0);
        dest.writeByte(pinned ? (byte) 1 : (byte) 0);
        dest.writeByte(featured ? (byte) 1 : (byte) 0);
        dest.writeInt(stickerCount);
        // A list that was never built is written as null, and createTypedArrayList reads it back
        // as null, so the list is still built lazily after unparcelling.
        dest.writeTypedList(stickers);
        dest.writeByte(newBadge ? (byte) 1 : (byte) 0);
    }

    protected StickerGroup(Parcel in) {
        this.groupName = in.readString();
        this.title = in.readString();
        this.bundled = in.readByte() != 0;
        this.downloading = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.featured = in.readByte() != 0;
        this.stickerCount = in.readInt();
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
        this.newBadge = in.readByte() != 0;
    }

    public static final Creator<StickerGroup> CREATOR = new Creator<StickerGroup>() {
        @Override
        public StickerGroup createFromParcel(Parcel source) {
            return new StickerGroup(source);
        }

        @Override
        public StickerGroup[] newArray(int size) {
            return new StickerGroup[size];
        }
    };

    @Override
    public int hashCode() {
        // The hash uses the group name, matching equals, and falls back to identity hashing when
        // the name is null.
        return groupName != null ? groupName.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StickerGroup) {
            StickerGroup other = (StickerGroup) o;
            return other.getGroupName() != null && other.getGroupName().equals(groupName);
        } else if (o instanceof StickerResource) {
            return TextUtils.equals(
                    ((StickerResource) o).getName(), getName()) &&
                    TextUtils.equals(
                            ((StickerResource) o).getFolder(), getFolder());
        }
        return false;
    }

    @Override
    public String getName() {
        return getGroupName();
    }

    @Override
    public String getFolder() {
        return "Stickers";
    }

    @Override
    public boolean isPaid() {
        return true;
    }

    @Override
    public String getArchivePath() {
        // For "hearts" this is base + "stickers/hearts-webp/hearts.zip". It is saved locally as
        // filesDir/Stickers/hearts-webp.zip.
        return ConfigValues.getRemoteDownloadUrl() + "stickers/" +
                groupName + "-webp/" +
                groupName + ".zip";
    }

    @Override
    public String getPackagePath() {
        return BaseApplication.getContext().getFilesDir() + File.separator +
                "Stickers" + File.separator +
                groupName + "-webp.zip";
    }

    @Override
    public String getTempPackagePath() {
        return getPackagePath() + "_TEMP";
    }

    @Override
    public String getBasePath() {
        // This is the same folder where Sticker.getPackagePath looks for each sticker's file.
        return BaseApplication.getContext().getFilesDir() + File.separator +
                "Stickers" + File.separator +
                groupName + "-webp";
    }

    @Override
    public String getTempBasePath() {
        return getBasePath() + "_TEMP";
    }

    @Override
    public boolean isDownloaded() {
        if (bundled) {
            return true;
        }
        // Calling getStickers builds the list if needed. The loop stops at the first sticker that
        // is not downloaded.
        for (Sticker sticker : getStickers()) {
            if (!sticker.isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getType() {
        return "stickerGroup";
    }

    public String getDisplayName() {
        return "StickerGroup_" + groupName;
    }

    /** Ready to use: every sticker of the group is on the phone (as isDownloaded). */
    public boolean isAvailable() {
        return isDownloaded();
    }

    public boolean isNewBadge() {
        return newBadge;
    }

    public void setNewBadge(boolean newBadge) {
        this.newBadge = newBadge;
    }
    @Override
    public boolean isLipstick() {
        return ResourceUtils.isLipstick(this);
    }

    @Override
    public boolean isEyeCategory() {
        return ResourceUtils.isEyeCategory(this);
    }

    @Override
    public String getCategory() {
        // This uses ResourceUtils, whereas Sticker returns its group id directly.
        return ResourceUtils.getCategory(this);
    }
}
