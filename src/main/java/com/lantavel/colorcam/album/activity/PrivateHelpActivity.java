/*
 * Displays a help screen with an empty-titled toolbar whose home button acts as back, and sizes
 * its background picture to 42% of the screen width.
 */
package com.lantavel.colorcam.album.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.ScreenUtils2;

public class PrivateHelpActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.private_help_activity);
        Toolbar toolbar = (Toolbar) findViewById(AppResources2.IdRes.private_help_toolbar);
        toolbar.setTitle("");
        setupToolbar(toolbar);
        ImageView img = findViewById(AppResources2.IdRes.private_help_bg_pic);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Only the width changes; the height stays as the layout sets it. For a 1080 px wide
        // screen, 1080 * 0.42 = 453.6, which truncates to 453 px.
        params.width = (int) (ScreenUtils2.screenWidth * 0.42);
        img.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves the same as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
