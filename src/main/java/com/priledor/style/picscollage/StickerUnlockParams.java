package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;

/**
 * What the effect download dialog shows and does for one effect: its icon, its preview picture
 * (title holds the preview URL), where the download was started from (description, also logged),
 * whether the download may be followed by an interstitial (enabled), and whether the dialog offers
 * to apply the effect once it is ready (highlighted).
 */
public class StickerUnlockParams {
    public final Drawable icon;
    public final String title;
    public final String description;
    public final boolean enabled;
    public final boolean highlighted;

    public StickerUnlockParams(Drawable icon, String title, String description, boolean enabled) {
        this(icon, title, description, enabled, false);
    }

    public StickerUnlockParams(Drawable icon, String title, String description, boolean enabled, boolean highlighted) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.highlighted = highlighted;
    }
}
