package com.tormerio.keyboardutils.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.EditPhotoActivityTest;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/**
 * ads-iap-04: the loading screen shown while an ad loads closes itself after the configured time
 * (1 s when not configured), once, even if it is resumed again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingActivityTest {

    @Test
    public void loadingScreenFinishesOnItsOwnAfterOneSecond() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        ActivityController<AdLoadingActivity> controller = Robolectric.buildActivity(AdLoadingActivity.class).setup();
        AdLoadingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    // job ads-iap-04
    /** As shipped, the editor's exit ad is Facebook's: the exit after the one that asked for it shows it over the loading screen. */
    @Test
    public void leavingTheEditorShowsFacebooksInterstitialOverTheLoadingScreen() throws Exception {
        EditPhotoActivity editor = EditPhotoActivityTest.fromHome();
        editor.findViewById(AppResources2.IdRes.action_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(editor).getNextStartedActivity()); // no ad ready yet: one is asked for

        EditPhotoActivity again = Robolectric.buildActivity(EditPhotoActivity.class, editor.getIntent()).setup().get();
        again.findViewById(AppResources2.IdRes.action_cancel).performClick();
        Intent ad = shadowOf(again).getNextStartedActivity(); // the last started: on top
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(AdLoadingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        AdActivity shown = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        LauncherTestSupport.tap(shown.findViewById(android.R.id.closeButton));
        assertTrue(shown.isFinishing());
    }
}
