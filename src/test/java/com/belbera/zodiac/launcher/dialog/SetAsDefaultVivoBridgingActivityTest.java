package com.belbera.zodiac.launcher.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * start-12: while another app is home, the Vivo bridge first opens the desktop-usage rights page
 * (for a result; no general settings page here); any touch closes the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultVivoBridgingActivityTest {

    @Test
    public void opensTheHomeSettingsAndAnyTouchCloses() {
        SetAsDefaultVivoBridgingActivity activity = Robolectric.buildActivity(SetAsDefaultVivoBridgingActivity.class).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.SETTINGS.SUB_SETTINGS", settings.getAction());
        assertEquals("fragment:com.vivo.settings.DesktopUsageRightsFragment", settings.getStringExtra("extra"));

        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(activity.isFinishing());
    }
}
