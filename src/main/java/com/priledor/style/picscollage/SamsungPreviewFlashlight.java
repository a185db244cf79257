package com.priledor.style.picscollage;

/**
 * Samsung SCH-I500: the torch mode only lights while the preview runs into a real surface, so
 * opening fails without the manager's preview surface.
 */
public class SamsungPreviewFlashlight extends DefaultFlashlight {
    @Override
    public boolean open() {
        if (preview == null) {
            state = FlashlightState.FLASHLIGHT_NOT_EXIST;
            return false;
        }
        if (!super.open()) {
            return false;
        }
        startPreview();
        return true;
    }
}
