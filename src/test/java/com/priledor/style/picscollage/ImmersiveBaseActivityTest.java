/*
 * Builds screens with Robolectric and reads the window's flags and system UI visibility bits to
 * check bar hiding and the window setup done on attach. The first test fakes the user bringing the
 * bars back, then advances the main looper clock to see when they hide again. The second calls
 * onAttachedToWindow directly on three screen types.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** core-01 and core-02: immersive screens keep the bars hidden; launcher screens set up their window when attached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImmersiveBaseActivityTest {

    /**
     * Holds both bits together; the tests mask with it so other visibility flags do not affect the
     * comparison.
     */
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    @Test
    public void barsHideAtOnceAndAgainOneAndAHalfSecondsAfterTheyReappear() {
        ActivityController<ImmersiveBaseActivity> controller =
                Robolectric.buildActivity(ImmersiveBaseActivity.class).setup();
        View decor = controller.get().getWindow().getDecorView();
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);

        // The user swipes the bars back in.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Reports the bars as visible, as a swipe would, so the screen's re-hide timing starts
        // from here.
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(0, decor.getSystemUiVisibility() & HIDDEN);
        // At 1400 ms, short of 1.5 s, the bars still show; 200 ms more makes 1600 ms and they are
        // hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HIDDEN, decor.getSystemUiVisibility() & HIDDEN);

        // Losing focus shows the bars but keeps the stable layout.
        controller.get().onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility() & HIDDEN);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) != 0);
    }

    public static class NoRedrawActivity extends ConditionalAttachRedrawView {
        public NoRedrawActivity() {
            // Set in the constructor so the flag is already false before setup attaches the
            // window.
            redrawOnAttach = false;
        }
    }

    @Test
    public void attachSetsUpTheWindowUnlessTheScreenOptsOut() {
        AttachRedrawView screen = Robolectric.buildActivity(AttachRedrawView.class).setup().get();
        screen.onAttachedToWindow();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        // A status bar color of 0 is fully transparent.
        assertEquals(0, screen.getWindow().getStatusBarColor());

        ConditionalAttachRedrawView always = Robolectric.buildActivity(ConditionalAttachRedrawView.class).setup().get();
        always.onAttachedToWindow();
        assertTrue((always.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);

        NoRedrawActivity optedOut = Robolectric.buildActivity(NoRedrawActivity.class).setup().get();
        optedOut.onAttachedToWindow();
        // With redrawOnAttach false, the layout-fullscreen bit stays clear.
        assertEquals(0, optedOut.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
