/*
 * Groups live stickers under an id, with an optional display title that falls back to the id, and
 * a tab image URL under the remote download root. It is Parcelable: the id, the title and the
 * whole sticker list are written in order, and the list is rebuilt on the receiving side through
 * LiveSticker.CREATOR. Equality, hashing and the cache key use only the id.
 */
package com.lantavel.colorcam.livesticker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.ConfigValues;

import java.util.ArrayList;
import java.util.List;

public class LiveStickerGroup implements Parcelable,AdConfig.StickerStateListener {
    private String id;
    private String title;
    /**
     * The public constructor creates an empty list; the Parcel constructor replaces it with the
     * list rebuilt from the parcel.
     */
    private List<LiveSticker> stickers;

    public LiveStickerGroup(String id) {
        this.id = id;
        this.stickers = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        // A null or empty title falls back to the id.
        return TextUtils.isEmpty(title) ? id : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTabImagePath() {
        // For example, id "pets" gives <remote>livesticker/tabImage/pets-tab.png.
        return getTabImageDir() + id + "-tab.png";
    }

    public List<LiveSticker> getStickers() {
        // Returns the group's own list rather than a copy, so a caller's changes alter the group.
        return stickers;
    }

    public void addSticker(LiveSticker sticker) {
        this.stickers.add(sticker);
    }

    public void addStickers(List<LiveSticker> stickers) {
        this.stickers.addAll(stickers);
    }

    public void clearStickers() {
        this.stickers.clear();
    }

    private String getTabImageDir() {
        return ConfigValues.getRemoteDownloadUrl() + "livesticker/tabImage/";
    }

    @Override
    public int hashCode() {
        // Both a null and an empty id hash to 0, which stays consistent with equals.
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }

        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LiveStickerGroup)) {
            return false;
        }

        return TextUtils.equals(((LiveStickerGroup) obj).getId(), id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // Each sticker is written through its own writeToParcel; the reading constructor must
        // consume the id, the title and the list in this same order.
        dest.writeTypedList(stickers);
    }

    @Override
    public String getCacheKey() {
        return "LiveStickerGroup" + "_" + id;
    }

    protected LiveStickerGroup(Parcel in) {
        id = in.readString();
        title = in.readString();
        stickers = in.createTypedArrayList(LiveSticker.CREATOR);
    }

    public static final Creator<LiveStickerGroup> CREATOR = new Creator<LiveStickerGroup>() {
        @Override
        public LiveStickerGroup createFromParcel(Parcel source) {
            return new LiveStickerGroup(source);
        }

        @Override
        public LiveStickerGroup[] newArray(int size) {
            return new LiveStickerGroup[size];
        }
    };
}
