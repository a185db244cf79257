/*
 * Tests the HairDyeController edit session on tiny 4x4 ARGB bitmaps: a history of pushed bitmaps
 * with undo and redo, and a face-detection result kept on each step. The first test walks undo,
 * push and redo to show that pushing after an undo discards the redo branch. The second runs
 * detection asynchronously, then pushes two edits to see which of them keep the result.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The editor's session rules the pages rest on: undo/redo steps and per-step face results. */
@RunWith(RobolectricTestRunner.class)
public class HairDyeControllerTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void newEditAfterUndoDropsTheRedoStepAndMovesTheRenderer() {
        Bitmap photo = bitmap();
        Bitmap first = bitmap();
        Bitmap second = bitmap();
        HairDyeController session = new HairDyeController(RuntimeEnvironment.getApplication(), photo);
        assertFalse(session.hasUnsavedChanges());
        session.pushBitmap(first, false);
        // Undo from the first push brings the renderer back to the very photo instance, as
        // assertSame checks.
        assertTrue(session.undo());
        assertSame(photo, session.getRendererSource().getBitmap());
        // Pushing while undone replaces first's redo entry with second, so the history becomes
        // photo then second.
        session.pushBitmap(second, false);
        assertFalse(session.canRedo());
        assertTrue(session.undo());
        // Only one step sits above the original, so a second undo has nothing left to undo.
        assertFalse(session.undo());
        assertTrue(session.redo());
        assertSame(second, session.getCurrentBitmap());
        assertSame(photo, session.getOriginalImage());
        // After redo the session is on second, and it reports unsaved changes.
        assertTrue(session.hasUnsavedChanges());
    }

    @Test
    public void facesCarryOverOnlyToEditsThatKeepThePictureInPlace() throws InterruptedException {
        HairDyeController session = new HairDyeController(RuntimeEnvironment.getApplication(), bitmap());
        assertNull(session.getCurrentStep().getDetectResult());
        session.detectFace(result -> { });
        // Detection completes asynchronously; the loop sleeps and drains the main looper up to 100
        // times, about 1 s of real sleeping, until a result lands.
        for (int i = 0; i < 100 && session.getCurrentStep().getDetectResult() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(session.getCurrentStep().getDetectResult());
        // Pushing with false carries the result over to the new step; with true, as in the next
        // push, the new step starts without one.
        session.pushBitmap(bitmap(), false);
        assertNotNull(session.getCurrentStep().getDetectResult());
        session.pushBitmap(bitmap(), true);
        assertNull(session.getCurrentStep().getDetectResult());
    }
}
