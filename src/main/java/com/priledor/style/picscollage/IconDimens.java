package com.priledor.style.picscollage;

/** Sizes of launcher icons, in dp. */
public final class IconDimens {
    /** Size of an icon image loaded from the network (promoted or search items). */
    public static final int ICON_SIZE = 48;

    private IconDimens() {
    }
}
