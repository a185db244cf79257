package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantavel.colorcam.engine.filter.FilterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * core-07: tapping a filter that is not on the phone. A locked one asks for a reward video (none
 * loads: cancelled, no download); an open one shows the download UI at once, whose download fails
 * cleanly here (no server) and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilsTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    private final ResourceUtils.DownloadCallback callback = new ResourceUtils.DownloadCallback() {
        @Override
        public void onShow() {
            calls.add("show");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onFinish(boolean successfullyDownloaded) {
            calls.add("finish " + successfullyDownloaded);
        }

        @Override
        public void onApply() {
            calls.add("apply");
        }
    };

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        TestRemoteConfig.set(List.of(Map.of("groupName", "Film", "color", "#FF8800",
                "Filters", List.of(Map.of("name", "film1"), Map.of("name", "film2", "needNewVersionToUnlock", true)))),
                "Application", "FilterGroupConfig", "FilterGroupList");
        FilterManager.reloadFilters();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void click(String filterName) {
        FilterInfo filter = FilterManager.findFilter(filterName);
        ResourceUtils.handleEffectClick(activity, ResourceUtils.createFilterItem(filter),
                new StickerUnlockParams(null, filter.getStoreUrl(), "edit", false), callback);
        for (int i = 0; i < 300 && calls.size() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openFilterShowsDownloadThatFailsCleanly() throws Exception {
        click("film1");
        assertEquals(List.of("show"), calls);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        String failed = activity.getString(AppResources.Strings.foreground_download_failed);
        for (int i = 0; i < 300 && LauncherTestSupport.findLabel(decor, failed) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(LauncherTestSupport.findLabel(decor, failed));
    }

    @Test
    public void lockedFilterAsksForARewardVideoFirst() {
        click("film2");
        assertEquals(List.of("cancel"), calls);
        String failed = activity.getString(AppResources.Strings.foreground_download_failed);
        assertEquals(null, LauncherTestSupport.findLabel(activity.getWindow().getDecorView(), failed));
    }
}
