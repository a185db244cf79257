package com.priledor.style.picscollage;

/** One entry of a wallpaper title list: its title and whether it is the chosen one. */
public class WallpaperItem {
    private final String title;
    private final boolean selected;

    public WallpaperItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }
}
