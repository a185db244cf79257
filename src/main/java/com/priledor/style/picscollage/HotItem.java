/*
 * Wraps one entry of the hot section, read from a config map (display name, name, material type),
 * together with a payload object that is a LiveSticker, StickerGroup or FilterInfo. The typed
 * getters cast that payload without checking, so callers must pick the getter that matches the
 * material type. Lock state, key and the downloadable resource all come from the payload's runtime
 * type. Premium, limited, new and icon URL are plain flags set from outside. Identity for equals
 * and hashCode is the name plus the material type only.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;

import java.util.Map;

public class HotItem implements AdConfig.StickerStateListener {

    private String iconUrl = "";
    private boolean premium = false;
    private boolean limited = false;
    private boolean newFlag = false;
    /**
     * Cached result of getResource, built lazily from data on the first request.
     */
    private StickerResource resource;
    private String displayName;
    private String name;
    private String materialType;
    /**
     * Set after construction through setData; until then it is null, and the type-dependent
     * methods fall back to their defaults.
     */
    private Object data;


    /**
     * Only these three fields come from the map; the flags and icon URL keep their defaults until
     * their setters are called.
     */
    public HotItem(Map<String, Object> itemConfig) {
        this.displayName = readConfigString(itemConfig, "DisplayName");
        this.name = readConfigString(itemConfig, "Name");
        this.materialType = readConfigString(itemConfig, "MaterialType");
    }

    /**
     * Unchecked cast: it throws ClassCastException if data holds another type, and it returns null
     * while data is null.
     */
    public StickerGroup getStickerGroup() {
        return (StickerGroup) data;
    }

    public LiveSticker getLiveSticker() {
        return (LiveSticker) data;
    }

    public FilterInfo getFilterInfo() {
        return (FilterInfo) data;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals(). A null name or materialType hashes as 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (materialType == null ? 0 : materialType.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof HotItem)) {
            return false;
        }

        HotItem other = (HotItem) obj;
        return TextUtils.equals(other.getName(), name) &&
                TextUtils.equals(other.getMaterialType(), materialType);
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Computed once and cached. A LiveSticker becomes a download item, a StickerGroup is used
     * directly, and a FilterInfo becomes a filter item. If data is none of these, the result stays
     * null and is recomputed on the next call. A later setData does not replace a resource that is
     * already cached.
     */
    public StickerResource getResource() {
        if (resource == null) {
            if (data instanceof LiveSticker) {
                resource = ResourceUtils.createDownloadItem(((LiveSticker) data).getName(), ((LiveSticker) data).getImagePath(), ((LiveSticker) data).isRemoved());
            } else if (data instanceof StickerGroup) {
                resource = (StickerGroup) data;
            } else if (data instanceof FilterInfo) {
                resource = ResourceUtils.createFilterItem((FilterInfo) data);
            }
        }
        return resource;
    }

    public String getName() {
        return name;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    private String readConfigString(Map<String, Object> config, String key) {
        String result;
        try {
            // Only an exception from get or from the cast, such as a non-String value, triggers
            // the empty-string fallback; a key that is simply absent is not caught here.
            result = (String) config.get(key);
        } catch (Exception e) {
            result = "";
            Logger.log(key + " config reading error giving default value ==> empty string");
        }
        return result;
    }

    /**
     * Starts as true, so null data or data of another type reports true; otherwise it returns the
     * payload's availability or download state. The adapter shows the apply button when this
     * returns true.
     */
    public boolean isLocked() {
        boolean locked = true;
        if (data instanceof LiveSticker) {
            locked = ((LiveSticker) data).isAvailable();
        } else if (data instanceof StickerGroup) {
            locked = ((StickerGroup) data).isDownloaded();
        } else if (data instanceof FilterInfo) {
            locked = ((FilterInfo) data).isAvailable();
        }
        return locked;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMaterialType() {
        return materialType;
    }

    public boolean isNew() {
        return newFlag;
    }

    public void setNew(boolean aNew) {
        this.newFlag = aNew;
    }

    @Override
    public String getKey() {
        if (data instanceof LiveSticker) {
            return ((LiveSticker) data).getKey();
        } else if (data instanceof StickerGroup) {
            return ((StickerGroup) data).getKey();
        } else if (data instanceof FilterInfo) {
            return ((FilterInfo) data).getKey();
        }
        return "";
    }
}
