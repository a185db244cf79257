package com.priledor.style.picscollage;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.HashMap;

/**
 * Icons of launchable activities, loaded from the package manager once and kept in
 * memory, keyed by component.
 */
public class IconCache {

    private static IconCache instance;

    private final Context context;
    private final PackageManager packageManager;
    private final int iconSize;
    private final HashMap<ComponentName, Bitmap> icons = new HashMap<>();
    private final HashMap<AppComponentKey, Bitmap> packIcons = new HashMap<>();

    public static synchronized IconCache getInstance(Context context) {
        if (instance == null) {
            instance = new IconCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private IconCache(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.iconSize = Math.round(48 * context.getResources().getDisplayMetrics().density);
    }

    /** The icon of the activity that intent starts, or a default icon when it cannot be found. */
    public synchronized Bitmap getIcon(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        Bitmap icon = component == null ? null : icons.get(component);
        if (icon != null) {
            return icon;
        }
        Drawable drawable = null;
        if (intent != null) {
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            if (info != null) {
                drawable = info.loadIcon(packageManager);
            }
        }
        if (drawable == null) {
            drawable = packageManager.getDefaultActivityIcon();
        }
        icon = toBitmap(drawable);
        if (component != null) {
            icons.put(component, icon);
        }
        return icon;
    }

    /**
     * The icon chosen for key's component from the icon store (a feature icon saved as an image
     * file), sized as the other icons; null when none was chosen or the file cannot be read.
     * reload drops the copy kept from an earlier call.
     */
    public synchronized Bitmap loadIcon(AppComponentKey key, boolean reload) {
        if (reload) {
            packIcons.remove(key);
        } else if (packIcons.containsKey(key)) {
            return packIcons.get(key);
        }
        String path = PrefsStore.getDefault().getString("feature_icon_" + key.componentName.flattenToShortString(), "");
        Bitmap icon = null;
        if (!path.isEmpty() && new java.io.File(path).isFile()) {
            Bitmap decoded = android.graphics.BitmapFactory.decodeFile(path);
            icon = decoded == null ? null : Bitmap.createScaledBitmap(decoded, iconSize, iconSize, true);
        }
        packIcons.put(key, icon);
        return icon;
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), iconSize, iconSize, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The user profile of a widget: the launcher's own user. */
    public IconPackInfo getUser(com.belbera.zodiac.launcher.desktop.widget.LauncherAppWidgetProviderInfo info) {
        return IconPackInfo.getInstance();
    }

    /** The label of a widget, as its app names it. */
    public String getLabel(com.belbera.zodiac.launcher.desktop.widget.LauncherAppWidgetProviderInfo info) {
        CharSequence label = info.loadLabel(packageManager);
        return label == null ? "" : label.toString();
    }

    /** Starts the attention animation (a gentle pulse) of an animated icon. */
    public IconAnimation startIconAnimation(View view, Object item) {
        IconAnimation animation = new IconAnimation(view);
        animation.start();
        return animation;
    }

    /** A running icon animation; cancel puts the icon back to its normal size. */
    public static class IconAnimation {
        private final View view;
        private final ObjectAnimator animator;

        IconAnimation(View view) {
            this.view = view;
            animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f));
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        void start() {
            animator.start();
        }

        public void cancel() {
            animator.cancel();
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }
}
