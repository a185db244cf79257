package com.priledor.style.picscollage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A call-flash (screen flash) theme that has media to download: a configured photo or video
 * PhoneTheme. Its type is the theme id; its media is kept where PhoneTheme looks for it
 * (files/color_phone/ID), so a finished download makes the theme cached.
 */
public class ScreenFlashItem extends ContentItem {
    private final int type;

    private ScreenFlashItem(PhoneTheme theme) {
        super(theme.getName(), theme.getImageUrl(), localPathOf(theme.getId()));
        this.type = theme.getId();
    }

    private static String localPathOf(int id) {
        Context context = BaseApplication.getAppContext();
        return new File(new File(context.getFilesDir(), "color_phone"), String.valueOf(id)).getPath();
    }

    /** The themes with media, in config order; a new list on each call. */
    public static List<ScreenFlashItem> getAllItems() {
        List<ScreenFlashItem> items = new ArrayList<>();
        for (PhoneTheme theme : PhoneTheme.getAllThemes()) {
            if (theme.hasImage()) {
                items.add(new ScreenFlashItem(theme));
            }
        }
        return items;
    }

    public int getType() {
        return type;
    }

    /** Takes the current name and media URL of this theme from the config (kept if it is gone). */
    public void refresh() {
        for (PhoneTheme theme : PhoneTheme.getAllThemes()) {
            if (theme.getId() == type && theme.hasImage()) {
                typeName = theme.getName();
                url = theme.getImageUrl();
                return;
            }
        }
    }
}
