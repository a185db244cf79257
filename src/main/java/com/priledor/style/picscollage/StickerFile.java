/*
 * A generic downloadable resource described by name, local folder, remote category, local and
 * archive extensions, paid flag, type and ad flag. Every path is derived from these at call time.
 * Files live under <filesDir>/<folder>/<name><extension> and are fetched from
 * <remote><category>/<name>/<name><archiveExtension>. Identity is name plus folder.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.io.File;

public class StickerFile implements StickerResource {
    private String name;
    private String folder;
    private String category;
    private String extension;
    private String archiveExtension;
    private boolean paid;
    private String type;
    private boolean unlockedByAd;

    public StickerFile(String name, String folder, String category, String extension, String archiveExtension, boolean paid,
                       String type, boolean adUnlocked) {
        this.name = name;
        this.folder = folder;
        this.category = category;
        this.extension = extension;
        this.archiveExtension = archiveExtension;
        this.paid = paid;
        this.type = type;
        this.unlockedByAd = adUnlocked;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFolder() {
        return folder;
    }

    @Override
    public boolean isPaid() {
        return paid;
    }

    @Override
    public boolean isUnlockedByAd() {
        return unlockedByAd;
    }

    @Override
    public String getArchivePath() {
        // Remote paths use "/" while local ones use File.separator.
        return ConfigValues.getRemoteDownloadUrl() + category + "/" + name + "/" + name + archiveExtension;
    }

    @Override
    public String getPackagePath() {
        return getBasePath() + extension;
    }

    @Override
    public String getTempPackagePath() {
        // For folder "liveStickers" and name "cat" this gives …/liveStickers/cat_temp.zip.
        return getBasePath() + "_temp" + extension;
    }

    @Override
    public String getBasePath() {
        return getFilesRoot() + folder + File.separator + name;
    }

    @Override
    public String getTempBasePath() {
        return getBasePath() + "_temp";
    }

    @Override
    public boolean isDownloaded() {
        // Only the package file counts, and a zero-length file is treated as absent.
        File filePath = new File(getPackagePath());
        return filePath.exists() && filePath.length() > 0;
    }

    private String getFilesRoot() {
        return BaseApplication.getContext().getFilesDir() + File.separator;
    }

    @Override
    public int hashCode() {
        // The hash follows equals by combining name and folder. If either is null, the instance
        // hashes to 17.
        if (name != null && folder != null) {
            return name.hashCode() * 31 + folder.hashCode();
        } else {
            return 17;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof StickerResource) {
            StickerResource other = (StickerResource) obj;
            return TextUtils.equals(other.getName(), name) && TextUtils.equals(other.getFolder(), folder);
        } else {
            return false;
        }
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
        return ResourceUtils.getCategory(this);
    }
}
