/*
 * Sends package-added broadcasts to the running application and checks which float views reach the
 * window manager. offers collects the AppLockGuideDialog views from the shadow window manager, and
 * packageAdded builds the broadcast with a package: data URI. A broadcast marked as replacing
 * yields no offer; a plain one yields exactly one, naming the app in quotes. Protect (u9) then
 * locks the package and removes the view.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * tools-10: an app newly installed while the launcher runs (not an update) gets the app-lock offer
 * in a float window, named after the app; Protect locks it and the offer leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockInstallGuideTest {

    /**
     * Reads the views added through the application's window manager via its Robolectric shadow
     * and keeps only the guide dialogs, so other float views don't count.
     */
    private static List<AppLockGuideDialog> offers(Application app) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<AppLockGuideDialog> offers = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof AppLockGuideDialog) {
                offers.add((AppLockGuideDialog) view);
            }
        }
        return offers;
    }

    private static Intent packageAdded(String pkg) {
        // The package travels as a package: URI, e.g. "package:com.example.bank".
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    // job tools-10
    @Test
    public void installedAppGetsTheLockOffer() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the overlay permission that a float window needs, then idles the main looper to
        // run pending main-thread work before the install.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The package is registered with the label "Bank" so the offer has a name to show.
        LauncherTestSupport.installPackage("com.example.bank", "Bank");

        // EXTRA_REPLACING marks an update; idling delivers the broadcast, and no offer may appear.
        app.sendBroadcast(packageAdded("com.example.bank").putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offers(app).isEmpty());

        app.sendBroadcast(packageAdded("com.example.bank"));
        shadowOf(Looper.getMainLooper()).idle();
        List<AppLockGuideDialog> offers = offers(app);
        assertEquals(1, offers.size());
        // The expected text is string hi formatted with the label wrapped in double quotes,
        // "\"Bank\"".
        assertEquals(app.getString(R.string.hi, "\"Bank\""),
                ((TextView) offers.get(0).findViewById(R.id.a_j)).getText().toString());

        offers.get(0).findViewById(R.id.u9).performClick();
        assertTrue(AppLockProvider.isAppLocked("com.example.bank"));
        // After Protect the offer is no longer among the window manager's views.
        assertTrue(offers(app).isEmpty());
    }
}
