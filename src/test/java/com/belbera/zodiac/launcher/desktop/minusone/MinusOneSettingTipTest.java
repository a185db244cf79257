/*
 * Tests the settings-tip activity and the guide view it can host. One test clicks each of the
 * tip's two buttons on its own activity instance, and the other sends touch events straight to a
 * guide view.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.belbera.zodiac.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** minusone-13 (settings tip: both buttons close it) and minusone-14 (guide page swallows touches). */
@RunWith(RobolectricTestRunner.class)
public class MinusOneSettingTipTest {

    @Test
    public void showcaseAndBackButtonsCloseTheTip() {
        // A separate instance is needed for each button because the first click already finishes
        // this one.
        ActivityController<MinusOneSettingTip> controller = Robolectric.buildActivity(MinusOneSettingTip.class).setup();
        assertFalse(controller.get().isFinishing());
        controller.get().findViewById(R.id.u9).performClick();
        assertTrue(controller.get().isFinishing());

        MinusOneSettingTip second = Robolectric.buildActivity(MinusOneSettingTip.class).setup().get();
        second.findViewById(R.id.u_).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void guidePageConsumesEveryTouch() {
        MinusOneSettingTip host = Robolectric.buildActivity(MinusOneSettingTip.class).setup().get();
        // The activity only supplies a context; the guide is never added to its layout.
        MinusOnePageGuideView guide = new MinusOnePageGuideView(host);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // Both dispatchTouchEvent and onTouchEvent must return true, so touches on the guide never
        // reach views behind it.
        assertTrue(guide.dispatchTouchEvent(down));
        assertTrue(guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0)));
    }
}
