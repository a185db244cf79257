package com.belbera.zodiac.launcher.moment.chimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

// job fun-28
/** The moment hub opens over the desktop with its panel, and closing it returns to the desktop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class MomentLayoutTest {

    @Test
    public void opensWithItsPanelAndClosesBackToTheDesktop() {
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        MomentLayout moment = new MomentLayout(launcher);
        launcher.setState(Launcher.State.MOMENT);

        moment.setParams(null);
        assertEquals(View.VISIBLE, moment.getVisibility());
        assertEquals(1, moment.getChildCount());

        moment.setEnabledState(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, moment.getVisibility());
        assertEquals(0, moment.getChildCount());
        assertTrue(launcher.isInState(Launcher.State.WORKSPACE));
    }
}
