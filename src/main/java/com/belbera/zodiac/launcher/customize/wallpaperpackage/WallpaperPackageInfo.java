/*
 * Holds one wallpaper package (its text fields, two image URLs, a category and its list of
 * WallpaperInfo entries) and converts it to and from a Parcel so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must stay in step. Both handle the five
 * strings in the same order and then the typed list, because a Parcel is read back by position.
 */
package com.belbera.zodiac.launcher.customize.wallpaperpackage;

import android.os.Parcel;
import android.os.Parcelable;

import com.belbera.zodiac.launcher.customize.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperPackageInfo implements Parcelable {
    public String name;
    public String description;
    public String previewUrl;
    public String thumbnailUrl;
    public String category;
    /**
     * Must already exist when the Parcel constructor runs, because readTypedList fills the list it
     * is given rather than creating one.
     */
    public List<WallpaperInfo> wallpapers = new ArrayList<>();

    public static final Parcelable.Creator<WallpaperPackageInfo> CREATOR =
            new Parcelable.Creator<WallpaperPackageInfo>() {
                @Override
                public WallpaperPackageInfo createFromParcel(Parcel in) {
                    return new WallpaperPackageInfo(in);
                }

                @Override
                public WallpaperPackageInfo[] newArray(int size) {
                    return new WallpaperPackageInfo[size];
                }
            };

    public WallpaperPackageInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * would shift every later value into the wrong field.
     */
    protected WallpaperPackageInfo(Parcel in) {
        name = in.readString();
        description = in.readString();
        previewUrl = in.readString();
        thumbnailUrl = in.readString();
        category = in.readString();
        in.readTypedList(wallpapers, WallpaperInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(previewUrl);
        dest.writeString(thumbnailUrl);
        dest.writeString(category);
        // The list goes last, so its length and items follow the five strings in the parcel.
        dest.writeTypedList(wallpapers);
    }
}
