package com.priledor.style.picscollage;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/** Base of the app's screens that host a toolbar as their action bar. */
public class HostActivity extends BaseActivity2 {

    /** Uses the toolbar as the action bar, with the up arrow shown. */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setupActionBar(Toolbar toolbar) {
        setupToolbar(toolbar);
    }
}
