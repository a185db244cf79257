/*
 * Describes one makeup download, either a whole look or a single product within a category. From
 * name, category and the makeupSet flag it builds the remote archive, cover and reward-cover URLs
 * and the local package and base paths. Every path is built at call time, so setName and
 * setMakeupSet must be called before any path getter. Equality, hashing and the key all follow
 * name alone.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import java.io.File;

public class MakeupItem implements StickerResource, AdConfig.StickerStateListener {
    /**
     * Leaves category null, so single-item paths and isPaid see null until the public field is
     * set.
     */
    public MakeupItem(int index, String name) {
        this.sortIndex = index;
        this.folderName = name;
    }

    /**
     * Category is the lowercased folder name, so "Lipstick" becomes "lipstick", the form that
     * isPaid and isEyeCategory compare against.
     */
    public MakeupItem(String name) {
        this.folderName = name;
        category = name.toLowerCase();
        sortIndex = 103;
    }

    public String getKey() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        // For a set named "rose" the cover is
        // <remote>Sweetie_makeup/makeup/rose/rose_edit_cover.png. For a single "rose" in
        // "lipstick" it is <remote>Sweetie_makeup/makeupsingle/lipstick/rose/rose_edit_cover.png.
        return makeupSet ? getBaseDir() + name + File.separator + name + "_edit_cover.png" :  getBaseDir() + category + File.separator + name + File.separator + name + "_edit_cover.png";
    }

    private String getBaseDir() {
        return makeupSet ? ConfigValues.getRemoteDownloadUrl() + "Sweetie_makeup" + File.separator + "makeup" + File.separator : ConfigValues.getRemoteDownloadUrl() + "Sweetie_makeup" + File.separator + "makeupsingle" + File.separator;
    }

    @Override
    public String getType() {
        return "makeup";
    }

    @Override
    public String getName() {
        return getKey();
    }

    @Override
    public String getFolder() {
        return folderName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean isPaid() {
        // The literals are lowercased to match category as the name constructor builds it.
        // "eyecolor", "lipstick" and "makeup_looks" are paid.
        return TextUtils.equals(category, "Eyecolor".toLowerCase())
                || TextUtils.equals(category, "Lipstick".toLowerCase())
                || TextUtils.equals(category, "MakeUp_Looks".toLowerCase())
                ;
    }

    @Override
    public boolean isUnlockedByAd() {
        return rewardVideo;
    }

    @Override
    public String getArchivePath() {
        // Same layout as the cover path, ending in <name>.zip.
        return makeupSet ?
                (getBaseDir() + name + File.separator + name + ".zip")
                : (getBaseDir() + category + File.separator + name + File.separator + name + ".zip");
    }

    @Override
    public String getPackagePath() {
        // The local copy sits under the app's files directory: files/makeup/<name>/<name>.zip for
        // a set, files/makeupsingle/<category>/<name>/<name>.zip otherwise.
        return makeupSet ?
                BaseApplication.getContext().getFilesDir()
                        + File.separator
                        + "makeup"
                        + File.separator
                        + name
                        + File.separator
                        + name
                        + ".zip"
                : BaseApplication.getContext().getFilesDir()
                + File.separator
                + "makeupsingle"
                + File.separator
                + category
                + File.separator
                + name
                + File.separator
                + name
                + ".zip";
    }

    @Override
    public String getTempPackagePath() {
        // Appends "_TEMP" after ".zip", giving rose.zip_TEMP.
        return getPackagePath() + "_TEMP";
    }

    @Override
    public String getBasePath() {
        return makeupSet ? BaseApplication.getContext().getFilesDir() + File.separator + "makeup" + File.separator + name : BaseApplication.getContext().getFilesDir() + File.separator + "makeupsingle" + File.separator + category + File.separator + name;
    }

    @Override
    public String getTempBasePath() {
        return makeupSet ? BaseApplication.getContext().getFilesDir() + File.separator + "makeup" + File.separator + name + "_TEMP" : BaseApplication.getContext().getFilesDir() + File.separator + "makeupsingle" + File.separator + category + File.separator + name + "_TEMP";
    }

    @Override
    public boolean isEyeCategory() {
        return TextUtils.equals(category, "Eyebrows".toLowerCase())
                || TextUtils.equals(category, "Eyelashes".toLowerCase())
                || TextUtils.equals(category, "Eyeliner".toLowerCase())
                ;
    }

    @Override
    public boolean isLipstick() {
        return TextUtils.equals(category, "Lipstick".toLowerCase());
    }

    @Override
    public boolean isDownloaded() {
        File file = new File(getBasePath());
        // Requires the base path to exist with nonzero length and no queued, running or unzipping
        // download. An item mid-download therefore reads as not downloaded.
        return (file.exists() && file.length() > 0) && !ResourceUtils.hasPendingDownload(MakeupItem.this);
    }

    protected int sortIndex;
    protected String folderName;
    protected String title;
    protected String name;
    protected String id;
    protected String description;
    protected String url;
    protected boolean loaded;
    public String category;
    protected boolean rewardVideo = false;
    private boolean makeupSet;
    private boolean checked;
    private String tag;
    private String thumbUrl;

    @Override
    public String getAdKey() {
        // For category "lipstick" and name "rose" this gives "makeup_lipstick_rose".
        return "makeup_" + category + "_" + name;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRewardVideo() {
        return rewardVideo;
    }

    public void setRewardVideo(boolean rewardVideo) {
        this.rewardVideo = rewardVideo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMakeupSet(boolean makeSet) {
        this.makeupSet = makeSet;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }


    public String getRewardCoverPath() {
        // Sets use the fixed folder "makeup" in the reward-cover tree, and singles use their
        // category: …/rewardvideo_cover/lipstick/rose.webp.
        return makeupSet ? getRewardCoverDir() + "makeup" + File.separator + name + ".webp" : getRewardCoverDir() + category + File.separator + name + ".webp";
    }

    private String getRewardCoverDir() {
        return ConfigValues.getRemoteDownloadUrl() + "Sweetie_makeup" + File.separator + "rewardvideo_cover" + File.separator;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only name; folder and category are ignored. Without a name the
        // hash is 0.
        if (name != null) {
            return name.hashCode();
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof MakeupItem) {
            MakeupItem other = (MakeupItem)obj;
            // Any MakeupItem with the same name matches, whatever its category or set flag.
            return TextUtils.equals(other.getKey(), name);
        } else {
            return false;
        }
    }

    @Override
    public String getCategory() {
        // Routed through ResourceUtils rather than returning the category field used in paths.
        return ResourceUtils.getCategory(this);
    }

}
