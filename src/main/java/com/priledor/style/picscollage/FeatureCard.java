package com.priledor.style.picscollage;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;

import com.belbera.zodiac.launcher.R;

/**
 * The small card (badge) on a desktop feature icon: a picture (a drawable resource or a Drawable)
 * or a short text such as "+1". A closable card goes away when the user opens the feature; a
 * pinned one stays until it is replaced.
 */
public class FeatureCard {

    public final int iconRes;
    public final Drawable icon;
    public final String text;
    public boolean closable = true;
    public boolean pinned;

    private FeatureCard(int iconRes, Drawable icon, String text) {
        this.iconRes = iconRes;
        this.icon = icon;
        this.text = text;
    }

    public static FeatureCard create(int iconRes) {
        return new FeatureCard(iconRes, null, null);
    }

    public static FeatureCard create(Drawable icon, String text) {
        return new FeatureCard(0, icon, text);
    }

    /** "An update is ready": a "1" that stays until the update is opened. */
    public static FeatureCard createUpdate() {
        FeatureCard card = new FeatureCard(0, null, "1");
        card.pinned = true;
        return card;
    }

    /** The plain new-feature dot. */
    public static FeatureCard createDefault() {
        return new FeatureCard(R.drawable.aox, null, null);
    }

    public void setClosable(boolean closable) {
        this.closable = closable;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /** Package installs, removals and changes: the badge counts of those apps change with them. */
    public static IntentFilter getPackageIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        return filter;
    }
}
