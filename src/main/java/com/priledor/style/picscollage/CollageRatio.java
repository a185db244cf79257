package com.priledor.style.picscollage;

/**
 * One aspect ratio offered for a collage: its icon, its label ("4:5"), its width and height
 * shares, and whether it is the ratio chosen last time.
 */
public class CollageRatio {
    public final int iconRes;
    public final String name;
    public final int widthShare;
    public final int heightShare;
    public boolean selected;

    public CollageRatio(int iconRes, String name, int widthShare, int heightShare, String latestRatio) {
        this.iconRes = iconRes;
        this.name = name;
        this.widthShare = widthShare;
        this.heightShare = heightShare;
        this.selected = name != null && name.equals(latestRatio);
    }
}
