package com.priledor.style.picscollage;

import com.themelab.launcher.ICustomizeService;

/** A customize page (or its parts) that takes the bound CustomizeService through setService. */
public interface ServiceAware extends CustomizeServiceListener {

    @Override
    void setService(ICustomizeService service);

    @Override
    default void bindService(ICustomizeService service) {
        setService(service);
    }
}
