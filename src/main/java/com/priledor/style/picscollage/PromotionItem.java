package com.priledor.style.picscollage;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * One theme promotion of the config (pushed as a notification, shown in the theme banners and the
 * search page's theme row): the theme's package, name, short description, background picture and
 * icon; or, for a banner made from a campaign, only the campaign.
 */
public class PromotionItem extends BannerInfo {

    /** The promotion's icon; type 1 is a picture downloaded from its URI. */
    public static class Icon extends IconItem.IconSource {
        public final int type;

        public Icon(int type, Uri uri) {
            super(uri);
            this.type = type;
        }
    }

    public String packageName;
    public String displayName;
    public String shortDescription;
    public String background;
    public Icon icon;

    public PromotionItem() {
    }

    /**
     * Reads one config entry: PackageName, DisplayName, ShortDescription, Background and Icon
     * ({Type, Uri}, or a plain URI string, which is type 1).
     */
    static PromotionItem fromMap(Map<String, ?> data) {
        PromotionItem item = new PromotionItem();
        item.packageName = string(data.get("PackageName"));
        item.displayName = string(data.get("DisplayName"));
        item.shortDescription = string(data.get("ShortDescription"));
        item.background = string(data.get("Background"));
        Object icon = data.get("Icon");
        if (icon instanceof Map) {
            Map<?, ?> iconData = (Map<?, ?>) icon;
            String uri = string(iconData.get("Uri"));
            Object type = iconData.get("Type");
            if (!TextUtils.isEmpty(uri)) {
                item.icon = new Icon(type instanceof Number ? ((Number) type).intValue() : 1, Uri.parse(uri));
            }
        } else if (icon instanceof String && !TextUtils.isEmpty((String) icon)) {
            item.icon = new Icon(1, Uri.parse((String) icon));
        }
        item.title = item.displayName;
        item.imageUrl = item.background;
        item.themePackageName = item.packageName;
        item.iconSource = item.icon;
        return item;
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }
}
