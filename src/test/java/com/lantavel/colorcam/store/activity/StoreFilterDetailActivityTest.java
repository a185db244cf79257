/*
 * Opens the filter-group detail screen from the store with the first group that the shared
 * film-filter helper sets up. The test lets the list fill, taps the first entry's status control
 * and checks that the camera is started with that filter to apply. Two pieces of static state are
 * reset around the run: the remote test config after each test, and the click throttle's mark just
 * before the tap.
 */
package com.lantavel.colorcam.store.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.priledor.style.picscollage.BaseApplication;
import com.lantavel.colorcam.R;
import com.priledor.style.picscollage.FilterManager;
import com.priledor.style.picscollage.MainActivity;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.FilterEditorTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

// job fun-06
/** A filter group's page lists its filters; picking a downloaded one applies it on the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class StoreFilterDetailActivityTest {

    @After
    public void tearDown() {
        // Empties the shared test remote config so whatever this run put in it does not reach
        // later tests in the same JVM.
        TestRemoteConfig.clear();
    }

    @Test
    public void pickedFilterGoesToTheCamera() throws Exception {
        // The static application context is set first, so any code that reads it during setup sees
        // this run's application.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // film1 is downloaded: its lookup picture is on disk.
        FilterEditorTest.filmFilters();
        // Index 0 relies on the helper putting the film group first among the registered groups.
        FilterGroup group = FilterManager.getFilterGroups().get(0);

        // The whole group travels as an extra, and "from" set to "store" marks where the screen
        // was opened from.
        Intent intent = new Intent().putExtra("filter_info_bundle", group).putExtra("entry_from", 0)
                .putExtra("from", "store");
        StoreFilterDetailActivity activity = Robolectric.buildActivity(StoreFilterDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // Past the double-click guard (a static clock mark, which may hold another test's time).
        java.lang.reflect.Field mark = com.priledor.style.picscollage.ClickThrottle.class.getDeclaredField("lastTime");
        mark.setAccessible(true);
        // The field is static, so the target is null. Zero puts the last click far in the past, so
        // the next click counts.
        mark.setLong(null, 0L);
        // One second of main-looper time lets the posted work run, including filling the list,
        // before anything is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected count comes from the filters that the helper registers for this group, so
        // change both together.
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 0 is film1, whose lookup picture is on disk, so its status control applies the
        // filter instead of downloading it.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_status).performClick();
        // The started intent is taken off the shadow's queue, so each intent can be read only
        // once.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("com.action.keyboard.colorcam.open.camera", camera.getAction());
        assertEquals("film1", ((FilterInfo) camera.getParcelableExtra("apply_store_item")).getId());
    }
}
