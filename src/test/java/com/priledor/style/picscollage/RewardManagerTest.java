package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// job fun-20
/** A new sticker group's Unlock: no video comes (no ad fills), so a toast says so and nothing unlocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class RewardManagerTest {

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
        StickerManager.getInstance().reload();
    }

    @Test
    public void noVideoMeansNoUnlockAndTheButtonComesBack() {
        // A group that the config puts behind a reward video, as the sticker store lists it.
        TestRemoteConfig.replace(Map.of("Application", Map.of(
                "StickerGroupConfig", Map.of("StickerGroupList", List.of(Map.of("groupName", "cats"))),
                "RewardVideo", Map.of("rewardVideoConfig", Map.of("sticker", List.of("cats"))))));
        StickerManager.getInstance().reload();
        StickerGroup group = StickerManager.getInstance().findGroup("cats");
        Intent intent = new Intent().putExtra("sticker_group_bundle", group);
        Activity activity = Robolectric.buildActivity(StoreStickerDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.store_sticker_download_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View button = dialog.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_button);

        button.performClick();
        assertFalse(button.isClickable()); // loading
        ShadowLooper.idleMainLooper();

        assertTrue(button.isClickable());
        assertEquals(View.VISIBLE,
                dialog.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_inner_button).getVisibility());
        assertEquals(activity.getString(AppResources2.StringRes.daily_recommend_load_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(RewardManager.isUnlockable(group.getDisplayName()));
    }
}
