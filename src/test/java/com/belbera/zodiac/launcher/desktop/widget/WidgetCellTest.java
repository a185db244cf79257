/*
 * Checks that a preview loader, given a shortcut's ResolveInfo and a target size, hands a
 * widget-picker cell a bitmap of exactly that size, and that cancelling the returned request
 * before any queue runs keeps the cell from getting anything. The cell is an anonymous subclass
 * that records the last bitmap and counts calls. Each load is followed by draining the model's
 * looper and then the main looper, so work can pass from the background queue to the UI.
 */
package com.belbera.zodiac.launcher.desktop.widget;

import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.priledor.style.picscollage.LauncherModel;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.WidgetPreviewLoader;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** desktop-13: a widget-picker cell gets its preview drawn at the size asked; a cancelled request shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCellTest {

    @Test
    public void previewIsDrawnForTheCellUnlessCancelled() {
        Launcher launcher = startLauncher();
        // One-element arrays let the anonymous subclass write results that the test method reads,
        // since captured locals must be effectively final.
        final Bitmap[] shown = {null};
        final int[] calls = {0};
        WidgetCell cell = new WidgetCell(launcher) {
            @Override
            public void showPreview(Bitmap bitmap) {
                shown[0] = bitmap;
                calls[0]++;
            }
        };
        ResolveInfo shortcut = LauncherTestSupport.resolveInfo("com.example.notes", "com.example.notes.NewNote", null, 0);

        WidgetPreviewLoader loader = new WidgetPreviewLoader(launcher);
        loader.load(shortcut, 40, 30, cell);
        // The model looper runs the load and the main looper then delivers it; idling only the
        // main looper would leave shown[0] null.
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shown[0]);
        assertEquals(40, shown[0].getWidth());
        assertEquals(30, shown[0].getHeight());

        shown[0] = null;
        // The handle is cancelled before either looper is idled, so the queued load has not run
        // yet.
        loader.load(shortcut, 40, 30, cell).cancel();
        shadowOf(LauncherModel.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown[0]);
        // A count still at 1 shows the cancelled load called showPreview neither with null nor
        // with a second bitmap.
        assertEquals(1, calls[0]);
    }
}
