package com.tormerio.app.alerts.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the small alert-like screens shown over the app (for example the ad loading screen):
 * a window without title bar, opened and closed without animation.
 */
public class AlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
