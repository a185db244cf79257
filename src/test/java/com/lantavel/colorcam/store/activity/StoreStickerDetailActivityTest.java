/*
 * Opens a sticker group's detail page for a group that needs nothing fetched, then checks the
 * title and the apply label. It taps apply and checks that the album is started with the group and
 * the effects-apply entry type. Storage permission and the permission helper's static click mark
 * are set before the activity starts, so the tap gets through.
 */
package com.lantavel.colorcam.store.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lantavel.colorcam.R;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

// job fun-07
/** A sticker group's page: a group on the device is applied through a photo from the album. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StoreStickerDetailActivityTest {

    @Test
    public void downloadedGroupIsAppliedToAnAlbumPhoto() throws Exception {
        // Storage is granted beforehand, so applying goes past the permission check instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        java.lang.reflect.Field mark = PermissionHelper.class.getDeclaredField("lastClickTime");
        mark.setAccessible(true);
        // The helper keeps a static last-click time; zero makes the first tap count, whatever an
        // earlier test left there.
        mark.setLong(null, 0L);
        StickerGroup group = new StickerGroup("cats"); // no stickers left to fetch: on the device
        group.setTitle("Cats");
        Intent intent = new Intent().putExtra("sticker_group_bundle", group).putExtra("from", "store");
        StoreStickerDetailActivity activity = Robolectric.buildActivity(StoreStickerDetailActivity.class, intent).setup().get();
        // Runs the work posted during setup, so the name and the button text are in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Cats", ((TextView) activity.findViewById(R.id.sticker_group_name_tv)).getText().toString());
        TextView button = activity.findViewById(R.id.store_sticker_download_btn);
        // The button reads "apply" rather than offering a download because the group counts as on
        // the device.
        assertEquals(activity.getString(R.string.apply), button.getText().toString());

        button.performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityClasses.getAlbumActivity().getName(), album.getComponent().getClassName());
        // The group reaches the album as a parcelable, and its group name is what identifies it.
        assertEquals("cats", ((StickerGroup) album.getParcelableExtra("apply_store_item")).getGroupName());
        assertEquals(EditPhotoActivity.EntryType.EffectsApply, album.getSerializableExtra("intent_extra_entry_type"));
    }
}
