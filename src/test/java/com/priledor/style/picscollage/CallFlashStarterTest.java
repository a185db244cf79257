/*
 * Feeds fake phone-call states to Robolectric's TelephonyManager after CallFlashStarter.start()
 * and watches which activities start and which callbacks fire. The call-flash config is a
 * BaseConfig whose enabled flag is the static field below, so one test can run a call with the
 * feature off and then one with it on. The callback records shown and dismissed events in a list
 * that is checked at the end.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.vertical.color.phone.activity.ColorPhoneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * start-35: with call flash switched on, a ringing call opens the full-screen call-flash theme
 * once and the app hears shown / dismissed; switched off, nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFlashStarterTest {
    /**
     * Static so the BaseConfig built by the config factory reads the current value on each
     * isEnabled call; the test flips it between the two calls without installing a new config.
     */
    private static boolean enabled;

    @Test
    public void ringingOpensCallFlashWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        ColorPhoneManager.init(null);
        ColorPhoneManager.getInstance().setConfigFactory(map -> new BaseConfig() {
            @Override
            public boolean isEnabled() {
                return enabled;
            }
        });
        List<String> events = new ArrayList<>();
        CallFlashManager.getInstance().setCallback(new CallFlashCallback() {
            @Override
            public void onShow(String style) {
                events.add("show " + style);
            }

            @Override
            public void onDismiss(String style) {
                events.add("dismiss " + style);
            }
        });
        CallFlashStarter.start();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        enabled = false;
        // Disabled: a full ring-then-idle call must start no activity and, as the final event list
        // shows, log no show or dismiss.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        enabled = true;
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        // The ringing state is reported twice, but only one call-flash screen may start, so the
        // second getNextStartedActivity returns null.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ColorPhoneActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Going idle ends the call and brings the dismiss callback; both events carry the style
        // name call.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals("[show call, dismiss call]", events.toString());
    }
}
