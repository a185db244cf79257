/*
 * Centred horizontal row that prepareIcons rebuilds with five invisible 32 dp icons, taken in
 * order from the launcher-activity query. When fewer apps are found, the remaining slots show this
 * app's own icon. startIcons fades the icons in from left to right, and finishIcons fades and
 * shrinks them with a shorter stagger. Both animate only the children that exist, so prepareIcons
 * has to run first.
 */
package com.belbera.zodiac.launcher.notificationcleaner.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Row of app icons (the first launchable apps of the device) of the notification-cleaner intro:
 * they fade in one after another and shrink away when the notifications are cleaned.
 */
public class AnimatedHorizontalIcons extends LinearLayout {

    private static final int ICON_COUNT = 5;

    public AnimatedHorizontalIcons(Context context) {
        this(context, null);
    }

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void prepareIcons() {
        removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // 32 dp in pixels, used as both the width and the height of each icon.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        for (int i = 0; i < ICON_COUNT; i++) {
            ImageView icon = new ImageView(getContext());
            // With fewer than five launchable apps, the remaining slots reuse this app's icon, so
            // the row always holds five icons.
            if (i < apps.size()) {
                icon.setImageDrawable(apps.get(i).loadIcon(pm));
            } else {
                icon.setImageDrawable(getContext().getApplicationInfo().loadIcon(pm));
            }
            // Icons start fully transparent; only startIcons makes them visible.
            icon.setAlpha(0f);
            LayoutParams params = new LayoutParams(size, size);
            // Each side gets a quarter of the icon size, so 32 dp icons have 8 dp margins and 16
            // dp between neighbours.
            params.leftMargin = params.rightMargin = size / 4;
            addView(icon, params);
        }
    }

    public void startIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            // The delay grows by 120 ms per index, so the fifth icon starts at 480 ms and is fully
            // shown at 780 ms.
            getChildAt(i).animate().alpha(1f).setStartDelay(i * 120L).setDuration(300).start();
        }
    }

    public void finishIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            // With a 60 ms stagger and 300 ms duration, five icons are gone 540 ms after the call;
            // the views stay as children.
            getChildAt(i).animate().alpha(0f).scaleX(0f).scaleY(0f).setStartDelay(i * 60L).setDuration(300).start();
        }
    }
}
