package com.priledor.style.picscollage;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.belbera.zodiac.launcher.R;

/**
 * Puts the page's toolbar (id lk) in place as its action bar, with a title and an up button.
 */
public final class ToolbarUtils {

    private ToolbarUtils() {
    }

    public static Toolbar setup(AppCompatActivity activity, int titleRes) {
        Toolbar toolbar = activity.findViewById(R.id.lk);
        toolbar.setTitle(titleRes);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return toolbar;
    }
}
