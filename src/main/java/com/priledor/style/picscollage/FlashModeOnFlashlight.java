package com.priledor.style.picscollage;

import android.hardware.Camera;

/**
 * Torch for cameras that offer no torch mode but light the flash with FLASH_MODE_ON during a
 * preview.
 */
public class FlashModeOnFlashlight extends DefaultFlashlight {
    @Override
    protected String getTorchMode() {
        return Camera.Parameters.FLASH_MODE_ON;
    }
}
