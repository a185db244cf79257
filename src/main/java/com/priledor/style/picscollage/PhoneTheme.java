package com.priledor.style.picscollage;

import android.content.Context;

import com.belbera.zodiac.launcher.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One call-flash (color phone) theme: the screen shown on an incoming call. The built-in themes
 * (style 0 plain, 1 and 2 animated neon) are drawn by the app; photo and video themes come from
 * the config list Application > ScreenFlash > Themes, as PolicyPageConfig names it (keys Id, Name, Type "photo"/"video",
 * ImageUrl, Order, Hot) and are cached once downloaded in files/color_phone/ID.
 */
public class PhoneTheme {
    private static final String TYPE_PHOTO = "photo";
    private static final String TYPE_VIDEO = "video";

    private final int id;
    private final String name;
    private final int style;
    private final String type;
    private final String imageUrl;
    private final int order;
    private final boolean highlighted;
    private boolean selected;

    PhoneTheme(int id, String name, int style, String type, String imageUrl, int order, boolean highlighted) {
        this.id = id;
        this.name = name;
        this.style = style;
        this.type = type;
        this.imageUrl = imageUrl;
        this.order = order;
        this.highlighted = highlighted;
    }

    /** The built-in themes, then the configured ones. A new list on each call. */
    public static List<PhoneTheme> getAllThemes() {
        List<PhoneTheme> themes = new ArrayList<>();
        themes.add(new PhoneTheme(0, "Default", 0, "", "", 0, false));
        themes.add(new PhoneTheme(1, "Neon", 1, "", "", 1, false));
        themes.add(new PhoneTheme(2, "Neon Glow", 2, "", "", 2, false));
        List<?> configured = AssetConfig.getList("Application", "ScreenFlash", "Themes");
        if (configured != null) {
            for (Object item : configured) {
                if (!(item instanceof Map)) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Map<String, ?> map = (Map<String, ?>) item;
                int id = PreferenceUtils.getInt(map, -1, "Id");
                if (id < 0) {
                    continue;
                }
                themes.add(new PhoneTheme(id,
                        PreferenceUtils.getString(map, "", "Name"),
                        -1,
                        PreferenceUtils.getString(map, TYPE_PHOTO, "Type"),
                        PreferenceUtils.getString(map, "", "ImageUrl"),
                        PreferenceUtils.getInt(map, id, "Order"),
                        PreferenceUtils.getBoolean(map, false, "Hot")));
            }
        }
        return themes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** 0 plain built-in, 1 and 2 the neon built-ins, -1 a photo or video theme. */
    public int getStyle() {
        return style;
    }

    public int getOrder() {
        return order;
    }

    public boolean isPhoto() {
        return TYPE_PHOTO.equals(type);
    }

    public boolean isVideo() {
        return TYPE_VIDEO.equals(type);
    }

    public boolean hasImage() {
        return imageUrl != null && !imageUrl.isEmpty();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** True when the theme's media has been downloaded (built-in themes need none). */
    public boolean isCached() {
        if (!isPhoto() && !isVideo()) {
            return true;
        }
        Context context = BaseApplication.getAppContext();
        return context != null && new File(new File(context.getFilesDir(), "color_phone"), String.valueOf(id)).exists();
    }

    public int getPlaceholder() {
        return R.drawable.b3;
    }

    public int getIconRes() {
        return isVideo() ? R.drawable.ic_flash_screen : R.drawable.ic_flash_on;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "PhoneTheme{id=" + id + ", name=" + name + ", style=" + style + ", type=" + type + "}";
    }
}
