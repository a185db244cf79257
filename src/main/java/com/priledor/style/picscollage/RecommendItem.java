/*
 * Wraps either a live sticker (type 0) or a filter (type 1) behind one interface. Each accessor
 * switches on type and delegates to the wrapped object. It supplies the preference key, the
 * preview URL, the premium state and the download task used by the daily recommendation code. A
 * type outside 0 and 1 falls through each switch and returns the initial value.
 */
package com.priledor.style.picscollage;

import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;

public class RecommendItem {
    /**
     * 0 = Livesticker
     * 1 = Filter
     */
    private int type;
    private LiveSticker sticker;
    private FilterInfo filter;

    /**
     * The type is fixed here, and every later switch relies on the matching field being the one
     * set.
     */
    public RecommendItem(LiveSticker sticker) {
        this.type = 0;
        this.sticker = sticker;
        this.filter = null;
        this.setup();
    }

    public RecommendItem(FilterInfo filter) {
        this.type = 1;
        this.filter = filter;
        this.sticker = null;
        this.setup();
    }

    public int getType() {
        return type;
    }

    private void setup() {

    }

    /**
     * Sticker name or filter id. It serves as the preference key for recommend and show counts.
     */
    public String getName() {
        String name = null;
        switch (type) {
            case 0:
                name = sticker.getName();
                break;
            case 1:
                name = filter.getId();
                break;
        }
        return name;
    }

    /**
     * The store preview location, used to load the dialog banner and to warm the image cache.
     */
    public String getKey() {
        String key = null;
        switch (type) {
            case 0:
                key = sticker.getStorePreviewPath();
                break;
            case 1:
                key = filter.getStoreUrl();
                break;
        }
        return key;
    }

    public boolean isSticker() {
        return type == 0;
    }

    public boolean isFilter() {
        return type == 1;
    }

    /**
     * Reads the same flag that setAutoDownload writes, so clearing it after an unlock makes the
     * item non-premium.
     */
    public boolean isPremium() {
        boolean premium = false;
        switch (type) {
            case 0:
                premium = sticker.isSelected();
                break;
            case 1:
                premium = filter.isFlagged();
                break;
        }
        return premium;
    }

    public LiveSticker getSticker() {
        return sticker;
    }

    public FilterInfo getFilter() {
        return filter;
    }

    /**
     * Logs a type-specific analytics event before building the task, so the event fires even when
     * the builder returns null.
     */
    public StickerFile createDownloadTask() {
        StickerFile stickerFile = null;
        switch (type) {
            case 0:
                CameraAnalytics.log("dailyRecommend", "livesticker_download");
                stickerFile = ResourceUtils.createDownloadItem(sticker.getName(), sticker.getImagePath(), sticker.isRemoved());
                break;
            case 1:
                CameraAnalytics.log("dailyRecommend", "filter_download");
                stickerFile = ResourceUtils.createFilterItem(filter);
                break;
        }
        return stickerFile;
    }


    /**
     * For stickers this writes the selected state and for filters the flagged state; isPremium
     * reads both.
     */
    public void setAutoDownload(boolean download) {
        switch (type) {
            case 0:
                sticker.setSelected(download);
                break;
            case 1:
                filter.setFlagged(download);
                break;
        }
    }

    /**
     * Compares by name or id against a raw sticker or filter. Any other object, including null,
     * gives false.
     */
    public boolean matchesItem(Object item) {
        String name = getName();
        boolean matches = false;
        if (item instanceof LiveSticker) {
            LiveSticker sticker = (LiveSticker) item;
            matches = sticker.getName().equals(name);
        } else {
            if (item instanceof FilterInfo) {
                FilterInfo info = (FilterInfo) item;
                matches = info.getId().equals(name);
            }
        }
        return matches;
    }

    /**
     * Returns the wrapped sticker or filter. For other types it returns a plain Object, which
     * matchesItem never matches.
     */
    public Object getRawItem() {
        Object item = new Object();
        switch (type) {
            case 0:
                item = sticker;
                break;
            case 1:
                item = filter;
                break;
        }
        return item;
    }

    /**
     * Reports the wrapped item's availability; tryShow treats true as a reason to pick a new item.
     */
    public boolean isDownloaded() {
        boolean downloaded = false;
        switch (type) {
            case 0:
                downloaded = sticker.isAvailable();
                break;
            case 1:
                downloaded = filter.isAvailable();
                break;
        }
        return downloaded;
    }

    /**
     * Label sent with analytics events, "none" for an unknown type.
     */
    public String getTypeName() {
        String typeName = "none";
        switch (type) {
            case 0:
                typeName = "livesticker";
                break;
            case 1:
                typeName = "filter";
                break;
        }
        return typeName;
    }

}
