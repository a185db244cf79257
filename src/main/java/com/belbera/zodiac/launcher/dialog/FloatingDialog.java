package com.belbera.zodiac.launcher.dialog;

/**
 * Look shared by the dialogs floating over the desktop: the dimmed backdrop behind them.
 */
public final class FloatingDialog {

    /** 60% black. */
    public static final int BACKGROUND_COLOR = 0x99000000;

    private FloatingDialog() {
    }
}
