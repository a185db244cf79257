package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * A request for reward-video ads of one placement. load() asks the ad networks for up to count
 * ads; the listener hears onAdReceived with the ads that came back, then onAdFinished with null,
 * or onAdFinished with the error when none came. No reward-video network is linked into this
 * build, so every load ends in the networks' no-fill error (code 1001).
 */
public class RewardedAd2 {
    public interface RewardedAdListener {
        void onAdReceived(RewardedAd2 ad, List<BaseRewardedAd> ads);

        void onAdFinished(RewardedAd2 ad, AdError2 error);
    }

    public static final int ERROR_NO_FILL = 1001;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String placement;
    private long timeoutMillis = 30 * 1000;
    private boolean released;

    public RewardedAd2(String placement) {
        this.placement = placement;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void load(int count, RewardedAdListener listener) {
        mainHandler.post(() -> {
            if (!released && listener != null) {
                listener.onAdFinished(this, new AdError2(ERROR_NO_FILL, "No fill"));
            }
        });
    }

    /** Stops callbacks of a pending load. */
    public void release() {
        released = true;
    }

    @Override
    public String toString() {
        return "RewardedAd2{" + placement + ", timeout=" + timeoutMillis + "}";
    }
}
