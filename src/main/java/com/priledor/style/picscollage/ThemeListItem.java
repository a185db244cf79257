package com.priledor.style.picscollage;

/** A theme row of the hot list: the theme, its top-three rank and whether its count shows. */
public class ThemeListItem {

    public enum Rank {
        TOP_NONE,
        TOP_1,
        TOP_2,
        TOP_3
    }

    public final ThemeInfo theme;
    public final Rank rank;
    public final boolean showCount;

    public ThemeListItem(ThemeInfo theme, Rank rank, boolean showCount) {
        this.theme = theme;
        this.rank = rank;
        this.showCount = showCount;
    }
}
