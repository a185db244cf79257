package com.priledor.style.picscollage;

import android.hardware.Camera;

/**
 * Samsung GT-S5830 / GT-P1000: the flash lights with FLASH_MODE_ON, and only after an autofocus
 * run while the preview is up.
 */
public class LegacySamsungFlashlight extends DefaultFlashlight {

    @Override
    protected String getTorchMode() {
        return Camera.Parameters.FLASH_MODE_ON;
    }

    @Override
    public boolean turnOn() {
        boolean on = super.turnOn();
        if (on && camera != null) {
            try {
                camera.autoFocus((success, c) -> {
                });
            } catch (RuntimeException e) {
                Logger.w("LegacySamsungFlashlight", "autoFocus failed: " + e);
            }
        }
        return on;
    }
}
