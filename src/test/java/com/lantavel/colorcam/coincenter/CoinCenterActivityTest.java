/*
 * A Robolectric test of the coin center. It drains the balance if that balance could pay for the
 * seven-day ad-free pass, opens the screen, and checks that the balance text follows addCoins. It
 * then taps the first redeem row and the cost button in the dialog that opens. It expects a second
 * dialog offering coins by video, with the balance and its text unchanged.
 */
package com.lantavel.colorcam.coincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lantavel.colorcam.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.CoinCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// jobs fun-18, fun-19
/**
 * The coin center shows the balance as it changes; redeeming an ad-free period the balance cannot
 * pay spends nothing and offers coins by video instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CoinCenterActivityTest {

    @Test
    public void balanceFollowsChangesAndShortRedeemSpendsNothing() {
        CoinCenterManager manager = CoinCenterManager.getInstance();
        // Spends everything only when the balance reaches the seven-day cost, so the redeem below
        // is meant to meet a balance short of the price.
        if (manager.getAllCoins() >= manager.getRemoveAdsSevenDayCost()) {
            manager.spendCoins(manager.getAllCoins());
        }
        CoinCenterActivity activity = Robolectric.buildActivity(CoinCenterActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.coin_center_balance_tv);
        assertEquals(String.valueOf(manager.getAllCoins()), balance.getText().toString());
        manager.addCoins(5, false);
        // The label changes with no refresh call from the test, so the screen follows balance
        // changes by itself.
        assertEquals(String.valueOf(manager.getAllCoins()), balance.getText().toString());

        // Recorded to show that the failed redeem takes no coins.
        int coins = manager.getAllCoins();
        RecyclerView redeem = activity.findViewById(R.id.coin_center_redeem_rv);
        // Lets the RecyclerView lay out its rows, so getChildAt(0) returns a row rather than null.
        ShadowLooper.idleMainLooper();
        redeem.getChildAt(0).findViewById(R.id.btn_ll).performClick(); // the seven-day pass
        Dialog redeemDialog = ShadowDialog.getLatestDialog();
        assertTrue(redeemDialog.isShowing());
        redeemDialog.findViewById(R.id.cost_btn_ll).performClick();

        Dialog insufficient = ShadowDialog.getLatestDialog();
        // assertNotSame shows that a new dialog opened, not that the redeem dialog is still the
        // latest one.
        assertNotSame(redeemDialog, insufficient);
        assertTrue(insufficient.isShowing());
        assertTrue(insufficient.findViewById(R.id.btn_rl) != null); // watch a video for coins
        assertEquals(coins, manager.getAllCoins());
        assertEquals(String.valueOf(coins), balance.getText().toString());
    }
}
