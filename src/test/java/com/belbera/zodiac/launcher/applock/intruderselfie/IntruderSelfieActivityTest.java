/*
 * Fills MediaManager with stored photos, opens IntruderSelfieActivity and checks its list a8r. One
 * test deletes through the bpc menu item and its confirmation dialog, after which both the store
 * and the adapter are empty. The other stores twenty photos and scrolls so that row views are
 * reused, then checks that each visible row's atp view opens the detail at that row's own adapter
 * position.
 */
package com.belbera.zodiac.launcher.applock.intruderselfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** tools-02: intruder photos taken on the lock screen are listed and can all be deleted. */
@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieActivityTest {

    @Test
    public void storedPhotosAreListedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // The camera permission is granted before the activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Two bytes are saved under one package name, which gives the list exactly one entry.
        MediaManager.getInstance().saveMedia("com.example.locked", new byte[]{(byte) 0xFF, (byte) 0xD8});

        IntruderSelfieActivity activity = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView photos = activity.findViewById(R.id.a8r);
        assertEquals(1, photos.getAdapter().getCount());

        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.bpc, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the deletion; the idle that follows runs its posted work
        // before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaManager.getInstance().hasMedia());
        assertEquals(0, photos.getAdapter().getCount());
    }

    @Test
    public void aPhotoShownInAReusedRowOpensItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Twenty entries are more than one screen shows, so scrolling makes the list reuse its row
        // views.
        for (int i = 0; i < 20; i++) {
            MediaManager.getInstance().saveMedia("com.example.locked" + i, new byte[]{(byte) 0xFF, (byte) 0xD8});
        }

        IntruderSelfieActivity activity = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView photos = activity.findViewById(R.id.a8r);
        // Scrolling by one pixel less than the list's height moves the first visible position past
        // 0, so child i stands for position getFirstVisiblePosition() + i and not i.
        photos.scrollListBy(photos.getHeight() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // each visible row, reused ones too, opens the detail at its own photo
        for (int i = 0; i < photos.getChildCount(); i++) {
            photos.getChildAt(i).findViewById(R.id.atp).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            // If the first visible position is 7, child 2 must open the detail with index 9; a
            // reused row that kept its old photo would send a different index.
            assertEquals(photos.getFirstVisiblePosition() + i, detail.getIntExtra("INTENT_EXTRA_IMAGE_INDEX", -1));
        }
    }
}
