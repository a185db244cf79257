package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.lantavel.colorcam.widget.CustomSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * edit-12: the thin-face page detects faces first (the face stand-in finds none, so the page says
 * so), installs its face filter and saves the step on apply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThinBeautyPanelTest {

    static void waitForFaceResult(EditHostActivity host) throws InterruptedException {
        for (int i = 0; i < 100 && host.session.getCurrentStep().getDetectResult() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noFaceIsToldAndTheStepIsStillSaved() throws InterruptedException {
        AppContext2.context = RuntimeEnvironment.getApplication();
        EditHostActivity.photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        EditHostActivity host = Robolectric.buildActivity(EditHostActivity.class).setup().get();
        host.open("MENU_THIN");
        host.layout();
        waitForFaceResult(host);
        assertNotNull(host.session.getCurrentStep().getDetectResult());
        assertEquals(0, host.session.getCurrentStep().getDetectResult().getFaceCount());
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(host.zoomView.getFilter() instanceof ThinFilter);

        CustomSeekBar slider = host.upperContainer.findViewById(AppResources2.IdRes.seek_bar_beauty);
        EditHostActivity.drag(slider, 0f, 0.8f);
        host.bottomBarContainer.findViewById(AppResources2.IdRes.tick_button).performClick();
        assertTrue(host.session.canUndo());
        assertEquals(400, host.session.getCurrentBitmap().getWidth());
    }
}
