package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// job fun-20
/**
 * The reward-video unlock dialog: Unlock loads a video; when none comes (this build's ad SDK never
 * fills) the button is offered again, a toast says so, and nothing is unlocked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class RewardManagerTest {

    @Test
    public void noVideoMeansNoUnlockAndTheButtonComesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] rewards = new int[1];
        RewardManager.showRewardDialog(activity, new RewardManager.RewardCallback() {
            @Override
            public void onReward() {
                rewards[0]++;
            }

            @Override
            public void onClose() {
            }
        }, "test_filter", "filter", "home");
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
        assertEquals(0, rewards[0]);
        assertTrue(RewardManager.isUnlockable("test_filter"));
    }
}
