/*
 * Starts the editor with a 200x400 bitmap on the screen-capture menu, with extras that mark a
 * screenshot entry and skip the save page. After checking that doodle and crop are offered, it
 * presses Save and polls until the activity finishes. The result is read back from DCIM as the
 * toast text and the width of the JPEG found there.
 */
package com.priledor.style.picscollage;

import static com.lantavel.colorcam.SavePhotoActivity2Test.findJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * edit-19: a screenshot opens on the editor's screen-capture page (doodle, crop and more); Save
 * stores it in the album at once, without the save page, and closes the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenCapturePageTest {

    @Test
    public void screenshotIsSavedInPlace() throws Exception {
        Intent intent = new Intent().putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.ScreenCapture)
                .putExtra("EXTRA_SHOULD_ENTER_SAVE_PAGE_FOR_SAVE", false);
        EditPhotoActivity editor = EditPhotoActivityTest.start(
                Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), "MENU_SCREEN_CAPTURE", intent);
        View decor = editor.getWindow().getDecorView();
        assertNotNull(EditPhotoActivityTest.findMenu(decor, "MENU_DOODLE"));
        assertNotNull(EditPhotoActivityTest.findMenu(decor, "MENU_CROP"));

        editor.findViewById(AppResources2.IdRes.action_save).performClick();
        // At most 300 rounds of a 10 ms sleep and a looper idle, about 3 s; the sleep gives work
        // off the main thread time to run, and the idle delivers what it posts back. The loop
        // stops early once the editor is finishing.
        for (int i = 0; i < 300 && !editor.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the 3 s cap ran out before the editor finished.
        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(AppResources2.StringRes.label_save_successfully), ShadowToast.getTextOfLatestToast());
        File jpeg = findJpeg(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        assertNotNull(jpeg);
        // A width of 200 shows the image was stored at the screenshot's own size, not scaled or
        // turned.
        assertEquals(200, decode(jpeg).getWidth());
    }

    /**
     * Reads the whole file and decodes it from bytes; BitmapFactory returns null for undecodable
     * data, so the getWidth call in the test would then throw.
     */
    private static Bitmap decode(File file) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
