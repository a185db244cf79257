/*
 * Builds the sticker store or a sticker detail page, presses Download, works the reward dialog it
 * opens, and reads the outcome through RewardManager.isUnlockable on the group's display name. The
 * tests share state through TestRemoteConfig and the StickerManager singleton. Config is set first
 * and StickerManager is reloaded after it, so the group list follows that config. The first test
 * runs on the shipped config under LauncherApplication; the second replaces the config with a
 * single group named in the reward-video list.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;
import java.util.Map;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.google.android.gms.ads.AdActivity;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreActivity;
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

// job fun-20, ads-iap-09
/**
 * A new sticker group's Unlock: with the shipped config (its Stars group behind a reward video) the video
 * plays and, closed, unlocks the group; when no video comes (no ad fills), a toast says so and nothing unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RewardManagerTest {

    /**
     * Clearing comes before the reload so the singleton is rebuilt without this run's replaced
     * config and no test's groups reach the next one.
     */
    @After
    public void tearDown() {
        TestRemoteConfig.clear();
        StickerManager.getInstance().reload();
    }

    @Test
    @Config(application = LauncherApplication.class, qualifiers = "w360dp-h640dp-xxhdpi") // the app's own start
    public void shippedRewardVideoUnlocksTheStarsGroup() {
        // No config is replaced here, so the reload builds the group list from the shipped config
        // rather than leftovers.
        StickerManager.getInstance().reload();
        // As EditStickerDetailActivity's store button opens the sticker store.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("entry_from", 3)
                .putExtra("intent_key_default_tab", "tab_sticker").putExtra("show_default_tab_only", true)).setup().get();
        // Runs the posted main-thread work so the pager has built its first page before
        // getChildAt(0) reads it.
        ShadowLooper.idleMainLooper();
        // Takes the pager's first child as the sticker grid, which relies on the extras above
        // putting the sticker tab at position 0.
        RecyclerView grid = (RecyclerView) ((ViewPager) store.findViewById(AppResources2.IdRes.container)).getChildAt(0);
        // Adapter position 1 is taken to be the Stars group; the click goes to its image view,
        // which is the view that starts the detail page.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(AppResources.ViewIds.fl_sticker_image).performClick();
        // The click only records the intent; the detail page is then built by hand from that same
        // intent, so it gets the same group bundle.
        Intent detail = shadowOf(store).getNextStartedActivity();
        StickerGroup stars = detail.getParcelableExtra("sticker_group_bundle");
        // The group must start locked, or the final assertFalse would not show that anything
        // changed.
        assertTrue(RewardManager.isUnlockable(stars.getDisplayName()));
        Activity page = Robolectric.buildActivity(StoreStickerDetailActivity.class, detail).setup().get();
        page.findViewById(R.id.store_sticker_download_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_button).performClick();
        // Lets the reward ad's load and its start of the ad activity run on the main looper.
        ShadowLooper.idleMainLooper();

        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), video.getComponent().getClassName());
        // Closing the ad through its close button ends the video; the group then reads as no
        // longer unlockable, meaning the reward was granted.
        Robolectric.buildActivity(AdActivity.class, video).setup().get().findViewById(android.R.id.closeButton).performClick();
        assertFalse(RewardManager.isUnlockable(stars.getDisplayName()));
    }

    @Test
    public void noVideoMeansNoUnlockAndTheButtonComesBack() {
        // A group that the config puts behind a reward video, as the sticker store lists it.
        TestRemoteConfig.replace(Map.of("Application", Map.of(
                "StickerGroupConfig", Map.of("StickerGroupList", List.of(Map.of("groupName", "cats"))),
                "RewardVideo", Map.of("rewardVideoConfig", Map.of("sticker", List.of("cats"))))));
        // Reload after replace so findGroup sees "cats" and the dialog treats it as reward-locked.
        StickerManager.getInstance().reload();
        StickerGroup group = StickerManager.getInstance().findGroup("cats");
        Intent intent = new Intent().putExtra("sticker_group_bundle", group);
        Activity activity = Robolectric.buildActivity(StoreStickerDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.store_sticker_download_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View button = dialog.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_button);

        button.performClick();
        // The button is disabled while the ad loads, so repeated taps cannot start a second load.
        assertFalse(button.isClickable()); // loading
        // The load fails during this idle, since no ad fills here.
        ShadowLooper.idleMainLooper();

        // After the failure the button is enabled again and its inner view shows again, so the
        // user can retry.
        assertTrue(button.isClickable());
        assertEquals(View.VISIBLE,
                dialog.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_inner_button).getVisibility());
        assertEquals(activity.getString(AppResources2.StringRes.daily_recommend_load_failed), ShadowToast.getTextOfLatestToast());
        // The group still reads as unlockable: a failed load grants nothing.
        assertTrue(RewardManager.isUnlockable(group.getDisplayName()));
    }
}
