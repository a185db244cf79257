package com.lantavel.colorcam.coincenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lantavel.colorcam.R;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.EarnCoinsAdapter;
import com.priledor.style.picscollage.RedeemAdapter;

/**
 * The coin center: the balance, the ways to earn coins (reward videos) and the ad-free periods
 * that coins redeem. Redeeming goes through CoinCenterDialogs, which refuses a redemption the
 * balance cannot pay and offers a video instead. The balance follows every change through
 * CoinCenterManager's listener.
 */
public class CoinCenterActivity extends BaseActivity implements CoinCenterManager.CoinChangeListener {
    private TextView balanceText;
    private TextView adFreeText;
    private RedeemAdapter redeemAdapter;
    /** Set when the seven-day pass is bought; the discount counts as used once its coins are spent. */
    private boolean sevenDayPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_center);
        balanceText = findViewById(R.id.coin_center_balance_tv);
        adFreeText = findViewById(R.id.coin_center_ad_free_tv);
        findViewById(R.id.coin_center_close_iv).setOnClickListener(v -> finish());
        findViewById(R.id.coin_center_info_iv).setOnClickListener(
                v -> CoinCenterDialogs.showCoinInstructionDialog(this));

        CoinCenterManager manager = CoinCenterManager.getInstance();
        RecyclerView redeemList = findViewById(R.id.coin_center_redeem_rv);
        redeemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        redeemAdapter = new RedeemAdapter(manager.getRedeemItems());
        redeemAdapter.setOnRedeemClickListener(this::redeem);
        redeemList.setAdapter(redeemAdapter);

        RecyclerView earnList = findViewById(R.id.coin_center_earn_rv);
        earnList.setLayoutManager(new LinearLayoutManager(this));
        EarnCoinsAdapter earnAdapter = new EarnCoinsAdapter(manager.getEarnItems());
        earnAdapter.setOnEarnClickListener((type, pos) -> {
            if ("reward_video".equals(type)) {
                CoinCenterDialogs.showRewardEarnDialog(this, "coin_center", true);
            }
        });
        earnList.setAdapter(earnAdapter);

        manager.addListener(this);
        if (manager.shouldShowWhatsNew()) {
            manager.dismissWhatsNew();
            CoinCenterDialogs.showCoinInstructionDialog(this);
        }
        refresh();
    }

    private void redeem(String type) {
        CoinCenterDialogs.showRemoveAdDialog(this, type, new CoinCenterDialogs.PurchaseCallback() {
            @Override
            public void onPurchased(String id) {
                sevenDayPending = "AdFree_7days".equals(id);
            }

            @Override
            public void onInsufficient(String id) {
                sevenDayPending = false;
            }
        });
    }

    private void refresh() {
        CoinCenterManager manager = CoinCenterManager.getInstance();
        balanceText.setText(String.valueOf(manager.getAllCoins()));
        adFreeText.setVisibility(manager.isAdFreeActive() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCoinsAdded(int allCoins, int addedCoins, boolean showAnimation) {
        refresh();
    }

    @Override
    public void onCoinsSpent(int allCoins) {
        if (sevenDayPending) {
            // The half price holds only for the first seven-day pass; later ones cost the full
            // price, so the list is rebuilt with the new price.
            sevenDayPending = false;
            CoinCenterManager.getInstance().markSevenDayRedeemed();
            redeemAdapter.setItems(CoinCenterManager.getInstance().getRedeemItems());
        }
        refresh();
        // The dialog grants the ad-free time right after spending, so the state is read again
        // once that has run.
        balanceText.post(this::refresh);
    }

    @Override
    protected void onDestroy() {
        CoinCenterManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
