package com.priledor.style.picscollage;

import android.graphics.Bitmap;

/** A promoted app shown in a folder or the drawer (not installed yet): its icon and label. */
public class PromotedInfo extends ItemInfo {
    public Bitmap iconBitmap;
    public CharSequence contentDescription;
    /** Whether the icon plays the attention animation. */
    public boolean animated;
}
