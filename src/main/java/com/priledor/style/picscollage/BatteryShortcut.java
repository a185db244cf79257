package com.priledor.style.picscollage;

import android.view.View;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.desktop.FastBitmapDrawable;

/**
 * The battery feature's icon in the open toolkit folder: shown with the battery's level of now.
 */
public final class BatteryShortcut {

    private BatteryShortcut() {
    }

    /** icon: the battery feature's icon view in the folder, or null when it is not laid out. */
    public static void show(View icon) {
        if (icon instanceof BubbleTextView) {
            BubbleTextView view = (BubbleTextView) icon;
            FastBitmapDrawable level = view.iconFactory.createFastIcon(BatteryIconFactory.create(true));
            int size = view.getIconSize() > 0 ? view.getIconSize() : level.getIntrinsicWidth();
            level.setBounds(0, 0, size, size);
            view.setCompoundDrawables(null, level, null, null);
        }
    }
}
