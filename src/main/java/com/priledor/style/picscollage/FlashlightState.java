/*
 * Status values that a FlashlightController can hold in its state field.
 */
package com.priledor.style.picscollage;

public enum FlashlightState {
    FLASHLIGHT_OK, FLASHLIGHT_NOT_EXIST, FLASHLIGHT_USING, FLASHLIGHT_MARSHMALLOW_UNSUPPORTED;
}
