package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** album-05: a tapped photo opens full screen among its album's photos; edit hands it on, delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    private final File[] photos = new File[2];

    @Before
    public void setUp() throws Exception {
        // The Application of this test (statics outlive a test).
        AppContext2.context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/ColorCam");
        dir.mkdirs();
        for (int i = 0; i < 2; i++) {
            photos[i] = new File(dir, "IMG_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photos[i])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The newer photo (bigger date) comes first.
            FakeMediaStore.images.add(new Object[]{10L + i, "88", "ColorCam", photos[i].getAbsolutePath(), 1000L * (2 - i), "image/png"});
        }
        AlbumManager.getInstance().loadAlbums();
    }

    @Test
    public void opensAtTheTappedPhotoEditsAndDeletes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("index", 1).putExtra("album", "88");
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photo_preview_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.photo_preview_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(photos[1].getAbsolutePath(),
                ((AlbumManager.MediaInfo) edit.getSerializableExtra("intent_extra_photo_entry")).path);

        activity.findViewById(R.id.photo_preview_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(photos[1].exists());
        assertTrue(photos[0].exists());
        assertEquals(1, AlbumManager.getInstance().getCount("88"));
        assertEquals(1, pager.getAdapter().getCount());
    }
}
