package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for reward-video ads of one placement. load() asks the ad networks for up to count
 * ads; the listener hears onAdReceived with the ads that came back, then onAdFinished with null,
 * or onAdFinished with the error when none came. The networks are those of the placement's ad
 * config (PlacementAdRequest).
 */
public class RewardedAdRequest {
    public interface RewardedAdListener {
        void onAdReceived(RewardedAdRequest ad, List<BaseRewardedAd> ads);

        void onAdFinished(RewardedAdRequest ad, RequestError error);
    }

    private final String placement;
    private long timeoutMillis = 30 * 1000;
    private boolean released;

    public RewardedAdRequest(String placement) {
        this.placement = placement;
    }

    public void setTimeout(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void load(int count, RewardedAdListener listener) {
        PlacementAdRequest.load(placement, "reward", (ads, error) -> {
            if (released || listener == null) {
                return;
            }
            List<BaseRewardedAd> rewarded = new ArrayList<>();
            for (BaseAd ad : ads) {
                if (ad instanceof BaseRewardedAd && rewarded.size() < count) {
                    rewarded.add((BaseRewardedAd) ad);
                }
            }
            if (!rewarded.isEmpty()) {
                listener.onAdReceived(this, rewarded);
            }
            listener.onAdFinished(this, rewarded.isEmpty() ? error : null);
        });
    }

    /** Stops callbacks of a pending load. */
    public void release() {
        released = true;
    }

    @Override
    public String toString() {
        return "RewardedAdRequest{" + placement + ", timeout=" + timeoutMillis + "}";
    }
}
