/*
 * Describes one colour filter and works out where its image lives and whether it can be used.
 * Built-in ids resolve to app assets, "package" filters to a directory under the app's files, and
 * other lookup filters to a .webp or .png file. Preview and store images come either from assets
 * or from a remote per-filter folder. Instances are parcelable, compared by id, and give a unique
 * key for the sticker state listener.
 */
package com.lantavel.colorcam.engine.filter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priledor.style.picscollage.AdConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.ConfigValues;
import com.priledor.style.picscollage.FileSources;
import com.priledor.style.picscollage.FilterManager;

import java.io.File;

public class FilterInfo implements Parcelable, AdConfig.StickerStateListener {

    /**
     * Both directories are resolved once, when the class loads. BaseApplication must already hold a
     * context by then.
     */
    private static final String lookupDir = BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "lookupFilter";
    private static final String packageDir = BaseApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "packageFilter";
    private String fileName;
    private String category;
    private String groupName;
    private String note;
    private String mode;//"origin", "lookup", "package"
    private String id;
    private String label;
    private boolean downloaded = false;
    private boolean enabled = false;
    private boolean locked;
    private boolean flagged;

    public static final Creator<FilterInfo> CREATOR = new Creator<FilterInfo>() {
        @Override
        public FilterInfo createFromParcel(Parcel parcel) {
            return new FilterInfo(parcel);
        }

        @Override
        public FilterInfo[] newArray(int size) {
            return new FilterInfo[size];
        }
    };

    public FilterInfo(String mode, String id) {
        this.mode = mode;
        this.id = id;
    }

    public FilterInfo(String id, String groupName, String category, String mode, String note) {
        this.id = id;
        this.groupName = groupName;
        this.category = category;
        this.note = note;
        this.mode = mode;
    }

    public FilterInfo(String id) {
        // Single-id form: the id doubles as the group name, category and note are empty, and the
        // id "original" gets mode "origin" while any other id gets "lookup".
        this(id, id, "", TextUtils.equals(id, "original") ? "origin" : "lookup", "");
    }

    protected FilterInfo(Parcel parcel) {
        id = parcel.readString();
        fileName = parcel.readString();
        category = parcel.readString();
        groupName = parcel.readString();
        note = parcel.readString();
        mode = parcel.readString();
        // Each boolean is read as one byte, with any nonzero value meaning true; label is never
        // written, so it comes back null after unparcelling.
        downloaded = parcel.readByte() != 0;
        enabled = parcel.readByte() != 0;
        locked = parcel.readByte() != 0;
        flagged = parcel.readByte() != 0;
    }

    public boolean isUsable() {
        // True only when the filter is enabled, not locked and not marked downloaded; all three
        // conditions must hold.
        return !downloaded && !locked && enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    private String getGroupDir() {
        // Remote folder for this filter: id "warm" gives the remote base followed by
        // "FilterGroup/warm/", to which the preview and store getters append "warm-preview.webp"
        // or "warm-store.webp".
        return ConfigValues.getRemoteDownloadUrl() + "FilterGroup/" + this.id + "/";
    }

    public String getPreviewUrl() {
        // Origin-mode and built-in filters read their preview from the app assets; all others
        // fetch it from the remote folder.
        if (TextUtils.equals(mode, "origin") || isInAssets()) {
            return "file:///android_asset/filters/" + "filterPreview" + "/" + id + ".webp";
        } else {
            return getGroupDir() + this.id + "-preview.webp";
        }
    }

    public String getStoreUrl() {
        if (TextUtils.equals(mode, "origin") || isInAssets()) {
            return "file:///android_asset/filters/" + "filterStore" + "/" + id + ".webp";
        } else {
            return getGroupDir() + this.id + "-store.webp";
        }
    }

    public String getOriginalUrl() {
        // Package filters use the per-id remote folder; other modes build the path from fileName,
        // so fileName must be set for them.
        if (isPackageMode()) {
            return getGroupDir() + id + "-original.webp";
        } else {
            return FilterManager.getRemoteFilterUrl() + "FilterOriginal/" + this.fileName + "-original.webp";
        }
    }

    private boolean isInAssets() {
        return FilterManager.isBuiltInFilter(id);
    }

    public String getId() {
        return id;
    }

    private String getLocalFilePath() {
        // Prefers a non-empty .webp in the lookup directory and otherwise returns the .png path
        // without checking that it exists; isAvailable does that check.
        String filter = lookupDir + File.separator + id + ".webp";
        File filterFile = new File(filter);
        if (!filterFile.exists() || filterFile.length() <= 0) {
            filter = lookupDir + File.separator + id + ".png";
        }
        return filter;
    }

    private String getPackagePath() {
        return packageDir + File.separator + id;
    }

    private boolean isPackageMode() {
        return TextUtils.equals(mode, "package");
    }

    public String getLocationUri() {
        // Assets take precedence over mode, so a built-in id resolves to its asset even when its
        // mode is "package"; package paths are returned bare, while lookup files are wrapped as
        // file sources.
        if (isInAssets()) {
            return FileSources.Source.ASSETS.wrap(assetPathFor(id));
        } else {
            if (isPackageMode()) {
                return getPackagePath();
            } else {
                return FileSources.Source.FILE.wrap(getLocalFilePath());
            }
        }
    }

    public static String assetPathFor(String filterId) {
        return "lookupFilter" + "/" + filterId + ".webp";
    }

    public boolean isAvailable() {
        // Switching on a String throws NullPointerException when mode is null; any mode other than
        // the three listed counts as unavailable.
        switch (mode) {
            case "origin":
                return true;

            case "lookup":
                // A lookup filter that is not built in counts as available only when its resolved
                // file exists and holds at least one byte.
                if (isInAssets()) {
                    return true;
                } else {
                    File filterFile = new File(getLocalFilePath());
                    return filterFile.exists() && filterFile.length() > 0;
                }

            case "package":
                File filterFile = new File(getPackagePath());
                return filterFile.exists() && filterFile.length() > 0;
            default:
                return false;
        }
    }

    public String getMode() {
        return mode;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    @Override
    public int hashCode() {
        // Hash and equality follow the id, so two instances with the same id match in lists and
        // sets; with a null id an object equals only itself and hashes by identity.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof FilterInfo
                && ((FilterInfo) obj).id != null
                && ((FilterInfo) obj).id.equals(id));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(fileName);
        parcel.writeString(category);
        parcel.writeString(groupName);
        parcel.writeString(note);
        parcel.writeString(mode);
        parcel.writeByte((byte) (downloaded ? 1 : 0));
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeByte((byte) (locked ? 1 : 0));
        parcel.writeByte((byte) (flagged ? 1 : 0));
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    @Override
    public String getUniqueKey() {
        // A null groupName or id shows up as "null" in the key.
        return "Filter_" + groupName + "_" + id;
    }
}
