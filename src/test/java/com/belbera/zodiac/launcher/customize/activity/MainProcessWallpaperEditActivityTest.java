package com.belbera.zodiac.launcher.customize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.PagedView;
import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

// job customize-13
/**
 * customize-13: a photo handed over as "set as wallpaper" opens the wallpaper edit screen showing
 * it; Apply goes through the customize service (not bound here: the set fails with a toast and
 * the screen returns to the desktop). Setting the wallpaper itself is not reachable here
 * (Robolectric's WallpaperManager shadow is broken on this SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class MainProcessWallpaperEditActivityTest {
    /**
     * Robolectric application, set again by setUp before every test; the cache dir, strings and
     * package name are all resolved through it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so code that reads this static field sees this test's
        // application rather than whatever value it held before.
        BaseApplication.context = app;
    }

    /** A 40x80 picture in the cache. */
    private File photo() throws IOException {
        // The name never changes, so each call overwrites the last picture; the share test checks
        // that the sent stream ends with this name.
        File photo = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A bitmap 40 wide and 80 high, saved as PNG (lossless, so the quality of 100 changes
            // nothing); the preview check below expects the width of 40.
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void showsThePhotoAndApplyWithoutTheServiceFailsAndGoesHome() throws Exception {
        // Only the data URI is set, as for a picked photo; createIntent receives this intent and
        // builds the one that starts the screen.
        Intent picked = new Intent().setData(Uri.fromFile(photo()));
        MainProcessWallpaperEditActivity activity = Robolectric.buildActivity(MainProcessWallpaperEditActivity.class,
                MainProcessWallpaperEditActivity.createIntent(app, picked)).setup().get();

        ImageView preview = activity.findViewById(R.id.wallpaper_edit_preview);
        // A width of 40 matches the bitmap that photo() wrote, so the preview holds that picture
        // at its stored width.
        assertEquals(40, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.wallpaper_edit_apply).performClick();
        // Idled twice with a two-second limit each time, so tasks that the first round posts also
        // run before the toast and the started intent are read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        // The failure toast; the unreadable-photo test expects the same string.
        assertEquals(app.getString(R.string.ao5), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        // Home is a HOME-category intent restricted to this app's own package rather than left
        // open to any home app.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
        assertTrue(activity.isFinishing());
    }

    // job fun-30
    /** Share lays the app picker over the picture; the chosen app is sent the picture and the screen closes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsThePictureToTheChosenApp() throws Exception {
        AlbumActivityTest.forgetFileProviderPaths();
        LauncherTestSupport.installPackage("com.example.chat", "Chat");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"),
                LauncherTestSupport.resolveInfo("com.example.chat", "com.example.chat.Share", "Chat", 0));
        MainProcessWallpaperEditActivity activity = Robolectric.buildActivity(MainProcessWallpaperEditActivity.class,
                MainProcessWallpaperEditActivity.createIntent(app, new Intent().setData(Uri.fromFile(photo())))).setup().get();

        activity.findViewById(R.id.wallpaper_edit_share).performClick();
        // Searched across the whole window by its visible label, because the picker is laid over
        // the picture and does not start as an activity of its own.
        TextView chat = LauncherTestSupport.findLabel(activity.getWindow().getDecorView(), "Chat");
        LauncherTestSupport.assertReadable(chat);
        // The tap goes to the label's parent cell, not to the text itself.
        LauncherTestSupport.tap((View) chat.getParent());

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.chat", sent.getPackage());
        assertEquals("Recommend an amazing wallpaper", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream extra is a URI; only its ending is checked, so the test holds whatever prefix
        // the URI carries before the file name.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("shot.png"));
        assertTrue(activity.isFinishing());
    }

    /** More apps than a grid row holds are listed in their order, row after row. */
    @Test
    public void sharePickerListsTheAppsInOrder() throws Exception {
        java.util.List<String> labels = new java.util.ArrayList<>();
        // Seven apps, App1 to App7, registered in loop order; that order is also the one expected
        // on screen.
        for (int i = 1; i <= 7; i++) {
            labels.add("App" + i);
            LauncherTestSupport.installPackage("com.example.app" + i, "App" + i);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"),
                    LauncherTestSupport.resolveInfo("com.example.app" + i, "com.example.Share", "App" + i, 0));
        }
        MainProcessWallpaperEditActivity activity = Robolectric.buildActivity(MainProcessWallpaperEditActivity.class,
                MainProcessWallpaperEditActivity.createIntent(app, new Intent().setData(Uri.fromFile(photo())))).setup().get();

        activity.findViewById(R.id.wallpaper_edit_share).performClick();
        PagedView pages = activity.findViewById(R.id.bhy);
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Pages are walked in order and each page's cells in order, so the flattened list equals
        // the registration order only when the apps fill page after page without reordering.
        for (int p = 0; p < pages.getChildCount(); p++) {
            ViewGroup page = (ViewGroup) pages.getPageAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                shown.add(((TextView) page.getChildAt(i).findViewById(R.id.bhv)).getText().toString());
            }
        }
        assertEquals(labels, shown);
    }

    @Test
    public void anUnreadablePhotoClosesTheScreen() {
        // Points at a file that photo() never writes, so the screen has no picture to decode and
        // closes during setup.
        Intent picked = new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "missing.jpg")));
        MainProcessWallpaperEditActivity activity = Robolectric.buildActivity(MainProcessWallpaperEditActivity.class,
                MainProcessWallpaperEditActivity.createIntent(app, picked)).setup().get();
        assertTrue(activity.isFinishing());
        // The same toast that a failed Apply shows.
        assertEquals(app.getString(R.string.ao5), ShadowToast.getTextOfLatestToast());
    }
}
