package com.priledor.style.picscollage;

import android.graphics.Bitmap;

/**
 * A desktop icon: an app or a shortcut with its icon. While an app is being installed the item is
 * pending and shows the install progress.
 */
public class ShortcutInfo extends ItemInfo {

    /** Status flags. */
    public static final int FLAG_RESTORED_ICON = 1;
    public static final int FLAG_AUTOINTALL_ICON = 2;
    public static final int FLAG_INSTALL_SESSION_ACTIVE = 4;

    public Bitmap iconBitmap;
    public CharSequence contentDescription;
    public int iconStyle;
    public boolean animated;
    public int status;
    private int installProgress;

    public ShortcutInfo() {
        itemType = ITEM_TYPE_SHORTCUT;
    }

    /** The icon, loaded through iconCache when the item has none yet. */
    public Bitmap getIcon(IconCache iconCache) {
        if (iconBitmap == null && iconCache != null) {
            iconBitmap = iconCache.getIcon(intent);
        }
        return iconBitmap;
    }

    public boolean isPending() {
        return hasStatusFlag(FLAG_RESTORED_ICON | FLAG_AUTOINTALL_ICON | FLAG_INSTALL_SESSION_ACTIVE);
    }

    public boolean hasStatusFlag(int flag) {
        return (status & flag) != 0;
    }

    public int getInstallProgress() {
        return installProgress;
    }

    public void setInstallProgress(int progress) {
        installProgress = progress;
    }

}
