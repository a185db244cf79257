/*
 * Runs the "watch a rewarded video to unlock" flow and keeps its statistics in a PreferenceStore.
 * When the coin center is enabled, the flow goes through CoinCenterDialogs. Otherwise a guide
 * dialog is built whose message and banner depend on tag, and whose button loads a rewarded ad
 * through VideoAdLoader. Ad callbacks set the static rewarded flag and record the success. Closing
 * the ad calls notifyRewardDone, which passes the reward to the caller. The flags and the current
 * ad request are static, so every dialog shown through this class shares them.
 */
package com.priledor.style.picscollage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Locale;

/**
 * 负责处理 RewardAd 弹窗
 * <p>
 * 管理解锁统计，并根据不同位置发送不同事件
 * {PREF_KEY}_show_count      当前这个位置展示的次数
 * {PREF_KEY}_unlock_click_count    unlock 点击量
 * {PREF_KEY}_unlock_success_count  unlock 成功量
 */
public class RewardManager {

    /**
     * In this class onReward is delivered at most once per unlock-button click, through
     * notifyRewardDone. onClose is only invoked from the coin-center branch.
     */
    public interface RewardCallback {
        void onReward();       // 激励回调，用来解锁内容
        void onClose();
    }

    private static final String TAG = RewardManager.class.getSimpleName();
    /**
     * Global key with no prefix that counts reward video displays across every placement.
     */
    private static final String REWARD_SUM_COUNT = "reward_sum_count";
    /**
     * Suffixes are appended to a key. The counters use from + unlockType with no separator, so
     * from "edit" and type "filter" give "editfilter_show_count". The unlock time uses the type
     * alone.
     */
    private static final String SUFFIX_SHOW_COUNT = "_show_count";
    private static final String SUFFIX_UNLOCK_CLICK_COUNT = "_unlock_click_count";
    private static final String SUFFIX_UNLOCK_SUCCESS_COUNT = "_unlock_success_count";
    private static final String SUFFIX_UNLOCK_TIME = "_unlock_time";

    /**
     * Set by onRewarded or onAdClicked for the current attempt and reset on each button click.
     * onAdClosed reads it to decide whether to deliver the reward.
     */
    private static boolean rewarded;
    /**
     * Reset on each button click and set by notifyRewardDone, so callback.onReward fires at most
     * once per attempt even if onAdClosed arrives more than once.
     */
    private static boolean rewardDone = false;
    /**
     * Created when the class is first loaded, so BaseApplication's context must already be
     * available at that moment.
     */
    private static PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.getContext(), "RewardVideoAdDialog");
    /**
     * The ad request in flight. The button creates it, and the close button or a load failure
     * releases it and sets it back to null.
     */
    private static RewardedAdRequest rewardedAd;

    public static void showRewardDialog(final Context context, final RewardCallback callback,
                                        final String unlockType, final String tag, final String from) {
        // Same as the full overload with no store preview and no channel id.
        showRewardDialog(context, callback, unlockType, tag, from, null);
    }

    public static void showRewardDialog(final Context context, final RewardCallback callback,
                                        final String unlockType, final String tag, final String from, String storePreview) {
        // Same as the full overload with no channel id; channelId is only used by the coin-center
        // branch.
        showRewardDialog(context, callback, unlockType, tag, from, storePreview, null);
    }

    public static void showRewardDialog(final Context context, final RewardCallback callback,
                                        final String unlockType, final String tag, final String from, String storePreview, String channelId) {
        // Warms Glide's cache for the preview so the later into(topImage) call, or the coin-center
        // dialog, can show it sooner.
        if (!TextUtils.isEmpty(storePreview)) {
            Glide.with(context).load(storePreview).preload();
        }


      // With the coin center on, the guide dialog below is skipped entirely. The caller's callback
      // is wrapped so the unlock time is stamped in onClose, not in onReward.
      if (CoinCenterManager.getInstance().isCoinCenterEnabled()){
            CoinCenterDialogs.showUnlockEffectsDialog(context, new RewardCallback(){

                @Override
                public void onReward() {
                      if (callback != null) {
                          callback.onReward();
                      }
                }

                @Override
                public void onClose() {
                    recordUnlock(unlockType);
                    if (callback != null) {
                        callback.onClose();
                    }
                }

            }, storePreview,tag, unlockType, channelId);


        } else {
            // Built as non-cancelable, so only the close button, the skip-ad path or a successful
            // load dismisses it.
            ChoiceAlertDialog.AlertBuilder builder = new ChoiceAlertDialog.AlertBuilder(context,
                    AppResources2.Styles.AppCompactTransparentDialogStyle);
            View root = LayoutInflater.from(context).inflate(AppResources2.Layouts.dialog_live_sticker_reward_ad_guide, null);
            builder.setView(root)
                    .setCancelable(false);

            final ChoiceAlertDialog dialog = builder.create();




            final ImageView topImage = (ImageView) root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_top_image_view);
            final PercentRelativeLayout centerContainer = (PercentRelativeLayout) root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_center_container);
            // The view was inflated with a null parent, so it has no layout params of its own; it
            // is given full width and wrapped height here.
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final TextView messageView = (TextView) root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_message_tv);
            // Default message; it stays in place for tags that match none of the branches below.
            messageView.setText(context.getString(AppResources2.StringRes.live_sticker_reward_ad_dialog_message));

            final View button = root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_button);
            final TextView innerButton = (TextView)root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_inner_button);
            final LinearLayout progressBar = (LinearLayout) root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_progress_bar);
            final LottieAnimationView lottieView = (LottieAnimationView) root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_lottieview);
            final ImageView closeButton = (ImageView) root.findViewById(AppResources2.IdRes.dialog_live_sticker_reward_ad_close_iv);
            button.setBackgroundDrawable(ButtonDrawables.createRippleFill(context.getResources().getColor(AppResources2.ColorRes.color_accent_primary), ScreenUtils2.dpToPx(40.0f)));

            // Locale language code used as the last key of the AssetConfig path; it falls back to
            // "en" when empty.
            String language = Locale.getDefault().getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = "en";
            }
            // Non-empty tags other than "sticker" go to this branch. A null or empty tag, or
            // "sticker", goes to the else branch.
            if (!TextUtils.isEmpty(tag) && !"sticker".equals(tag)) {
                if (tag.equals("filter")) {
                    // The sentinel "empty" is passed as the default. If it comes back, the lookup
                    // is retried under "en" with the formatted string resource as the default. If
                    // the result is still empty, the plain resource is used.
                    String alertText = AssetConfig.getString("empty",
                            new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "filter", language});
                    if (TextUtils.equals(alertText, "empty")) {
                        language = "en";
                        alertText = BaseApplication.getContext().getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "filter");
                        alertText = AssetConfig.getString(alertText,
                                new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "filter", language});
                    }


                    if (TextUtils.isEmpty(alertText)) {
                        alertText = context.getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "filter");
                    }

                    final Drawable drawable = context.getResources().getDrawable(AppResources2.DrawableRes.reward_video_filter_banner);
                    ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    // The banner is scaled to 82.1% of the screen width while keeping its aspect
                    // ratio. For example, a 1080 px screen gives dstWidth 886, and a 600×300
                    // drawable then gets a height of 300/600×886 = 443.
                    int dstWidth = (int) (ScreenUtils2.screenWidth * 0.821);
                    layoutParams.height = (int) (drawableHeight * 1.0f / drawableWidth * dstWidth);
                    layoutParams.width = dstWidth;
                    topImage.setLayoutParams(layoutParams);
                    // The built-in banner is only set when there is no preview; otherwise Glide
                    // fills topImage further down.
                    if (storePreview == null)
                       topImage.setImageDrawable(drawable);
                    centerContainer.setBackgroundResource(AppResources2.DrawableRes.reward_video_bg);
                    messageView.setText(alertText);
                    messageView.setTextColor(context.getResources().getColor(AppResources2.ColorRes.black_100_transparent));
                } else if (tag.equals("livesticker")) {
                    // Same lookup chain as the filter branch, using the livesticker key and "live
                    // sticker" as the format argument.
                    String alertText = AssetConfig.getString("empty",
                            new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "livesticker", language});
                    if (TextUtils.equals(alertText, "empty")) {
                        language = "en";
                        alertText = BaseApplication.getContext().getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "live sticker");
                        alertText = AssetConfig.getString(alertText,
                                new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "livesticker", language});
                    }

                    if (TextUtils.isEmpty(alertText)) {
                        alertText = context.getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "live sticker");
                    }

                    final Drawable drawable = context.getResources().getDrawable(AppResources2.DrawableRes.reward_video_livesticker_banner);
                    ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                    int drawableHeight = drawable.getIntrinsicHeight();
                    int drawableWidth = drawable.getIntrinsicWidth();
                    int dstWidth = (int) (ScreenUtils2.screenWidth * 0.821);
                    layoutParams.height = (int) (drawableHeight * 1.0f / drawableWidth * dstWidth);
                    layoutParams.width = dstWidth;
                    topImage.setLayoutParams(layoutParams);
                    if (storePreview == null)
                      topImage.setImageDrawable(drawable);
                    centerContainer.setBackgroundResource(AppResources2.DrawableRes.reward_video_bg);
                    messageView.setText(alertText);
                    messageView.setTextColor(context.getResources().getColor(AppResources2.ColorRes.black_100_transparent));
                } else if (tag.equals("hairdye")) {
                    // Same lookup chain with "hair color"; the image view keeps its layout size
                    // here instead of being rescaled.
                    String alertText = AssetConfig.getString("empty",
                            new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "hairdye", language});
                    if (TextUtils.equals(alertText, "empty")) {
                        language = "en";
                        alertText = BaseApplication.getContext().getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "hair color");
                        alertText = AssetConfig.getString(alertText,
                                new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "hairdye", language});
                    }

                    if (TextUtils.isEmpty(alertText)) {
                        alertText = context.getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "hair color");
                    }
                    if (storePreview == null)
                           topImage.setImageResource(AppResources2.DrawableRes.reward_video_hair_banner);
                    centerContainer.setBackgroundResource(AppResources2.DrawableRes.reward_video_bg);
                    messageView.setText(alertText);
                    messageView.setTextColor(context.getResources().getColor(AppResources2.ColorRes.black_100_transparent));
                } else if (tag.equals("makeup")) {
                    String alertText = AssetConfig.getString("empty",
                            new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "makeup", language});
                    if (TextUtils.equals(alertText, "empty")) {
                        language = "en";
                        alertText = BaseApplication.getContext().getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "makeup");
                        alertText = AssetConfig.getString(alertText,
                                new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "makeup", language});
                    }

                    if (TextUtils.isEmpty(alertText)) {
                        alertText = context.getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "makeup");
                    }

                    // Makeup uses a square image: both sides are 82.1% of the screen width, e.g.
                    // 886×886 on a 1080 px screen.
                    ViewGroup.LayoutParams layoutParams = topImage.getLayoutParams();
                    layoutParams.width = (int) (ScreenUtils2.screenWidth * 0.821);
                    layoutParams.height = layoutParams.width;
                    topImage.setLayoutParams(layoutParams);
                    if (storePreview == null)
                           topImage.setImageResource(AppResources2.DrawableRes.rewardad_dialog_bg);
                    centerContainer.setBackgroundResource(AppResources2.DrawableRes.reward_video_bg);
                    messageView.setText(alertText);
                    messageView.setTextColor(context.getResources().getColor(AppResources2.ColorRes.black_100_transparent));
                }
                // Set for every tag in this branch, including tags that matched none of the four
                // cases.
                innerButton.setText(context.getString(AppResources2.StringRes.daily_recommend_dialog_button_text));

            } else {
                if ("sticker".equals(tag)) {
                    String alertText = AssetConfig.getString("empty",
                            new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "sticker", language});
                    if (TextUtils.equals(alertText, "empty")) {
                        language = "en";
                        alertText = BaseApplication.getContext().getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "sticker");

                        alertText = AssetConfig.getString(alertText,
                                new String[]{"Application", "RewardVideo", "rewardVideoAlertText", "sticker", language});
                    }

                    if (TextUtils.isEmpty(alertText)) {
                        alertText = context.getString(AppResources2.StringRes.reward_unlock_video_dialog_message, "sticker");
                    }
                    if (storePreview == null)
                           topImage.setImageResource(AppResources2.DrawableRes.ic_live_sticker_model_girl);
                    innerButton.setText(context.getString(AppResources2.StringRes.daily_recommend_dialog_button_text));
                    centerContainer.setBackgroundResource(AppResources2.DrawableRes.reward_video_bg);
                    messageView.setText(alertText);
                    messageView.setTextColor(context.getResources().getColor(AppResources2.ColorRes.black_100_transparent));
                } else {
                    // Reached only for a null or empty tag. The message keeps its default, and the
                    // model image is set even when a preview was given; Glide then replaces it
                    // below.
                    topImage.setImageResource(AppResources2.DrawableRes.ic_live_sticker_model_girl);
                }
            }

            // Closing the dialog also releases any ad request the button started and clears the
            // shared reference.
            closeButton.setOnClickListener(v -> {
                DialogUtils.dismiss(dialog);
                 if (rewardedAd != null) {
                     rewardedAd.release();
                 }
                 rewardedAd = null;
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d(TAG, "start load ad!");
                    // Clears the once-only guard so this attempt can deliver its own reward.
                    rewardDone = false;
                    innerButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    lottieView.setAnimation("lottie/daily_recommend/rotate_anim.json");
                    lottieView.setRepeatCount(100);
                    lottieView.setRepeatMode(ValueAnimator.RESTART);
                    lottieView.playAnimation();
                    // Disabled until onAdFinished reports an error, so a second tap cannot start a
                    // parallel load.
                    button.setClickable(false);
                    rewardedAd = VideoAdLoader.getInstance().createRewardedAd(AdPlacement.forName("reward_video"));
                    rewardedAd.setTimeout(10000);
                    AdEventLogger.logRequest("reward_video");
                    // Cleared before loading so a reward from an earlier attempt cannot unlock
                    // this one.
                    rewarded = false;


                    rewardedAd.load(1, new RewardedAdRequest.RewardedAdListener() {
                        @Override
                        public void onAdReceived(RewardedAdRequest ad, List<BaseRewardedAd> list) {
                            Logger.d(TAG, "onAdReceived list size: " + list.size());
                            // Only the first ad in the list is used; an empty list does nothing
                            // here.
                            if (!list.isEmpty()) {
                                BaseRewardedAd baseRewardedAd = list.get(0);
                                if (baseRewardedAd != null) {
                                    // The callback is attached before show() so that display,
                                    // reward and close events from this ad are not missed.
                                    baseRewardedAd.setAdCallback(new BaseRewardedAd.AdCallback() {
                                        @Override
                                        public void onRewarded(int i) {
                                            Logger.d(TAG, "onRewarded i: " + i);
                                            // Either onRewarded or onAdClicked may come first; the
                                            // flag makes sure recordUnlockSuccess runs only once
                                            // per attempt.
                                            if (!isRewarded()) {
                                                rewarded = true;
                                                RewardManager.recordUnlockSuccess(unlockType, from, tag);
                                            }
                                            AdStatsTracker.getInstance().track(AdPlacement.forName("reward_video"), 3);
                                        }

                                        @Override
                                        public void onAdFailed(RequestError acbError) {
                                            RewardManager.handleLoadFailure();
                                            TrackerEventLogger.log("reward_video_request_failed");
                                        }

                                        @Override
                                        public void onAdClicked() {
                                            Logger.d(TAG, "onAdClicked");
                                            if (!isRewarded()) {
                                                rewarded = true;
                                                RewardManager.recordUnlockSuccess(unlockType, from, tag);
                                            }

                                        }

                                        @Override
                                        public void onAdClosed() {
                                            Logger.d(TAG, "onAdClosed");
                                            // The reward is delivered only on close, and only if
                                            // onRewarded or onAdClicked marked it earlier.
                                            baseRewardedAd.release();
                                            AdStatsTracker.getInstance().track(AdPlacement.forName("reward_video"), 3);
                                            if (isRewarded()) {
                                                RewardManager.notifyRewardDone(callback);
                                            }
                                        }

                                        @Override
                                        public void onAdDisplayed() {
                                            Logger.d(TAG, "onAdDisplay");
                                            {
                                                // The logged count is the stored sum plus one, taken
                                                // before the increment. The first display ever logs
                                                // "1" and then stores 1.
                                                AdEventLogger.logShow("reward_video");
                                                // Add reward sum count
                                                TrackerEventLogger.log("reward_video_show_most_count",
                                                        "count", String.valueOf(getRewardSumCount() + 1));
                                                incrementRewardSumCount();
                                            }
                                            RewardEventManager.getInstance().onRewardVideoShown("effects");
                                        }
                                    });
                                    // When ads are to be skipped, the ad is released and the
                                    // dialog closed without showing it. No reward is granted on
                                    // this path.
                                    if (AdManager.shouldSkipAd(BaseApplication.getContext())) {
                                        baseRewardedAd.release();
                                        AdStatsTracker.getInstance().track(AdPlacement.forName("reward_video"), 3);
                                        DialogUtils.dismiss(dialog);
                                    } else {
                                        // The cast needs the context passed to showRewardDialog to
                                        // be an Activity on this path.
                                        VideoAdLoader.getInstance().prepareShow(baseRewardedAd, "");
                                        baseRewardedAd.show((Activity) context, "");
                                        AdStatsTracker.getInstance().track(AdPlacement.forName("reward_video"), 3);
                                    }
                                } else {
                                    RewardManager.handleLoadFailure();
                                    TrackerEventLogger.log("reward_video_request_failed");
                                }
                            }
                        }

                        @Override
                        public void onAdFinished(RewardedAdRequest rewardedAd2, RequestError acbError) {
                            // With an error, the button is restored (text shown, spinner stopped
                            // and hidden, clickable again) and the ad is released with a toast.
                            // Without one, the guide dialog is closed.
                            boolean hasError = acbError != null;
                            Logger.d(TAG, hasError ? "onAdFinished acbError: " + acbError.getMessage() : "onAdFinished no Error");
                            if (hasError) {
                                innerButton.setVisibility(View.VISIBLE);
                                lottieView.cancelAnimation();
                                progressBar.setVisibility(View.INVISIBLE);
                                button.setClickable(true);
                                RewardManager.handleLoadFailure();
                                TrackerEventLogger.log("reward_video_request_failed");
                            } else {
                                DialogUtils.dismiss(dialog);
                            }
                        }
                    });

                    // The counter is bumped before logging, so the logged count includes this
                    // click; a third click on the same key logs "3".
                    incrementUnlockClickCount(from + unlockType);
                    DailyRecommender.getInstance().onRewardResult(true);
                    TrackerEventLogger.log("reward_video_alert_unlock_click",
                            "from", from + "_" + tag,
                            "type", unlockType,
                            "count", String.valueOf(getUnlockClickCount(from + unlockType)),
                            "store_preview", TextUtils.isEmpty(storePreview) ? "no" : "yes"
                    );
                }
            });

            // The placeholder shows while the preview loads into the banner view, replacing
            // whatever image was set above.
            if (storePreview != null) {
                Glide.with(context).load(storePreview)
                        .apply(new RequestOptions().placeholder(AppResources2.DrawableRes.rewardad_dialog_bg))
                        .into(topImage);
            }
            DialogUtils.show(dialog);
            // Incremented after showing and before logging, so the first display for a key logs
            // "1".
            RewardManager.incrementShowCount(from + unlockType);
            TrackerEventLogger.log("reward_video_alert_show",
                    "from", from + "_" + tag,
                    "type", unlockType,
                    "count", String.valueOf(getShowCount(from + unlockType)),
                    "store_preview", TextUtils.isEmpty(storePreview) ? "no" : "yes"
            );
        }
    }


    /**
     * Only stamps the unlock time; the success counter and event are left untouched.
     */
    static void recordUnlock(String type) {
        setUnlockTime(type);
    }

    /**
     * Releases the current ad request and shows the load-failed toast.
     */
    static void handleLoadFailure() {
        onLoadFailed();
    }

    static boolean isRewarded() {
        return rewarded;
    }

    /**
     * Stamps the unlock time under the type alone, but counts successes under from + type, then
     * logs the new count.
     */
    private static void recordUnlockSuccess(String type, String from, String tag) {
        setUnlockTime(type);
        incrementUnlockSuccessCount(from + type);
        TrackerEventLogger.log("reward_video_unlock_succeed",
                "from", from + "_" + tag,
                "type", type,
                "count", String.valueOf(getUnlockSuccessCount(from + type))
        );
    }

    private static void onLoadFailed() {
        releaseRewardedAd();
        showLoadFailedToast();
    }

    private static void showLoadFailedToast() {
        ToastUtil.show(AppResources2.StringRes.daily_recommend_load_failed);
    }

    private static void releaseRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.release();
        }
        rewardedAd = null;
    }

    /**
     * A null callback is ignored and leaves rewardDone unset. Otherwise the toast and onReward
     * happen at most once until the next button click.
     */
    private static void notifyRewardDone(RewardCallback callback) {
        if (callback != null && !rewardDone) {
            rewardDone = true;
            showUnlockSuccessToast();
            callback.onReward();
        }
    }

    private static void showUnlockSuccessToast() {
        ToastUtil.show(AppResources2.StringRes.reward_unlock_video_success_toast);
    }

    /**
     * Each counter is a read-then-write of an int that starts at 0 when the key is absent.
     */
    private static void incrementShowCount(String tag) {
        prefs.putInt(tag + SUFFIX_SHOW_COUNT, getShowCount(tag) + 1);
    }

    private static int getShowCount(String tag) {
        return prefs.getInt(tag + SUFFIX_SHOW_COUNT, 0);
    }

    private static void incrementUnlockClickCount(String tag) {
        prefs.putInt(tag + SUFFIX_UNLOCK_CLICK_COUNT, getUnlockClickCount(tag) + 1);
    }

    private static int getUnlockClickCount(String tag) {
        return prefs.getInt(tag + SUFFIX_UNLOCK_CLICK_COUNT, 0);
    }

    private static void incrementUnlockSuccessCount(String tag) {
        prefs.putInt(tag + SUFFIX_UNLOCK_SUCCESS_COUNT, getUnlockSuccessCount(tag) + 1);
    }

    private static int getUnlockSuccessCount(String tag) {
        return prefs.getInt(tag + SUFFIX_UNLOCK_SUCCESS_COUNT, 0);
    }

    private static void setUnlockTime(String tag) {
        // Stores the current wall-clock time in milliseconds; nothing in this class removes it
        // once written.
        prefs.putLong(tag + SUFFIX_UNLOCK_TIME, System.currentTimeMillis());
    }

    private static long getUnlockTime(String tag) {
        return prefs.getLong(tag + SUFFIX_UNLOCK_TIME, 0L);
    }

    public static boolean isUnlockable(String tag) {
        // True only while the type has never been stamped (time still 0) and RewardEventManager
        // does not report everything unlocked. Once recordUnlock or recordUnlockSuccess runs for
        // the type, this stays false.
        return getUnlockTime(tag) == 0L && !RewardEventManager.getInstance().isAllUnlocked();
    }

    private static int getRewardSumCount() {
        return prefs.getInt(REWARD_SUM_COUNT, 0);
    }

    /**
     * Also called from onAdDisplayed, right after logging the pre-increment value plus one.
     */
    public static void incrementRewardSumCount() {
        prefs.putInt(REWARD_SUM_COUNT, getRewardSumCount() + 1);
    }


}
