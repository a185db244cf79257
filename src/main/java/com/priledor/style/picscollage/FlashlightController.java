/*
 * Base for device-specific torch backends; FlashlightManager chooses one subclass per hardware
 * model and drives it, passing a preview surface where needed.
 */
package com.priledor.style.picscollage;

import android.view.SurfaceView;

public abstract class FlashlightController {
    protected FlashlightState state;
    public abstract boolean open();
    public abstract boolean turnOn();
    public abstract boolean turnOff();
    public abstract void release();
    public abstract void setPreview(SurfaceView preview);
}
