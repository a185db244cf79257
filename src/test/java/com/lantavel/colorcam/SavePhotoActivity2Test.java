/*
 * Drives the editor's Save into the save page and checks what follows. Three outcomes are covered:
 * a failed save frees the buttons, the page keeps its photo across recreation, and a saved photo
 * can be shared and edited again. Each test polls the progress text, sleeping and draining the
 * main looper, until the expected message shows or the rounds run out. findJpeg() finds the saved
 * file, and tearDown() clears the FileProvider paths so later tests get their own folders.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.EditPhotoActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * edit-17: Save in the editor hands the edited photo to the save page, which saves it as a JPEG in
 * the album and then says so; Share sends it out; edit again reopens the editor on the photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SavePhotoActivity2Test {

    /**
     * Searches the tree depth-first and returns the first file whose name ends in ".jpg", or null
     * if there is none. A directory that can't be listed gives null from listFiles() and is
     * skipped.
     */
    public static File findJpeg(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            File found = files[i].isDirectory() ? findJpeg(files[i]) : files[i].getName().endsWith(".jpg") ? files[i] : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        AlbumActivityTest.forgetFileProviderPaths(); // later tests get their own folders
    }

    /** A save that fails (the album folder can't be made) says so, and back and home work again. */
    @Test
    public void aFailedSaveFreesTheButtons() throws Exception {
        // A plain file is put where the album folder would go, so the save can't create that
        // folder and fails.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ColorCam");
        // Only the top level of an existing folder is emptied, since delete() removes a directory
        // only when it is empty.
        for (File f : album.isDirectory() ? album.listFiles() : new File[0]) {
            f.delete();
        }
        album.delete();
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile()); // a file where the album folder goes
        try {
            EditPhotoActivity editor = EditPhotoActivityTest.start(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), "MENU_ADJUST");
            editor.findViewById(AppResources2.IdRes.action_save).performClick();
            SavePhotoActivity2 page = Robolectric.buildActivity(SavePhotoActivity2.class,
                    shadowOf(editor).getNextStartedActivity()).setup().get();
            TextView progress = page.findViewById(AppResources2.IdRes.progress_text);
            String failed = page.getString(AppResources2.StringRes.label_save_failed);
            // Polls up to 300 rounds of 10 ms (about 3 seconds) for the failure message.
            for (int i = 0; i < 300 && !failed.contentEquals(progress.getText()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(failed, progress.getText().toString());
            assertTrue(page.findViewById(AppResources2.IdRes.back).isClickable());
            assertTrue(page.findViewById(AppResources2.IdRes.home).isClickable());
            // After the failure the progress bar is hidden, and back and home are clickable again.
            assertEquals(View.GONE, page.findViewById(AppResources2.IdRes.progress_bar).getVisibility());
        } finally {
            // The blocking file is removed even if an assertion fails, so later saves can create
            // the album folder.
            album.delete();
        }
    }

    // job edit-17: turning the phone on the save page keeps the photo, which is then saved.
    @Test
    public void keepsThePhotoWhenTurned() throws Exception {
        // The photo is handed over through a static field, without a starting intent.
        SavePhotoActivity2.photoBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // recreate() stands in for turning the phone: the page is torn down and built again.
        SavePhotoActivity2 page = Robolectric.buildActivity(SavePhotoActivity2.class).setup().recreate().get();
        assertNotNull(((BitmapDrawable) ((ImageView) page.findViewById(AppResources2.IdRes.imageView)).getDrawable()).getBitmap());
        TextView progress = page.findViewById(AppResources2.IdRes.progress_text);
        // The save still finishes after recreation, and the loop below waits for that message.
        String saved = page.getString(AppResources2.StringRes.save_photo_saved_to_album);
        for (int i = 0; i < 300 && !saved.contentEquals(progress.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(saved, progress.getText().toString());
    }

    @Test
    public void savesThePhotoIntoTheAlbum() throws Exception {
        // The host's external storage holds its public folders (DCIM), as a phone's does.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        AlbumActivityTest.forgetFileProviderPaths(); // the roots of an earlier test's folders
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // A solid red 60×40 photo gives the checks below a known size and colour.
        photo.eraseColor(Color.RED);
        EditPhotoActivity editor = EditPhotoActivityTest.start(photo, "MENU_ADJUST");
        editor.findViewById(AppResources2.IdRes.action_save).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();

        SavePhotoActivity2 page = Robolectric.buildActivity(SavePhotoActivity2.class, started).setup().get();
        TextView progress = page.findViewById(AppResources2.IdRes.progress_text);
        String saved = page.getString(AppResources2.StringRes.save_photo_saved_to_album);
        for (int i = 0; i < 300 && !saved.contentEquals(progress.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(saved, progress.getText().toString());
        // The done image shows once the save has finished.
        assertEquals(View.VISIBLE, page.findViewById(AppResources2.IdRes.image_done).getVisibility());
        File jpeg = findJpeg(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        assertNotNull(jpeg);
        byte[] bytes = java.nio.file.Files.readAllBytes(jpeg.toPath());
        Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(60, stored.getWidth());
        assertEquals(40, stored.getHeight());
        // The centre pixel's red channel must be 255 within 8, since JPEG compression can shift it
        // slightly.
        assertEquals(255, Color.red(stored.getPixel(30, 20)), 8);
        // The default here is true, so the check fails unless the editor sets the flag to false.
        assertFalse(started.getBooleanExtra("intent_start_from_camera", true));

        page.findViewById(AppResources2.IdRes.tv_share).performClick(); // the photo goes out through the FileProvider
        // Share starts a chooser, and the actual send intent is wrapped in its EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream must be a content URI from the FileProvider, not a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // Edit again (back on the save page) reopens the editor on the photo; its save says so.
        page.onBackPressed();
        EditPhotoActivity again = Robolectric.buildActivity(EditPhotoActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The reopened editor holds the 60-pixel-wide photo.
        assertEquals(60, again.getBitmapHolder().getCurrentBitmap().getWidth());
        EditPhotoActivityTest.layout(again);
        again.findViewById(AppResources2.IdRes.action_save).performClick();
        // The default here is false, so the second save must set the flag to true.
        assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("intent_start_from_camera", false));
    }
}
