package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.widget.ZoomGPUImageView;
import com.tormerio.keyboardutils.adbuffer.AdLoadingView;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * edit-01, edit-20: the editor's filter tab lists the store entry, the original and the bundled
 * config's filters; picking one downloads it from the content server and then previews it; the
 * store entry opens the filter store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilterEditorTest {
    private EditPhotoActivity editor;
    private RecyclerView list;

    /** The remote config's filter group Film (film1, film2), film1 downloaded before. */
    public static void filmFilters() throws java.io.IOException {
        TestRemoteConfig.set(List.of(Map.of("groupName", "Film", "color", "#FF8800",
                "Filters", List.of(Map.of("name", "film1"), Map.of("name", "film2")))),
                "Application", "FilterGroupConfig", "FilterGroupList");
        FilterManager.reloadFilters();
        // film1 was downloaded before: its lookup image is where the filter looks for it.
        File lookup = new File(Uri.parse(FilterManager.findFilter("film1").getLocationUri()).getPath());
        lookup.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(lookup)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        FilterManager.reloadFilters(); // in place of an earlier test's config's filters
        editor = EditPhotoActivityTest.start(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "MENU_FILTER");
        list = editor.findViewById(AppResources2.IdRes.filter_list_View);
    }

    @Test
    public void pickingAFilterDownloadsItThenPreviewsIt() throws Exception {
        assertEquals(16, list.getAdapter().getItemCount()); // store, original; Film: film1, film2; Fresh: fresh1, fresh2; ten more groups
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ZoomGPUImageView preview = editor.findViewById(AppResources2.IdRes.gpu_image_view);
        PhotoLockUtilsTest.waitFor(() -> preview.getFilter() instanceof LookupImageFilter); // applied once downloaded
        assertTrue(new File(ResourceUtils.createFilterItem(FilterManager.findFilter("film1")).getPackagePath()).length() > 0);
        assertEquals("film1", ((FilterListAdapter) list.getAdapter()).getSelectedFilterName());
    }

    // jobs edit-20, fun-07
    /**
     * A filter that the content server lacks, picked in the filter tab of the editor opened from
     * the home: the loading overlay tells that the download failed, and its Ok button closes it.
     */
    @Test
    public void failedDownloadIsToldAndOkClosesIt() throws Exception {
        TestRemoteConfig.replace(Map.of("Application", Map.of(
                "Server", Map.of("RemoteContentDownloadURL", ConfigValues.getRemoteDownloadUrl()),
                "FilterGroupConfig", Map.of("FilterGroupList", List.of(Map.of("groupName", "Film", "color", "#FF8800",
                        "Filters", List.of(Map.of("name", "film9"))))))));
        FilterManager.reloadFilters();
        EditPhotoActivity editor = EditPhotoActivityTest.fromHome();
        EditPhotoActivityTest.tap(editor, "MENU_FILTER");
        RecyclerView filters = editor.findViewById(AppResources2.IdRes.filter_list_View);
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        AdLoadingView overlay = EditPhotoActivityTest.find(editor.getWindow().getDecorView(), AdLoadingView.class);
        PhotoLockUtilsTest.waitFor(() -> LauncherTestSupport.findLabel(overlay, "Foreground download failed") != null);
        LauncherTestSupport.findLabel(overlay, "Ok").performClick();
        assertNull(overlay.getParent());
    }

    @Test
    public void storeEntryOpensTheFilterStore() {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tab_filter", started.getStringExtra("intent_key_default_tab"));
    }
}
