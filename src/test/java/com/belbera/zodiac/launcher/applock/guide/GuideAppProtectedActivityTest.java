/*
 * Walks GuideAppProtectedActivity's first setup. The app list is built from launcher activities;
 * checking a row and pressing the next button reveals the LockPatternView, and drawing the same
 * pattern twice commits both the pattern and the checked apps to AppLockProvider, starts
 * AppLockHomeActivity and finishes the guide. The home built from that intent then shows the
 * dialog about locked apps, whose text, icon count, top-to-bottom order and closing button are
 * checked.
 */
package com.belbera.zodiac.launcher.applock.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.applock.AppLockHomeActivity;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.settings.PasswordSetActivityTest;
import com.belbera.zodiac.launcher.applock.view.LockPatternView;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** tools-07/08, album-22: first setup picks the apps and a confirmed pattern, commits both and opens the app-lock home. */
@RunWith(RobolectricTestRunner.class)
public class GuideAppProtectedActivityTest {

    @Test
    public void chosenAppsAndConfirmedPatternAreCommitted() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // This is the only launcher activity added, so the list holds exactly one row.
        LauncherTestSupport.addLauncherActivity("com.example.chat");

        GuideAppProtectedActivity activity = Robolectric.buildActivity(GuideAppProtectedActivity.class).setup().get();
        // The root's children are found by position: child 1 is the body holding the list and the
        // pattern pad, child 2 the button that moves on to the pattern step.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup body = (ViewGroup) root.getChildAt(1);
        ListView list = (ListView) body.getChildAt(0);
        LockPatternView pad = (LockPatternView) body.getChildAt(1);
        assertEquals(1, list.getCount());
        list.setItemChecked(0, true);
        root.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());
        // Runs the work the click posted on the main looper before the pattern is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        // The first draw sets the pattern and the second confirms it; cells 6, 4, 2, 5 are stored
        // as the string "6425".
        PasswordSetActivityTest.draw(pad, 6, 4, 2, 5);
        PasswordSetActivityTest.draw(pad, 6, 4, 2, 5);
        assertEquals("6425", AppLockProvider.getPattern());
        assertEquals(Collections.singletonList("com.example.chat"), AppLockProvider.getLockedApps());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // job album-22: the app-lock home opens with the 'apps locked' dialog listing the one locked app.
        AppLockHomeActivity lockHome = Robolectric.buildActivity(AppLockHomeActivity.class, home).setup().get();
        Dialog locked = ShadowDialog.getLatestDialog();
        // The title is string g7 formatted with string fs as its argument.
        assertEquals(lockHome.getString(com.priledor.style.picscollage.R.string.g7, lockHome.getString(com.priledor.style.picscollage.R.string.fs)),
                ((TextView) locked.findViewById(com.priledor.style.picscollage.R.id.a9x)).getText().toString());
        RecyclerView icons = locked.findViewById(com.priledor.style.picscollage.R.id.a9y);
        assertEquals(1, icons.getAdapter().getItemCount());
        // The title, the icons and the button stand one below the other; the button says what it does and closes.
        TextView ok = locked.findViewById(com.priledor.style.picscollage.R.id.a9z);
        // The edges compare laid-out positions, so each view must end at or above the point where
        // the next one starts.
        assertTrue(locked.findViewById(com.priledor.style.picscollage.R.id.a9x).getBottom() <= icons.getTop());
        assertTrue(icons.getBottom() <= ok.getTop());
        assertEquals(lockHome.getString(com.priledor.style.picscollage.R.string.ok), ok.getText().toString());
        ok.performClick();
        // A click on the button dismisses the dialog.
        assertFalse(locked.isShowing());
    }
}
