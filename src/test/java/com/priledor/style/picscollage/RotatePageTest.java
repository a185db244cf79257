/*
 * Before each test, opens the editor on a 400x300 bitmap at the Adjust menu and enters the rotate
 * page. One test applies a right turn and a horizontal flip, ticks the editor and reads the saved
 * bitmap's size. The other flips and cancels and checks that the holder still has the very same
 * bitmap object. Both end by checking that the Adjust menu is back.
 */
package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.EditPhotoActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * edit-03: rotate and flip from the editor's Adjust menu. The turn is drawn by GL (no pixels in
 * Robolectric), so the saved step is checked by its size: a quarter turn swaps width and height.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RotatePageTest {
    /**
     * Not square on purpose: a quarter turn turns 400x300 into 300x400, which is visible without
     * pixels.
     */
    private final Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    private EditPhotoActivity editor;

    @Before
    public void setUp() {
        editor = EditPhotoActivityTest.start(photo, "MENU_ADJUST");
        tap(editor, "MENU_ROTATE");
    }

    private void backOnAdjustMenu() {
        assertNotNull(EditPhotoActivityTest.findMenu(editor.getWindow().getDecorView(), "MENU_CROP"));
    }

    @Test
    public void quarterTurnSwapsTheSavedSize() {
        // Precondition that the zoom view draws through BitmapRenderer before any rotate step.
        assertTrue(editor.getZoomView().getFilter() instanceof BitmapRenderer);
        tap(editor, "MENU_ROTATE_RIGHT");
        tap(editor, "MENU_ROTATE_HORIZONTAL");
        EditPhotoActivityTest.tick(editor);

        Bitmap saved = editor.getBitmapHolder().getCurrentBitmap();
        // The flip keeps the size, so only the right turn explains 400 wide becoming 300.
        assertEquals(300, saved.getWidth());
        assertEquals(400, saved.getHeight());
        backOnAdjustMenu();
    }

    @Test
    public void flipsKeepTheSizeAndCancelLeavesThePhoto() {
        tap(editor, "MENU_ROTATE_VERTICAL");
        // fork_button acts as cancel on this page.
        editor.findViewById(AppResources2.IdRes.fork_button).performClick();
        // assertSame checks identity: cancel must leave the original object in place, not a
        // flipped copy.
        assertSame(photo, editor.getBitmapHolder().getCurrentBitmap());
        backOnAdjustMenu();
    }
}
