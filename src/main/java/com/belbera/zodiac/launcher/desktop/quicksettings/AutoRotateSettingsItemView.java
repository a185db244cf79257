/*
 * Toggles the accelerometer_rotation system setting between 1 (auto-rotate on) and 0 (off) and
 * shows the matching icon. The constructor reads the setting once. While the view is attached, a
 * ContentObserver on that setting's URI re-reads it, and setAutoRotate notifies that URI after
 * each write, so the view refreshes through the same path. On Android M and later a write happens
 * only when the app may write system settings; otherwise the system permission screen is opened.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ActivityLauncher;

public class AutoRotateSettingsItemView extends BaseSettingsItemView {
    private boolean autoRotateOn;
    private ContentObserver rotationObserver;

    public AutoRotateSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rotationObserver = new ContentObserver(new Handler()) {
            public void onChange(boolean matched, Uri uri) {
                if (uri != null && uri.equals(Settings.System.getUriFor("accelerometer_rotation"))) {
                    AutoRotateSettingsItemView.this.updateState();
                }
            }
        };
        setTitle(R.string.ajx);
        updateState();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.rotationObserver);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(this.rotationObserver);
    }

    private void updateState() {
        boolean on = true;
        int mode = 0;
        try {
            mode = Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Any value other than 1 counts as off, including the default 0 used when the setting is
        // missing.
        if (mode != 1) {
            on = false;
        }
        this.autoRotateOn = on;
        setIcon(this.autoRotateOn ? R.drawable.tv : R.drawable.tw);
    }

    public void onClick(View view) {
        boolean wasOn = false;
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "AutoRotate"});
        // Without write permission the tap only opens the permission screen, and updateState below
        // re-reads the unchanged value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ensureWriteSettingsPermission()) {
            if (this.autoRotateOn) {
                wasOn = true;
            }
            if (wasOn) {
                setAutoRotate(getContext().getContentResolver(), 0);
            } else {
                setAutoRotate(getContext().getContentResolver(), 1);
            }
        }
        updateState();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean ensureWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(getContext())) {
            return true;
        }
        ActivityLauncher.launch(getContext(), "android.settings.action.MANAGE_WRITE_SETTINGS", true);
        return false;
    }

    private void setAutoRotate(ContentResolver resolver, int value) {
        Uri uri = Settings.System.getUriFor("accelerometer_rotation");
        writeSetting("accelerometer_rotation", value);
        // Notifying the URI after the write makes registered observers run updateState, including
        // this view's own observer while it is attached.
        resolver.notifyChange(uri, null);
    }

    private void writeSetting(String key, int value) {
        ContentResolver resolver = getContext().getContentResolver();
        try {
            Settings.System.putInt(resolver, key, value);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean onLongClick(View v) {
        // A long press behaves exactly like a tap, including the Analytics event.
        onClick(this);
        return true;
    }
}
