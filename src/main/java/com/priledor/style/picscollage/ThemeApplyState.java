package com.priledor.style.picscollage;

/** What a theme row's button does: download the theme, apply it, or nothing (it is applied). */
public enum ThemeApplyState {
    DOWNLOAD,
    APPLY,
    APPLIED
}
