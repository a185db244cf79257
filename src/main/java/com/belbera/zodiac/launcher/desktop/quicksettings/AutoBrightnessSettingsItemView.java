/*
 * Toggles the system screen-brightness mode between automatic and manual and keeps the tile's icon
 * in step with it. A ContentObserver on the screen_brightness_mode setting is registered only
 * while the view is attached, and it calls updateState whenever that setting changes elsewhere. On
 * Android M and later a tap first needs write-settings permission, and then a light sensor. It
 * writes the new mode and also adjusts the host Activity's window brightness so the change shows
 * at once.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.ToastUtils;

public class AutoBrightnessSettingsItemView extends BaseSettingsItemView {
    private boolean brightnessModeOn;
    private ContentObserver brightnessObserver;

    public AutoBrightnessSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The Handler binds to the looper of the thread that constructs the view, so onChange runs
        // on that thread.
        this.brightnessObserver = new ContentObserver(new Handler()) {
            public void onChange(boolean matched, Uri uri) {
                if (uri != null && uri.equals(Settings.System.getUriFor("screen_brightness_mode"))) {
                    AutoBrightnessSettingsItemView.this.updateState();
                }
            }
        };
        setTitle(R.string.ajs);
        updateState();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), false, this.brightnessObserver);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().getContentResolver().unregisterContentObserver(this.brightnessObserver);
    }

    private void updateState() {
        boolean automatic = true;
        // getBrightnessMode yields 0, the manual mode, when the read fails, so an unreadable
        // setting shows as manual.
        if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC != getBrightnessMode()) {
            automatic = false;
        }
        this.brightnessModeOn = automatic;
        setIcon(this.brightnessModeOn ? R.drawable.tt : R.drawable.tu);
    }

    public void onClick(View view) {
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "AutoBrightness"});
        // When permission is missing, ensureWriteSettingsPermission opens the system
        // write-settings screen and nothing is written; updateState below still re-reads the
        // unchanged mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ensureWriteSettingsPermission()) {
            if (hasLightSensor()) {
                boolean turnOn;
                if (this.brightnessModeOn) {
                    turnOn = false;
                } else {
                    turnOn = true;
                }
                if (turnOn) {
                    setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                } else {
                    setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            } else {
                // Without a light sensor the mode stays as it is and only a toast is shown.
                ToastUtils.show(R.string.ajn);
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

    private boolean hasLightSensor() {
        return ((SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    private void setBrightnessMode(int mode) {
        writeSetting("screen_brightness_mode", mode);
        // The context must be an Activity because its window attributes are changed; any other
        // context type makes this cast throw.
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            // BRIGHTNESS_OVERRIDE_NONE drops the window override, so the window follows the
            // system's automatic level.
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // In manual mode the window is pinned to the current system level as a fraction from 0
            // to 1. For example, a stored 128 gives 50 percent, which becomes 0.5f.
            lp.screenBrightness = ((float) getBrightness()) / 100.0f;
        }
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    private int getBrightnessMode() {
        int mode = 0;
        try {
            mode = Settings.System.getInt(getContext().getApplicationContext().getContentResolver(), "screen_brightness_mode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    private void writeSetting(String key, int value) {
        ContentResolver resolver = getContext().getContentResolver();
        try {
            Settings.System.putInt(resolver, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Converts the 0-255 system brightness to a percentage.
    private int getBrightness() {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(getContext().getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast truncates toward zero: 255 gives 100, 128 gives 50 (from 50.19), and 2 gives 0.
        // A failed read also gives 0.
        return (int) (((float) brightness) * (100.0f / 255.0f));
    }

    public boolean onLongClick(View v) {
        ActivityLauncher.launch(getContext(), "android.settings.DISPLAY_SETTINGS", false);
        return true;
    }
}
