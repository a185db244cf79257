package com.lantavel.colorcam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.AppResources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** start-32: one row per detail of the media item, sizes in binary units; no item, no rows. */
@RunWith(RobolectricTestRunner.class)
public class MoreInfoActivityTest {

    private static String row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list.getContext()), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(AppResources2.IdRes.desc)).getText() + "="
                + ((TextView) holder.itemView.findViewById(AppResources2.IdRes.detail)).getText();
    }

    @Test
    public void showsTheItemsDetails() {
        AlbumManager.MediaInfo info = new AlbumManager.MediaInfo();
        info.title = "IMG_1";
        info.type = "image/jpeg";
        info.album = "Camera";
        info.resolution = "4000x3000";
        info.sizeInBytes = 5_000_000;
        info.path = "/sdcard/DCIM/IMG_1.jpg";
        Intent intent = new Intent().putExtra("intent_key_info", info);
        MoreInfoActivity activity = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(AppResources2.IdRes.recycler_view);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Title=IMG_1", row(list, 0));
        assertEquals("Size=" + String.format("%.1f MB", 4.8), row(list, 5));
        assertEquals("Path=/sdcard/DCIM/IMG_1.jpg", row(list, 6));
    }

    @Test
    public void smallSizesInBytesAndNoItemNoRows() {
        AlbumManager.MediaInfo info = new AlbumManager.MediaInfo();
        info.sizeInBytes = 1000;
        MoreInfoActivity activity = Robolectric.buildActivity(MoreInfoActivity.class,
                new Intent().putExtra("intent_key_info", info)).setup().get();
        assertEquals("Size=1000 B", row(activity.findViewById(AppResources2.IdRes.recycler_view), 5));

        MoreInfoActivity empty = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
        assertEquals(null, ((RecyclerView) empty.findViewById(AppResources2.IdRes.recycler_view)).getAdapter());
    }
}
