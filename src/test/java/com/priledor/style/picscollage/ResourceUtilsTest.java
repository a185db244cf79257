package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

/**
 * core-07: Download on the store page of a sticker group that is not on the phone. A locked group
 * asks for a reward video (none loads: cancelled, no download); an open one shows the download UI
 * at once, with the ad that the download placement's network answers with; its download fails cleanly here (no
 * server) and says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Download's word is checked against its outline
public class ResourceUtilsTest {

    @Before
    public void setUp() {
        TestRemoteConfig.replace(Map.of("Application", Map.of(
                "StickerGroupConfig", Map.of("StickerGroupList", List.of(Map.of("groupName", "cats", "stickerCount", 2),
                        Map.of("groupName", "dogs", "stickerCount", 2, "needNewVersionToUnlock", true)))),
                "adPlacements", Map.of("express_ad_feature_download", List.of(Map.of("vendor", "AdmobBanner", "ids", List.of("ca-banner"))))));
        StickerManager.getInstance().reload();
    }

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
        StickerManager.getInstance().reload();
    }

    private static Activity download(String group) {
        Intent intent = new Intent().putExtra("sticker_group_bundle", StickerManager.getInstance().findGroup(group));
        Activity activity = Robolectric.buildActivity(StoreStickerDetailActivity.class, intent).setup().get();
        LauncherTestSupport.assertReadable(activity.findViewById(R.id.store_sticker_download_btn));
        LauncherTestSupport.tap(activity.findViewById(R.id.store_sticker_download_btn));
        return activity;
    }

    private static View failedLabel(Activity activity) {
        return LauncherTestSupport.findLabel(activity.getWindow().getDecorView(),
                activity.getString(AppResources.Strings.foreground_download_failed));
    }

    @Test
    public void openGroupShowsDownloadThatFailsCleanly() throws Exception {
        Activity activity = download("cats");
        PhotoLockUtilsTest.waitFor(() -> failedLabel(activity) != null);
    }

    // job core-07, ads-iap-11
    @Test
    @Config(qualifiers = "w320dp-h640dp") // a phone as wide as the banner
    public void downloadUiShowsTheAdOfItsPlacement() {
        Activity activity = download("cats");
        shadowOf(Looper.getMainLooper()).idle();
        View banner = EditPhotoActivityTest.find(activity.getWindow().getDecorView(), AdView.class);
        assertTrue(banner != null && banner.isShown());
        float dp = activity.getResources().getDisplayMetrics().density;
        assertEquals((int) (320 * dp) + "x" + (int) (50 * dp), banner.getWidth() + "x" + banner.getHeight()); // a banner's size
        Rect shown = new Rect();
        banner.getGlobalVisibleRect(shown);
        assertEquals(banner.getWidth(), shown.width()); // the overlay's card gives the banner its whole width
    }

    // job core-07: a VIP's Download starts the download at once, with no ad.
    @Test
    public void vipDownloadStartsWithoutAd() throws Exception {
        VipManager.setEnabled(true);
        VipManager.setAdFreeChecker(() -> true);
        List<String> heard = new java.util.ArrayList<>();
        ResourceDownloadManager.DownloadListener listener = new ResourceDownloadManager.DownloadListener() {
            public void onDownloadProgress(StickerResource r, float percent) { }
            public void onDownloadComplete(StickerResource r, long duration) { }
            public void onDownloadFailed(StickerResource r) { heard.add(r.getName()); } // no server here
            public void onFinished(StickerResource r) { }
            public void onCancelled(StickerResource r) { }
        };
        ResourceDownloadManager.getInstance().addListener(listener);
        try {
            Activity activity = download("cats");
            PhotoLockUtilsTest.waitFor(() -> heard.contains("cats"));
            assertNull(EditPhotoActivityTest.find(activity.getWindow().getDecorView(), AdView.class));
        } finally {
            ResourceDownloadManager.getInstance().removeListener(listener);
            VipManager.setEnabled(false);
            VipManager.setAdFreeChecker(null);
        }
    }

    @Test
    public void lockedGroupAsksForARewardVideoFirst() {
        Activity activity = download("dogs");
        View unlockIcon = activity.findViewById(R.id.sticker_detail_unlock_iv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unlockIcon.getVisibility()); // cancelled
        assertNull(failedLabel(activity));
    }
}
