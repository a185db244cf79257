package com.priledor.style.picscollage;

import android.graphics.Bitmap;

/** An item found by the launcher search (app, contact, web result): its icon and label. */
public class SearchInfo extends ItemInfo {
    public Bitmap iconBitmap;
    public CharSequence contentDescription;
    /** Whether the icon plays the attention animation. */
    public boolean animated;
}
