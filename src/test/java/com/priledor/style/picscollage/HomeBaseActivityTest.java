package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lantavel.colorcam.zodiac.SelectZodiacActivity;
import com.lantavel.colorcam.zodiac.ZodiacFortuneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// jobs fun-01, fun-04
/**
 * The camera home (MainActivity): launch intents pick the page or open zodiac screens; Back on the
 * camera page goes home, on the home page it leaves (no exit ad loads in this build, no survey is
 * set up); on first open a tip asks for the
 * camera, storage and location permissions, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HomeBaseActivityTest {

    @Before
    public void setUp() {
        CameraFragmentTest.glEs2();
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void launchIntentsRouteAndBackLeaves() {
        MainActivity activity = start(new Intent().putExtra("intent_extra_challenge_take_pic", true)).get();
        ViewPager pager = activity.findViewById(R.id.main_viewpager);
        assertEquals(1, pager.getCurrentItem()); // the camera page, for the challenge photo

        activity.onNewIntent(new Intent().putExtra("zodiac_index_number", 3));
        assertEquals(0, pager.getCurrentItem());
        Intent fortune = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZodiacFortuneActivity.class.getName(), fortune.getComponent().getClassName());
        assertEquals(3, fortune.getIntExtra("zodiac_number", -1));

        activity.onNewIntent(new Intent().putExtra("zodiac_index_number", -1));
        assertEquals(SelectZodiacActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onNewIntent(new Intent()); // a plain start opens on the camera
        assertEquals(1, pager.getCurrentItem());
        activity.onBackPressed(); // the camera's Back: nothing open, so back to the home page
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstOpenAsksForPermissionsOnce() {
        MainActivity activity = start(new Intent().putExtra("intent_extra_show_home", true)).get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertFalse(HomeBaseActivity.isPermissionEntryShown());

        tip.findViewById(R.id.confirm).performClick();
        assertFalse(tip.isShowing());
        assertTrue(HomeBaseActivity.isPermissionEntryShown());
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length > 0);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        ShadowDialog.reset();
        start(new Intent().putExtra("intent_extra_show_home", true));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
