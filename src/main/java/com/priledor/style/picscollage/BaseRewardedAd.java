package com.priledor.style.picscollage;

import android.app.Activity;

import java.util.Map;

/**
 * A loaded rewarded video. show(activity, uiTag) plays it through the network (each network
 * overrides show or showAd); the network reports back through onOpened, onRewarded, onClicked,
 * onClosed and onError (or the notifyVideo* calls), which reach the callers' callbacks. The
 * callers use three callback kinds (AdCallback, AdListener, ShowCallback); each one set is told.
 * The reward is given once per ad: grantReward() (or showAd() without an activity) gives it when
 * the video has not, later calls do nothing.
 */
public abstract class BaseRewardedAd extends BaseAd {

    public interface AdCallback {
        default void onAdDisplayed() {
        }

        default void onRewarded(int amount) {
        }

        default void onAdClicked() {
        }

        default void onAdClosed() {
        }

        default void onAdFailed(RequestError error) {
        }
    }

    public interface AdListener {
        default void onAdLoaded() {
        }

        default void onAdShown() {
        }

        default void onRewardEarned(int amount) {
        }

        default void onAdClosed() {
        }

        default void onAdFailed(RequestError error) {
        }
    }

    public interface ShowCallback {
        default void onAdShown() {
        }

        default void onVideoRewardEarned(int amount) {
        }

        default void onRewardEarned() {
        }

        default void onAdClosed() {
        }

        default void onAdFailed(RequestError error) {
        }
    }

    private AdCallback adCallback;
    private AdListener adListener;
    private ShowCallback showCallback;
    private boolean rewardGranted;

    public BaseRewardedAd(AdContext config) {
        super(config);
    }

    public AdContext getAdContext() {
        return getConfig();
    }

    @Override
    public boolean canShow(Object uiContext) {
        return !isExpired();
    }

    @Override
    public String getAdType() {
        return "rewardedvideo";
    }

    public void setAdCallback(AdCallback callback) {
        this.adCallback = callback;
    }

    public void setListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setShowCallback(ShowCallback callback) {
        this.showCallback = callback;
    }

    public void show(Activity activity, String uiTag) {
        setUiTag(uiTag);
        show(activity);
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    /**
     * Plays the video in the activity; each network does it its own way.
     */
    public void showAd(Activity activity) {
        AdLogger.w("BaseRewardedAd", getVendor() + " cannot show");
        notifyVideoDisplayFailed(AdErrorFactory.create(9, "show not supported"));
    }

    /**
     * Without an activity no video plays: the reward is given as for a watched video.
     */
    public void showAd() {
        grantReward();
    }

    /**
     * Gives the reward of this ad unless it was given already.
     */
    public void grantReward() {
        if (rewardGranted) {
            return;
        }
        rewardGranted = true;
        if (adCallback != null) {
            adCallback.onRewarded(1);
        }
        if (adListener != null) {
            adListener.onRewardEarned(1);
        }
        if (showCallback != null) {
            showCallback.onVideoRewardEarned(1);
            showCallback.onRewardEarned();
        }
    }

    // ---- reports of the network ----

    protected void onOpened() {
        notifyVideoDisplayed();
    }

    public void onRewarded() {
        notifyVideoRewarded();
    }

    protected void onClicked() {
        notifyVideoClicked();
    }

    protected void onClosed() {
        notifyVideoClosed();
    }

    protected void onError(RequestError error) {
        notifyVideoDisplayFailed(error);
    }

    protected void notifyVideoDisplayed() {
        recordImpression();
        if (adCallback != null) {
            adCallback.onAdDisplayed();
        }
        if (adListener != null) {
            adListener.onAdShown();
        }
        if (showCallback != null) {
            showCallback.onAdShown();
        }
    }

    protected void notifyVideoRewarded() {
        grantReward();
    }

    protected void notifyVideoClicked() {
        Map<String, String> parameters = AdEventTracker.buildParams(getConfig());
        parameters.put("ui_tag", uiTag);
        AdEventTracker.logEvent("ad_click", parameters, 1);
        if (adCallback != null) {
            adCallback.onAdClicked();
        }
    }

    protected void notifyVideoClosed() {
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
        if (adListener != null) {
            adListener.onAdClosed();
        }
        if (showCallback != null) {
            showCallback.onAdClosed();
        }
    }

    protected void notifyVideoDisplayFailed(RequestError error) {
        if (adCallback != null) {
            adCallback.onAdFailed(error);
        }
        if (adListener != null) {
            adListener.onAdFailed(error);
        }
        if (showCallback != null) {
            showCallback.onAdFailed(error);
        }
    }

    protected void destroyAds() {
    }

    @Override
    public void release() {
        adCallback = null;
        adListener = null;
        showCallback = null;
        super.release();
        destroyAds();
    }
}
