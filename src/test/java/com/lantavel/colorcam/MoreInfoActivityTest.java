/*
 * Checks the detail list of a media item. One test goes through the photo preview's menu to the
 * details of a real camera photo. The other passes a hand-made item with a small size, and also
 * opens the activity with no item, where the list gets no adapter. Rows are read through row(),
 * which binds one row the way the list would.
 */
package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.AlbumActivityTest;
import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.PhotoPreviewActivity;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.AppResources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** start-32: one row per detail of the media item (from the photo preview), sizes in binary units; no item, no rows. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoActivityTest {

    /**
     * Creates a fresh holder, binds the given position to it, and returns the row as
     * "desc=detail", such as "Size=1000 B".
     */
    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A FrameLayout from the list's context is the parent to inflate the row into.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(AppResources2.IdRes.desc)).getText() + "="
                + ((TextView) holder.itemView.findViewById(AppResources2.IdRes.detail)).getText();
    }

    /** The photo preview's "More info" opens the details of the photo shown. */
    @Test
    public void showsTheItemsDetails() throws Exception {
        // The shared static context is pointed at this test's Application before the preview
        // starts.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // The first of these photos is expected in the last row as its path.
        File[] photos = AlbumActivityTest.cameraPhotos();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class).putExtra("album", "88");
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, open).setup().get();
        // Draining the main looper lets the preview load its photo before the menu is used.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = preview.findViewById(R.id.photo_preview_toolbar);
        // The Menu.FIRST item is the "More info" entry, and selecting it starts the details
        // screen.
        preview.onOptionsItemSelected(toolbar.getMenu().findItem(Menu.FIRST));

        Intent intent = shadowOf(preview).getNextStartedActivity();
        MoreInfoActivity activity = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(AppResources2.IdRes.recycler_view);
        // A full item gives 7 rows, and 304 checks that the one at position 6 is the path.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Path=" + photos[0].getAbsolutePath(), row(list, 6));
    }

    @Test
    public void smallSizesInBytesAndNoItemNoRows() {
        AlbumManager.MediaInfo info = new AlbumManager.MediaInfo();
        // 1000 bytes stays in bytes, so row 5 reads "1000 B" rather than a binary-unit size.
        info.sizeInBytes = 1000;
        MoreInfoActivity activity = Robolectric.buildActivity(MoreInfoActivity.class,
                new Intent().putExtra("intent_key_info", info)).setup().get();
        assertEquals("Size=1000 B", row(activity.findViewById(AppResources2.IdRes.recycler_view), 5));

        // With no "intent_key_info" extra, the list never gets an adapter.
        MoreInfoActivity empty = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
        assertEquals(null, ((RecyclerView) empty.findViewById(AppResources2.IdRes.recycler_view)).getAdapter());
    }
}
