package com.priledor.style.picscollage;

import com.themelab.launcher.ICustomizeService;

/**
 * Told when the customize screen has bound the launcher's CustomizeService. bindService is the
 * call the customize screen makes; listeners override whichever of the three names they use
 * (the others lead to it).
 */
public interface CustomizeServiceListener {

    default void bindService(ICustomizeService service) {
        onServiceConnected(service);
    }

    default void onServiceConnected(ICustomizeService service) {
    }

    default void setService(ICustomizeService service) {
        bindService(service);
    }
}
