package com.belbera.zodiac.launcher.customize;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallpaper of the customize pages and wallpaper packages: where its picture and thumbnail
 * are, the local file once downloaded, and its category. Parcelable, so packages of wallpapers
 * travel between screens.
 */
public class WallpaperInfo implements Parcelable {

    /** A wallpaper category (its name is the analytics and list name). */
    public static class Category {
        public final String name;

        public Category(String name) {
            this.name = name;
        }
    }

    public String url;
    public String thumbnailUrl;
    public String path;
    private Category category;

    public static final Parcelable.Creator<WallpaperInfo> CREATOR = new Parcelable.Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel in) {
            return new WallpaperInfo(in);
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };

    public WallpaperInfo() {
    }

    protected WallpaperInfo(Parcel in) {
        url = in.readString();
        thumbnailUrl = in.readString();
        path = in.readString();
        String categoryName = in.readString();
        category = categoryName == null ? null : new Category(categoryName);
    }

    /**
     * A wallpaper described by text: a JSON object {"url", "thumbnailUrl", "path", "category"}, or a
     * plain picture URL. Null for empty text.
     */
    public static WallpaperInfo fromString(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        WallpaperInfo info = new WallpaperInfo();
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                info.url = json.optString("url", null);
                info.thumbnailUrl = json.optString("thumbnailUrl", info.url);
                info.path = json.optString("path", null);
                String categoryName = json.optString("category", null);
                info.category = categoryName == null ? null : new Category(categoryName);
                return info;
            } catch (JSONException e) {
                return null;
            }
        }
        info.url = trimmed;
        info.thumbnailUrl = trimmed;
        return info;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        dest.writeString(path);
        dest.writeString(category == null ? null : category.name);
    }
}
