package com.priledor.style.picscollage;

import com.themelab.launcher.ICustomizeService;

/** The screen that hosts customize pages and lists: it holds the bound service and the category shown. */
public interface CustomizeHost {

    /** The launcher's CustomizeService; null until bound. */
    ICustomizeService getCustomizeService();

    /** The theme category the lists show; null for all themes. */
    String getCategory();
}
