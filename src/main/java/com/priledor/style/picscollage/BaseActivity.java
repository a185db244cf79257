package com.priledor.style.picscollage;

import android.os.Bundle;

/** Base of the app's screens that colour the status bar when they are created. */
public class BaseActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
    }

    /** Colours the status bar; the theme's colour unless a screen sets its own. */
    protected void applyStatusBarColor() {
    }
}
