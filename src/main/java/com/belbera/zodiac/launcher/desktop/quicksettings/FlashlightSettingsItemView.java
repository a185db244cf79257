/*
 * Toggles the flashlight through the shared FlashlightManager singleton and mirrors its state in
 * the icon. While the view is attached, a listener on the manager re-reads isOn on every state
 * change. A tap switches the light and then re-reads the state right away.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.FlashlightManager;
import com.priledor.style.picscollage.FlashlightListener;

public class FlashlightSettingsItemView extends BaseSettingsItemView {
    private boolean flashlightOn;
    private FlashlightListener listener;

    public FlashlightSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.listener = new FlashlightListener() {
            @Override
            public void onStateChanged(boolean enabled) {
                // The reported flag is ignored; the state is always re-read from the manager.
                FlashlightSettingsItemView.this.updateState();
            }
        };
        setTitle(R.string.aju);
        updateState();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FlashlightManager.getInstance().addListener(this.listener);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlashlightManager.getInstance().removeListener(this.listener);
    }

    public void updateState() {
        this.flashlightOn = FlashlightManager.getInstance().isOn();
        setIcon(this.flashlightOn ? R.drawable.u2 : R.drawable.u3);
    }

    public void onClick(View view) {
        boolean enable = !this.flashlightOn;
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "Flashlight"});
        setFlashlight(enable);
        updateState();
    }

    private void setFlashlight(boolean on) {
        FlashlightManager flashlightManager = FlashlightManager.getInstance();
        if (on) {
            // On the on path the device is opened before the light is switched on. On the off path
            // the light is switched off before the device is released.
            flashlightManager.openDevice();
            flashlightManager.turnOn();
            return;
        }
        flashlightManager.turnOff();
        flashlightManager.release();
    }

    public boolean onLongClick(View v) {
        // A long press toggles the light the same way a tap does, including the Analytics event.
        onClick(this);
        return true;
    }
}
