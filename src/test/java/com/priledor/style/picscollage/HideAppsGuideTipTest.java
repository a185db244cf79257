package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** tools-24: the hide-apps guide is shown once from the desktop gesture and opens Hide Apps after 5 s. */
@RunWith(RobolectricTestRunner.class)
public class HideAppsGuideTipTest {

    @Test
    public void guideOpensHideAppsAfterFiveSecondsAndIsRecorded() {
        if (AppContext2.context == null) AppContext2.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GuideManager.getInstance().show(launcher, GuideManager.GuideType.HIDE_APP_GUIDE, 3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        assertNotNull(launcher.getHideAppsFeatureView());
        assertEquals(10003, PrefsStore.get(AppContext.context).getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", 0));
    }
}
