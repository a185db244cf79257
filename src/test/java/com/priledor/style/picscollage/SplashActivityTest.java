/*
 * Checks the two paths of the launcher-icon splash screen. With a French SIM country the consent
 * alert comes up, and nothing else is started while it is open. With no country set, the app-open
 * ad from the bundled config is shown inside ad_container. Skip then starts MainActivity.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.android.gms.ads.formats.MediaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * desktop-01: for a GDPR user who has not answered, the camera icon's splash asks for consent
 * first, and nothing (ad timeout, home) opens underneath the alert. ads-iap-10: otherwise the
 * splash shows the bundled config's app-open ad until Skip, which opens the camera app.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentAlertComesFirst() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // A French SIM country makes this a GDPR user, which triggers the consent alert.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The controller is kept so the splash can be destroyed at the end of the test.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, icon).setup();
        SplashActivity splash = controller.get();
        // Five seconds of looper time lets any ad timeout pass, so a launch it might cause would
        // already show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Your data, your choice", shadowOf(alert).getTitle().toString());
        // No activity is started and the splash is not finishing while the alert is up.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // onDestroy unregisters the splash's consent listener (GdprManager keeps listeners statically).
        controller.pause().stop().destroy();
    }

    // job ads-iap-10
    @Test
    public void appOpenAdShowsUntilSkip() {
        // No SIM country is set here, so the consent alert is not expected and the ad path runs.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, icon).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Finds the ad's MediaView anywhere inside the ad container.
        View picture = EditPhotoActivityTest.find(splash.findViewById(R.id.ad_container), MediaView.class);
        assertTrue(picture != null && picture.isShown());
        // While the ad is visible, the splash starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.skip_button).performClick();
        // Skip must open the camera app's MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
