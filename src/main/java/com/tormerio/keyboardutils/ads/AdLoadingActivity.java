/*
 * Shows a loading screen on the alert activity base for a configured time and then closes itself.
 * The timer is posted on the first resume and cleared on destroy.
 */
package com.tormerio.keyboardutils.ads;

import android.os.Bundle;
import android.os.Handler;

import com.tormerio.app.alerts.impl.AlertActivity;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.OtherResources;
import com.priledor.style.picscollage.AssetConfig;

/**
 * A Activity to present a loading screen while the
 * in ad loading.
 */
public class AdLoadingActivity extends AlertActivity {
    private Handler handler = new Handler();
    private boolean resumed = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OtherResources.layout.activity_ad_loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume schedules the finish, so coming back to the screen neither
        // restarts nor stacks the timer.
        if (!resumed) {
            resumed = true;
            // The delay is read from this config path, with 1000 ms passed alongside it.
            long time = AssetConfig.getInt(1000,
                    new String[]{"Application", "InterstitialAds", "FBShowInAds", "LoadingDurationMilliSeconds"});
            handler.postDelayed(this::finish, time);
        }
    }

    @Override
    protected void onPause() {
        // Zero animations make the screen disappear without an exit transition.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending finish so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        ActivityUtils.cleanUp(this);
    }
}
