/*
 * Reads the theme package and start page from the launching intent, loads the theme's numbered
 * preview drawables and shows them on a black ThemeViewPager filled by a LocalDrawableLoader.
 * Tapping any page logs an analytics event and closes the screen with the b6 exit animation.
 */
package com.belbera.zodiac.launcher.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.ThemeViewPager;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.IconTheme;
import com.priledor.style.picscollage.LocalDrawableLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen previews of an installed theme (its theme_preview_1..N drawables), opened on the
 * page the user tapped; a tap closes it.
 */
public class ThemeLocalPreviewActivity extends Activity {
    private static final String EXTRA_PACKAGE = "theme_package";
    private static final String EXTRA_POSITION = "position";

    /**
     * Builds the intent from the application context, so the caller needs no Activity; position is
     * the zero-based page to open on.
     */
    public static Intent createIntent(String themePackage, int position) {
        Intent intent = new Intent(BaseApplication.getContext(), ThemeLocalPreviewActivity.class);
        intent.putExtra(EXTRA_PACKAGE, themePackage);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IconTheme theme = IconTheme.of(this, getIntent().getStringExtra(EXTRA_PACKAGE));
        // A missing theme or a count of zero or below leaves nothing to show, so the activity
        // finishes at once, before any content view is set.
        int count = theme == null ? 0 : theme.getInt("theme_preview_count", 0);
        if (count <= 0) {
            finish();
            return;
        }
        List<Drawable> previews = new ArrayList<>(count);
        // Preview names are one-based: a count of 3 loads theme_preview_1, theme_preview_2 and
        // theme_preview_3 into pages 0, 1 and 2.
        for (int i = 1; i <= count; i++) {
            previews.add(theme.getDrawable("theme_preview_" + i));
        }
        ThemeViewPager pager = new ThemeViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setInstantiateItemStrategy(new LocalDrawableLoader());
        pager.setLocalDrawable(previews);
        pager.setOnPageClickListener(position -> {
            Analytics.logEvent("Theme_Detail_FullPreview", "Type", "Zoom Out");
            finish();
            overridePendingTransition(0, R.anim.b6);
        });
        setContentView(pager);
        // Runs after setLocalDrawable has installed the adapter, so the requested page exists;
        // ViewPager clamps a position past the last page to the last one.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }
}
