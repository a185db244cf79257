package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.AppResources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * edit-17: the editor hands the edited photo to the save page, which saves it as a JPEG in the
 * album and then says so.
 */
@RunWith(RobolectricTestRunner.class)
public class SavePhotoActivity2Test {

    private static File findJpeg(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    File found = findJpeg(f);
                    if (found != null) {
                        return found;
                    }
                } else if (f.getName().endsWith(".jpg")) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void savesThePhotoIntoTheAlbum() throws Exception {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);

        SavePhotoActivity2.launchSavePhoto(editor, null, photo, false, null, null);
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavePhotoActivity2.class.getName(), started.getComponent().getClassName());

        ActivityController<SavePhotoActivity2> controller = Robolectric.buildActivity(SavePhotoActivity2.class, started).setup();
        SavePhotoActivity2 page = controller.get();
        TextView progress = page.findViewById(AppResources2.IdRes.progress_text);
        String saved = page.getString(AppResources2.StringRes.save_photo_saved_to_album);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        for (int i = 0; i < 300 && !saved.contentEquals(progress.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(saved, progress.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(AppResources2.IdRes.image_done).getVisibility());
        File jpeg = findJpeg(dcim);
        assertNotNull(jpeg);
        Bitmap stored = decode(jpeg);
        assertEquals(60, stored.getWidth());
        assertEquals(40, stored.getHeight());
    }

    private static Bitmap decode(File file) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
