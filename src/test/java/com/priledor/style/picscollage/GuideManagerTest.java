/*
 * Exercises the tip queue of the GuideManager singleton: showTip requests a tip, showNext advances
 * the queue, and setEnabled holds or releases tips. Because the instance is shared across tests,
 * setUp resets it and turns it on before each one.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** One tip on screen at a time: later requests wait for it (or for the manager to be enabled). */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GuideManagerTest {

    private final GuideManager guides = GuideManager.getInstance();
    private Context context;

    @Before
    public void setUp() {
        // Reset comes before enabling, so no tip left by another test is pending when
        // setEnabled(true) runs.
        guides.reset();
        guides.setEnabled(true);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void secondTipWaitsUntilTheFirstFinishes() {
        guides.showTip(context, GuideManager.GuideType.NEED_BOOST_TIP, 1);
        guides.showTip(context, GuideManager.GuideType.NEED_BOOST_TIP, 2);

        GuideManager.TipInfo first = guides.getCurrentTip();
        // assertSame works on the boxed 1 because Integer.valueOf returns cached instances for
        // small values; the trailing showTip argument lands in params.
        assertSame(1, first.params[0]);
        assertTrue(first.isShown());

        guides.showNext();
        assertTrue(first.isFinished());
        assertSame(2, guides.getCurrentTip().params[0]);

        guides.showNext();
        // With the queue empty, the current tip is still non-null but has a null type, which is
        // how nothing-shown is read.
        assertNull(guides.getCurrentTip().guideType);
    }

    @Test
    public void disabledManagerHoldsTipsUntilEnabled() {
        guides.setEnabled(false);
        guides.showTip(context, GuideManager.GuideType.NEED_BOOST_TIP);
        assertNull(guides.getCurrentTip().guideType);

        guides.setEnabled(true);
        // Enabling alone brings up the held tip; no showNext is needed.
        assertSame(GuideManager.GuideType.NEED_BOOST_TIP, guides.getCurrentTip().guideType);
    }

    @Test
    public void typeWithoutTipIsIgnored() {
        guides.showTip(context, GuideManager.GuideType.SET_AS_DEFAULT_GUIDE, false);
        assertNull(guides.getCurrentTip().guideType);
    }
}
