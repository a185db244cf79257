/*
 * Opens PhotoPreviewActivity at index 1 of album "88", which is built from
 * AlbumActivityTest.cameraPhotos, and checks the pager position and the title. The edit button
 * must start an ACTION_EDIT intent carrying the MediaInfo of the shown photo. The delete button
 * asks first. After the positive button is clicked and the looper idled, the shown file is gone,
 * and both the album count and the pager adapter drop to one.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/** album-05: a tapped photo opens full screen among its album's photos; edit hands it on, delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewActivityTest {

    private File[] photos;

    @Before
    public void setUp() throws Exception {
        // The Application of this test (statics outlive a test).
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The test relies on photos[1] being the photo the album shows at index 1, as the edit
        // intent's path is compared with it.
        photos = AlbumActivityTest.cameraPhotos();
    }

    @Test
    public void opensAtTheTappedPhotoEditsAndDeletes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class)
                .putExtra("index", 1).putExtra("album", "88");
        PhotoPreviewActivity activity = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.photo_preview_pager);
        assertEquals(1, pager.getCurrentItem());
        // The title is the position plus one over the album size: index 1 of 2 gives "2/2".
        assertEquals("2/2", activity.getSupportActionBar().getTitle().toString());

        activity.findViewById(R.id.photo_preview_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(photos[1].getAbsolutePath(),
                ((AlbumManager.MediaInfo) edit.getSerializableExtra("intent_extra_photo_entry")).path);

        activity.findViewById(R.id.photo_preview_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation before the files and counts are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(photos[1].exists());
        // Only the shown photo is deleted; the other stays on disk.
        assertTrue(photos[0].exists());
        assertEquals(1, AlbumManager.getInstance().getCount("88"));
        // The pager adapter must drop the deleted page, not only the album.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
