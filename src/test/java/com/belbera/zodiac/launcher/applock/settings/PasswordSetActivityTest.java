/*
 * Tests the set-password screen and provides two helpers that other tests reuse. One draws a
 * pattern by sending touch events to a pad view; the other presses PIN keys found by their labels.
 * The tests check that a pattern is stored only after a matching second drawing, and that three
 * dots are too short. They also check that two mismatched confirmations restart entry and that a
 * PIN switched to and typed twice is stored. Each test builds a fresh activity, while the stored
 * password lives in the provider's static state.
 */
package com.belbera.zodiac.launcher.applock.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.view.LockPatternView;

import com.priledor.style.picscollage.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-04: a new pattern or PIN is entered, confirmed, and stored only when both match. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetActivityTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    /** Draws a pattern on the 3 x 3 pad through its touch events. */
    public static void draw(View pad, int... dots) {
        // One timestamp serves as both down time and event time for every event, so the pad
        // receives a single instant gesture.
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int dot : dots) {
            // Dot d sits in column d % 3 and row d / 3, and the + 0.5 aims at the cell centre; on
            // a 1080 x 1920 pad dot 5 gives x = 360 * 2.5 = 900 and y = 640 * 1.5 = 960.
            float x = pad.getWidth() / 3f * (dot % 3 + 0.5f);
            float y = pad.getHeight() / 3f * (dot / 3 + 0.5f);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // Only the first dot is a down; later dots are moves, so the gesture stays one stroke.
            action = MotionEvent.ACTION_MOVE;
        }
        // The finger lifts on the last dot; an empty dots array throws here, so at least one dot
        // is required.
        int last = dots[dots.length - 1];
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                pad.getWidth() / 3f * (last % 3 + 0.5f), pad.getHeight() / 3f * (last / 3 + 0.5f), 0));
        // Runs main-looper work the pad or activity posted in response to the gesture.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses PIN keys by their labels. */
    public static void type(View keyboard, String digits) {
        // Keys are pressed one at a time in order, each looked up by its single-character label.
        for (char c : digits.toCharArray()) {
            com.priledor.style.picscollage.LauncherTestSupport.findLabel(keyboard, String.valueOf(c)).performClick();
        }
    }

    @Test
    public void patternIsStoredAfterMatchingConfirmationOnly() {
        PasswordSetActivity activity = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        // Idling lets setup work posted to the main looper finish before the pad is read.
        shadowOf(Looper.getMainLooper()).idle();
        LockPatternView pad = activity.findViewById(R.id.a9g);

        draw(pad, 0, 1, 2, 5);
        draw(pad, 0, 1, 2, 4);
        // Nothing is stored after a mismatch, which the test checks through the enabled flag.
        assertFalse(AppLockProvider.isAppLockEnabled());

        // After one mismatch the first entry is still kept, so this drawing confirms it.
        draw(pad, 0, 1, 2, 5);
        assertEquals("0125", AppLockProvider.getPattern());
        assertEquals(101, AppLockProvider.getLockType());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // back during the short pause before the page closes keeps the stored password's result
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void shortPatternIsNotTakenAndTwoMismatchesRestart() {
        PasswordSetActivity activity = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LockPatternView pad = activity.findViewById(R.id.a9g);

        draw(pad, 0, 1, 2);          // too short: still step 1
        draw(pad, 3, 4, 5, 8);       // first entry
        draw(pad, 0, 4, 8, 7);       // mismatch 1
        draw(pad, 0, 4, 8, 6);       // mismatch 2: back to step 1
        draw(pad, 0, 1, 2, 5);       // new first entry
        draw(pad, 0, 1, 2, 5);       // confirmed
        assertEquals("0125", AppLockProvider.getPattern());
    }

    @Test
    public void pinIsStoredAfterSwitchingTypeAndConfirming() {
        PasswordSetActivity activity = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Switches the screen to PIN entry before its keyboard is read.
        activity.findViewById(R.id.a9e).performClick();
        View keyboard = activity.findViewById(R.id.a9i);

        type(keyboard, "1234");
        // The same digits twice: the entry, then its confirmation.
        type(keyboard, "1234");
        assertEquals("1234", AppLockProvider.getPin());
        assertEquals(102, AppLockProvider.getLockType());
        assertTrue(AppLockProvider.isAppLockEnabled());
    }
}
