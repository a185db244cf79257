package com.belbera.zodiac.launcher.desktop.smalltip;

import static com.priledor.style.picscollage.EditPhotoActivityTest.find;
import static com.priledor.style.picscollage.LauncherTestSupport.assertShows;
import static com.priledor.style.picscollage.LauncherTestSupport.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.GuideResolver;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** desktop-16: the desktop gesture tip shows on the desktop; a tap starts its guide, the next visit the next gesture's. */
@RunWith(RobolectricTestRunner.class)
public class GestureGuideTriggerViewTest {

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tipShowsThenTapDismissesIt() {
        ActivityController<Launcher> controller = launcher().setup();
        Launcher launcher = controller.get();
        GestureGuideTriggerView tip = find(launcher.getDragLayer(), GestureGuideTriggerView.class);
        assertNotNull(tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(tip.isAnimationStarted());
        assertEquals(GuideManager.GuideType.APP_DRAWER_GUIDE, GuideResolver.resolve(launcher, 1));

        GuideManager.getInstance().reset();
        tip.findViewById(R.id.aj8).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(tip.isClicked());
        assertEquals(View.GONE, tip.getVisibility());
        assertNotEquals(0L, PrefsStore.getInstance(AppContext.context).getLong("DESKTOP_GESTURE_GUIDE_TRIGGER_DISMISS_TIME", 0));
        // The guide tapped is not offered again: the next gesture is.
        assertEquals(GuideManager.GuideType.HIDE_APP_GUIDE, GuideResolver.resolve(launcher, 1));
        assertEquals(null, GuideResolver.resolve(launcher, 51));

        // desktop-17: the guide tapped runs as the tip on screen; back on the desktop the next
        // gesture's guide (hide apps, tools-24) is asked for and waits; 5 s on the app drawer opens,
        // the tip queue moves on: the tip points at Hide Apps, which opens 5 s later.
        controller.pause().resume();
        assertEquals(GuideManager.GuideType.APP_DRAWER_GUIDE, GuideManager.getInstance().getCurrentTip().guideType);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(find(launcher.getDragLayer(), AllAppsPagedView.class) != null);
        assertEquals(GuideManager.GuideType.HIDE_APP_GUIDE, GuideManager.getInstance().getCurrentTip().guideType);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Tapped, that tip counts for the hide-apps guide, which goes on (not the search bar's).
        tip.findViewById(R.id.aj8).performClick();
        assertTrue(analytics().contains("Desktop_Tips_Clicked {Type=HideApps}"));
        assertEquals(GuideManager.GuideType.HIDE_APP_GUIDE, GuideManager.getInstance().getCurrentTip().guideType);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(launcher.getHideAppsFeatureView());
        assertEquals(View.GONE, tip.getVisibility());
        // Then the search bar's gesture is next (minusone-20): its tip shows on the next visit.
        assertEquals(GuideManager.GuideType.SEARCH_BAR_GUIDE, GuideResolver.resolve(launcher, 1));
        controller.pause().resume();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(analytics().endsWith("Desktop_Tips_Showed {Type=Search}"));
    }

    private static String analytics() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            all.append(item.msg).append('\n');
        }
        return all.toString().trim();
    }

    /**
     * The drawer once opened by a swipe up, the tip's tap on the next visit starts the next
     * gesture's guide (hide apps); from the visit after, the tip shows for the search bar's.
     */
    @Test
    public void drawerOpenedBySwipeTapStartsTheNextGuide() {
        ActivityController<Launcher> controller = launcher().setup();
        Launcher launcher = controller.get();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 500, 1500 - 300 * i, 0));
        }
        launcher.onBackPressed();
        controller.pause().resume();
        GestureGuideTriggerView tip = launcher.getGestureTips();
        tip.findViewById(R.id.aj8).performClick();
        // The tap's dismiss (about 450 ms) ends after the hide-apps guide put the tip up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(launcher.getHideAppsFeatureView());
        controller.pause().resume();
        assertEquals(GuideManager.GuideType.SEARCH_BAR_GUIDE, GuideResolver.resolve(launcher, 1));
        assertShows(tip.findViewById(R.id.aj8));
    }
}
