package com.priledor.style.picscollage;

/**
 * Told when the torch goes on (true) or off (false).
 */
public interface FlashlightListener {
    void onStateChanged(boolean enabled);
}
