/*
 * Checks that ViewExitAnimator plays a 100 ms fade on a view and then detaches that view from its
 * parent. Once the main looper has run past the animation time, the completion callback must have
 * received the animator itself.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** An exit animation plays on its view, which is then taken out of its parent and reported. */
@RunWith(RobolectricTestRunner.class)
public class ViewExitAnimatorTest {

    @Test
    public void viewIsRemovedAndReportedAfterItsExitAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout view = new FrameLayout(activity);
        // The view gets a 100x100 size and the parent becomes the content view, so both are
        // attached once the looper idles.
        parent.addView(view, 100, 100);
        activity.setContentView(parent);
        ShadowLooper.idleMainLooper();
        List<Object> finished = new ArrayList<>();
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(100);
        // The same view is passed as both the animated view and the one to remove; finished::add
        // records whatever the callback is given.
        ViewExitAnimator exit = new ViewExitAnimator(parent, view, view, fade, finished::add);

        exit.startExitAnimation();
        // One second of looper time covers the 100 ms fade with a wide margin.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(view.getParent());
        // A list holding only exit shows that the callback ran once and was passed the animator.
        assertEquals(List.of(exit), finished);
    }
}
