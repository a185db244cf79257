/*
 * Builds the coin-center popups and a coin-fly overlay animation. Each dialog inflates a layout
 * into a ChoiceAlertDialog with the same style, wires its close and action buttons, shows it
 * through DialogUtils and then sizes its window to 82% of the screen width on a transparent
 * background. The spending paths (unlocking effects, redeeming ad-free periods) compare the
 * CoinCenterManager balance against a price, spend on success and otherwise open the
 * insufficient-coins dialog. That dialog and the reward-earn dialog load one rewarded ad, and the
 * static rewardEarned flag carries a reward from the ad's show callback to its close callback,
 * where coins are credited and the reward-earn dialog is opened again. playCoinFlyAnimation adds
 * temporary views directly to a WindowManager, moves them onto a target view, pulses that view
 * once per coin through three static flags, and removes each view when its animator ends.
 */
package com.priledor.style.picscollage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tormerio.feature.common.RoundCornerImageView;

import java.util.List;
import java.util.Locale;

/**
 * Every member is static and the class keeps no instance state; its only mutable fields are the
 * three trail flags used by playCoinFlyAnimation and the rewardEarned flag shared by both ad
 * dialogs.
 */
public class CoinCenterDialogs {
    /**
     * Shows the informational coin dialog, which has no coin logic: the close icon and the bottom
     * button both just dismiss it, and showing it logs an analytics event.
     */
    public static void showCoinInstructionDialog(Context context) {

        ChoiceAlertDialog.AlertBuilder alertBuilder = new ChoiceAlertDialog.AlertBuilder(context, AppResources2.Styles.CoinCenterDialogStyle);
        View alertView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.dialog_coin_center_whats_new, null);
        // With cancelable set to false, back presses and outside touches do not close the dialog,
        // so the only ways out are the wired buttons; the same holds for every dialog built in
        // this class.
        alertBuilder.setView(alertView).setCancelable(false);
        ChoiceAlertDialog dialog = alertBuilder.create();

        //initial close button
        ImageView closeBtn = alertView.findViewById(AppResources2.IdRes.close_btn);
        // One listener instance is shared by the close icon and the bottom text button, so both
        // behave exactly the same.
        View.OnClickListener closeAction = (view -> DialogUtils.dismiss(dialog));
        closeBtn.setOnClickListener(closeAction);
        TextView btnTv = alertView.findViewById(AppResources2.IdRes.btn_tv);
        btnTv.setOnClickListener(closeAction);

        // The window attributes are changed after show, when the dialog's window has been set up;
        // the null check guards the case where no window exists.
        DialogUtils.show(dialog);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The width is a fraction of the screen width truncated to int, for example 1080 px *
            // 0.82 = 885.6, which becomes 885 px; the height follows the content.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The user_type parameter is "new_user" when ListUtils.isSameRegion() returns true and
        // "old_user" otherwise.
        String userType = ListUtils.isSameRegion() ? "new_user" : "old_user";
        CameraAnalytics.log("coin_instruction_alert_showed", "user_type", userType);
    }

    /**
     * Offers an effect unlock for coins. The header image is loaded from url behind a pulsing
     * placeholder. Tapping the cost button either spends the price and plays a staged animation
     * that swaps the cost button for the download button, or opens the insufficient-coins dialog.
     * The download button then calls callback.onReward and closes the dialog. callback may be
     * null.
     */
    public static void showUnlockEffectsDialog(Context context, RewardManager.RewardCallback callback, String url, String placementSource, String rewardPlacement, String effectID) {
        ChoiceAlertDialog.AlertBuilder alertBuilder = new ChoiceAlertDialog.AlertBuilder(context, AppResources2.Styles.CoinCenterDialogStyle);
        View alertView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.dialog_coin_center_unlock_effects, null);
        alertBuilder.setView(alertView).setCancelable(false);
        ChoiceAlertDialog dialog = alertBuilder.create();

        //initial close button
        ImageView closeBtn = alertView.findViewById(AppResources2.IdRes.close_btn);
        View.OnClickListener closeAction = (view -> DialogUtils.dismiss(dialog));
        closeBtn.setOnClickListener(closeAction);

        TextView costTv = alertView.findViewById(AppResources2.IdRes.btn_cost_tv);
        // The price is read once when the dialog is built; the click handler reads it again from
        // CoinCenterManager for the balance check and for spending.
        costTv.setText(String.valueOf(CoinCenterManager.getInstance().getUnlockEffectsPrice()));

        TextView downloadBtn = alertView.findViewById(AppResources2.IdRes.download_btn);
        // The download button is revealed by the success animation below; tapping it fires
        // onReward before dismissing, and it logs after the dismissal.
        downloadBtn.setOnClickListener(view -> {
            if (callback != null) {
                callback.onReward();
            }

            DialogUtils.dismiss(dialog);
            CoinCenterTracker.logRedeemEffectsAlertDownload();
        });

        RoundCornerImageView headerIv = alertView.findViewById(AppResources2.IdRes.header_iv);
        ImageView loadingIv = alertView.findViewById(AppResources2.IdRes.header_loading_iv);
        // Placeholder pulse: alpha goes 1 → 0 → 1 every 3 s and restarts forever until
        // onResourceReady below cancels it or the dialog's views leave the window.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f, 1f);
        valueAnimator.setDuration(3000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(animation -> loadingIv.setAlpha((float) animation.getAnimatedValue()));
        valueAnimator.start();
        alertView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                valueAnimator.cancel();
            }
        });

        SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                headerIv.setImageDrawable(resource);

                valueAnimator.cancel();
                loadingIv.setVisibility(View.GONE);
            }
        };
        // Glide.with(context) ties the request to the lifecycle of that context; the target swaps
        // in the loaded drawable and stops the placeholder pulse.
        Glide.with(context).load(url).into(simpleTarget);

        LinearLayout costBtnLl = alertView.findViewById(AppResources2.IdRes.cost_btn_ll);
        ProgressBar progressBar = alertView.findViewById(AppResources2.IdRes.coin_center_progressbar);
        ImageView tickIv = alertView.findViewById(AppResources2.IdRes.tick_iv);

        // The tracker event is logged on every tap, before the balance check, so failed attempts
        // are counted too.
        costBtnLl.setOnClickListener(view -> {
            CoinCenterTracker.logRedeemEffectsAlertGet();
            // check the coins for player
            if (CoinCenterManager.getInstance().getAllCoins() - CoinCenterManager.getInstance().getUnlockEffectsPrice() >= 0) {
                if (callback != null) {
                    // On a successful purchase the callback receives onClose, not onReward;
                    // onReward is sent only when the download button is tapped later.
                    callback.onClose();
                }

                // Fades the cost button from alpha 1 to 0, then sets it to GONE so it no longer
                // takes up layout space.
                ValueAnimator costBtnAnimator = ValueAnimator.ofFloat(1f, 0f);
                costBtnAnimator.addUpdateListener(animation -> {
                    costBtnLl.setAlpha((float) animation.getAnimatedValue());
                });
                costBtnAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        costBtnLl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

                // The five keyframes split the run into four equal steps of interpolated progress,
                // so the progress bar fades in, holds at full alpha through the middle half, and
                // fades out. It is VISIBLE only while the animator runs and becomes INVISIBLE at
                // the end, keeping its space.
                ValueAnimator progressBarAnimator = ValueAnimator.ofFloat(0f, 1.0f, 1f, 1f, 0f);
                progressBarAnimator.addUpdateListener(animation -> {
                    progressBar.setAlpha((float) animation.getAnimatedValue());
                });
                progressBarAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

                // Grows the tick from scale 0 to 1; it becomes visible only when the animator
                // actually starts, after its delay, so it does not show at scale 1 before that.
                ValueAnimator tickValueAnimator = ValueAnimator.ofFloat(0f, 1f);
                tickValueAnimator.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    tickIv.setScaleX(value);
                    tickIv.setScaleY(value);
                });
                tickValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        tickIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                // Fades the download button in from alpha 0; it becomes VISIBLE at start, so it
                // stays hidden until its delay has passed.
                ValueAnimator jumpValueAnimator = ValueAnimator.ofFloat(0f, 1f);
                jumpValueAnimator.addUpdateListener(animation -> {
                    downloadBtn.setAlpha((float) animation.getAnimatedValue());
                });
                jumpValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        downloadBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                // Small bounce: the scale goes 1 → 1.05 → 1 on both axes, about the view's default
                // pivot.
                ValueAnimator jumpValueAnimator2 = ValueAnimator.ofFloat(1.0f, 1.05f, 1f);
                jumpValueAnimator2.addUpdateListener(animation -> {
                    float value = (float) animation.getAnimatedValue();
                    downloadBtn.setScaleX(value);
                    downloadBtn.setScaleY(value);
                });
                // Timeline from the tap: cost fade 200–500 ms, progress 400–1400 ms, tick
                // 1400–1700 ms, download fade 1900–2200 ms, bounce 2100–2600 ms. The bounce
                // overlaps the last 100 ms of the fade. Changing one delay without the others
                // breaks this hand-off.
                costBtnAnimator.setStartDelay(200);
                costBtnAnimator.setDuration(300);
                costBtnAnimator.start();
                progressBarAnimator.setStartDelay(400);
                progressBarAnimator.setDuration(1000);
                progressBarAnimator.start();
                tickValueAnimator.setStartDelay(1400);
                tickValueAnimator.setDuration(300);
                tickValueAnimator.start();

                jumpValueAnimator.setStartDelay(1900);
                jumpValueAnimator.setDuration(300);
                jumpValueAnimator.start();

                jumpValueAnimator2.setStartDelay(2100);
                jumpValueAnimator2.setDuration(500);
                jumpValueAnimator2.start();
                // The coins are spent synchronously in the same click, right after the animators
                // are scheduled, so the balance drops long before the animation finishes.
                CoinCenterManager.getInstance().spendCoins(CoinCenterManager.getInstance().getUnlockEffectsPrice());
                CoinCenterTracker.logEffectsSucceed(placementSource, effectID, rewardPlacement);
            } else {
                // With too few coins the insufficient-coins dialog is opened with id
                // "unlock_effects" and addCoins false, and then this dialog is dismissed.
                showInsufficientCoinsDialog(context, "unlock_effects", false);
                DialogUtils.dismiss(dialog);
            }

        });

        DialogUtils.show(dialog);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The click event is logged after show is requested, whether or not the dialog actually
        // appeared.
        CoinCenterTracker.logRedeemEffectsClick();
    }

    /**
     * Lets the caller of showRemoveAdDialog know which redemption succeeded or failed the balance
     * check; both methods receive the dialogId that was passed in.
     */
    public interface PurchaseCallback {
        void onPurchased(String id);

        void onInsufficient(String id);
    }

    /**
     * Shows the redeem dialog for one of three ad-free products, chosen by dialogId. Price, title
     * and header come from that id. Tapping the cost button either buys the product and shows the
     * congratulations dialog or shows the insufficient-coins dialog, then always dismisses this
     * dialog. dialogId must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static void showRemoveAdDialog(Context context, String dialogId, PurchaseCallback purchaseCallback) {
        ChoiceAlertDialog.AlertBuilder alertBuilder = new ChoiceAlertDialog.AlertBuilder(context, AppResources2.Styles.CoinCenterDialogStyle);
        View alertView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.dialog_coin_center_remove_ad, null);
        alertBuilder.setView(alertView).setCancelable(false);
        ChoiceAlertDialog dialog = alertBuilder.create();

        //initial close button
        ImageView close_btn = alertView.findViewById(AppResources2.IdRes.close_btn);
        View.OnClickListener closeAction = (view -> DialogUtils.dismiss(dialog));
        close_btn.setOnClickListener(closeAction);

        TextView costBtnTv = alertView.findViewById(AppResources2.IdRes.btn_cost_tv);
        // getProductCost returns 0 for any id outside the three cases, so the cost text would read
        // "0".
        costBtnTv.setText(String.valueOf(getProductCost(dialogId)));

        TextView titleTv = alertView.findViewById(AppResources2.IdRes.title_tv);
        ImageView headerIv = alertView.findViewById(AppResources2.IdRes.header_iv);
        // For an id that matches no case, the title and header keep whatever the inflated layout
        // holds.
        switch (dialogId) {
            case "AdFree_7days":
                // The same format string is used for the 7- and 30-day products, filled with 7 or
                // 30; the forever product uses a separate string with no argument.
                titleTv.setText(String.format(Locale.ENGLISH, context.getString(AppResources2.StringRes.coin_center_redeem_remove_ad), 7));
                // Only the 7-day product switches header art, depending on
                // CoinCenterManager.isSevenDayRedeemed().
                if (CoinCenterManager.getInstance().isSevenDayRedeemed()) {
                    headerIv.setImageResource(AppResources2.DrawableRes.coin_center_redeem_dialog_seven);
                } else {
                    headerIv.setImageResource(AppResources2.DrawableRes.coin_center_redeem_dialog_seven_off);
                }

                break;
            case "AdFree_1month":
                titleTv.setText(String.format(Locale.ENGLISH, context.getString(AppResources2.StringRes.coin_center_redeem_remove_ad), 30));
                headerIv.setImageResource(AppResources2.DrawableRes.coin_center_redeem_dialog_thirty);
                break;
            case "AdFree_forever":
                titleTv.setText(context.getString(AppResources2.StringRes.coin_center_redeem_remove_ad_forever));
                headerIv.setImageResource(AppResources2.DrawableRes.coin_center_redeem_dialog_forever);
                break;
        }
        LinearLayout costBtnLl = alertView.findViewById(AppResources2.IdRes.cost_btn_ll);
        costBtnLl.setOnClickListener(view -> {
            CoinCenterTracker.logRedeemClick(dialogId);
            // check the coins for player
            if (CoinCenterManager.getInstance().getAllCoins() - getProductCost(dialogId) >= 0) {
                if (purchaseCallback != null) {
                    // The order is: callback first, then log success, spend the coins, record the
                    // ad-free redemption and open the congratulations dialog; the dismissal below
                    // runs after either branch.
                    purchaseCallback.onPurchased(dialogId);
                }
                CoinCenterTracker.logRedeemSucceed(dialogId);
                CoinCenterManager.getInstance().spendCoins(getProductCost(dialogId));
                CoinCenterManager.getInstance().applyAdFreeRedeem(dialogId);

                // dialog for congratulations
                showCongratulationsDialog(context);
            } else {
                if (purchaseCallback != null) {
                    purchaseCallback.onInsufficient(dialogId);
                }
                // addCoins is true here, which is passed on to onRewardVideoWatched if the user
                // later earns a reward from the insufficient-coins dialog.
                showInsufficientCoinsDialog(context, dialogId, true);
            }

            DialogUtils.dismiss(dialog);
        });

        DialogUtils.show(dialog);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Set by either reward callback of a rewarded ad and read and cleared in onAdClosed. It is
     * static, so both ad dialogs share it; a reward from one ad stays set until some onAdClosed
     * consumes it.
     */
    private static boolean rewardEarned = false;

    /**
     * Offers coins for watching a rewarded ad. The title shows the per-video coin amount. Tapping
     * the button swaps it for a spinner and loads one ad. When that ad closes after a reward, the
     * coins are credited and this same dialog opens again, so the user can keep watching in a
     * loop.
     */
    public static void showRewardEarnDialog(Context context, String placement, boolean isAddCoin) {
        CoinCenterTracker.logWatchMoreAdsAlert(placement);
        ChoiceAlertDialog.AlertBuilder alertBuilder = new ChoiceAlertDialog.AlertBuilder(context, AppResources2.Styles.CoinCenterDialogStyle);
        View alertView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.dialog_coin_center_reward_earn, null);
        alertBuilder.setView(alertView).setCancelable(false);
        ChoiceAlertDialog dialog = alertBuilder.create();

        // Stats for the "reward_video" placement are recorded as soon as the dialog is built,
        // before any tap.
        AdStatsTracker.getInstance().track(AdPlacement.of("reward_video"), 3);

        //initial close button
        ImageView close_btn = alertView.findViewById(AppResources2.IdRes.close_btn);
        View.OnClickListener closeAction = (view -> DialogUtils.dismiss(dialog));
        close_btn.setOnClickListener(closeAction);

        TextView titleTv = alertView.findViewById(AppResources2.IdRes.title_tv);
        titleTv.setText(String.format(Locale.ENGLISH, context.getString(AppResources2.StringRes.coin_center_dialog_reward_earn_title), CoinCenterManager.getInstance().getRewardVideoCoins()));

        LinearLayout loadingLl = alertView.findViewById(AppResources2.IdRes.loading_ll);
        LottieAnimationView lottieAnimationView = alertView.findViewById(AppResources2.IdRes.reward_ad_lottie_view);

        RelativeLayout btnRl = alertView.findViewById(AppResources2.IdRes.btn_rl);
        // Each tap starts a new ad request; the button is set INVISIBLE, keeping its space, while
        // the loading view is shown.
        btnRl.setOnClickListener(view -> {
            CoinCenterTracker.logWatchMoreAdsAlertClick(placement);

            loadingLl.setVisibility(View.VISIBLE);
            btnRl.setVisibility(View.INVISIBLE);
            lottieAnimationView.setAnimation("lottie/daily_recommend/rotate_anim.json");
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
            lottieAnimationView.playAnimation();

            RewardedAdRequest rewardedAd = AdManager.getInstance().createRewardedAd(AdPlacement.of("reward_video"));
            rewardedAd.setTimeout(10 * 1000);
            rewardedAd.load(1, new RewardedAdRequest.RewardedAdListener() {
                @Override
                public void onAdReceived(RewardedAdRequest rewardedAd, List<BaseRewardedAd> list) {
                    // Only the first ad of the list is used; an empty list restores the button and
                    // shows the load-failed toast.
                    if (!list.isEmpty()) {
                        BaseRewardedAd ad = list.get(0);
                        if (ad != null) {
                            ad.setShowCallback(new BaseRewardedAd.ShowCallback() {
                                @Override
                                public void onVideoRewardEarned(int i) {
                                    // Either reward callback only raises the flag; the credit
                                    // waits for onAdClosed so it happens once, after the ad is
                                    // gone.
                                    rewardEarned = true;
                                }

                                @Override
                                public void onRewardEarned() {
                                    rewardEarned = true;
                                }

                                @Override
                                public void onAdClosed() {
                                    // The dialog is dismissed whenever the ad closes, rewarded or
                                    // not. With a reward the coins are credited, a fresh
                                    // reward-earn dialog is shown and the flag is cleared for the
                                    // next ad.
                                    DialogUtils.dismiss(dialog);

                                    if (rewardEarned) {
                                        // dialog for earn coins
                                        CoinCenterManager.getInstance().onRewardVideoWatched(isAddCoin);
                                        showRewardEarnDialog(context, placement, isAddCoin);
                                        rewardEarned = false;
                                    }
                                }

                                @Override
                                public void onAdShown() {

                                }

                                @Override
                                public void onAdFailed(RequestError adError2) {

                                }
                            });
                            // Ad-free users get showAd() directly. Otherwise the ad is bound and
                            // shown on the context cast to Activity, so in that branch context
                            // must be an Activity or the cast throws ClassCastException.
                            if (AdManager.isAdFree(BaseApplication.getContext())) {
                                ad.showAd();
                            } else {
                                AdManager.getInstance().bindAd(ad, "");
                                ad.show((Activity) context, "");
                            }
                        }
                        // The button is restored right after the ad is asked to show, so the
                        // dialog is back in its idle state if it is still visible when the ad
                        // closes.
                        loadingLl.setVisibility(View.INVISIBLE);
                        btnRl.setVisibility(View.VISIBLE);
                    } else {
                        loadingLl.setVisibility(View.INVISIBLE);
                        btnRl.setVisibility(View.VISIBLE);
                        ToastUtil.show(AppResources2.StringRes.daily_recommend_load_failed);
                    }
                }

                @Override
                public void onAdFinished(RewardedAdRequest rewardedAd, RequestError adError) {
                    // onAdFinished acts only when it reports an error, restoring the button and
                    // showing the same toast as the empty-list case; a null error changes nothing.
                    if (adError != null) {
                        loadingLl.setVisibility(View.INVISIBLE);
                        btnRl.setVisibility(View.VISIBLE);

                        ToastUtil.show(AppResources2.StringRes.daily_recommend_load_failed);
                    }
                }
            });
        });

        // Unlike the other dialogs, the window is sized only when DialogUtils.show reports that
        // the dialog was shown.
        if (DialogUtils.show(dialog)) {
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    }

    /**
     * Shown when a purchase fails the balance check. It offers a rewarded ad in the same way as
     * showRewardEarnDialog. dialogId is used for tracking and as the placement of the follow-up
     * reward-earn dialog, and addCoins is passed on unchanged.
     */
    private static void showInsufficientCoinsDialog(Context context, String dialogId, boolean addCoins) {
        CoinCenterTracker.logInsufficientCoinAlert(dialogId);
        ChoiceAlertDialog.AlertBuilder alertBuilder = new ChoiceAlertDialog.AlertBuilder(context, AppResources2.Styles.CoinCenterDialogStyle);
        View alertView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.dialog_coin_center_insufficient_coins, null);
        alertBuilder.setView(alertView).setCancelable(false);
        ChoiceAlertDialog dialog = alertBuilder.create();

        AdStatsTracker.getInstance().track(AdPlacement.of("reward_video"), 3);

        //initial close button
        ImageView close_btn = alertView.findViewById(AppResources2.IdRes.close_btn);
        View.OnClickListener closeAction = (view -> DialogUtils.dismiss(dialog));
        close_btn.setOnClickListener(closeAction);

        TextView costTv = alertView.findViewById(AppResources2.IdRes.cost_tv);
        // The text shows how many coins one rewarded video gives, taken from CoinCenterManager at
        // build time.
        costTv.setText(String.format(Locale.ENGLISH, context.getString(AppResources2.StringRes.coin_center_dialog_insufficient_coins_earn), CoinCenterManager.getInstance().getRewardVideoCoins()));

        LinearLayout loadingLl = alertView.findViewById(AppResources2.IdRes.loading_ll);
        LottieAnimationView lottieAnimationView = alertView.findViewById(AppResources2.IdRes.reward_ad_lottie_view);

        RelativeLayout btnRl = alertView.findViewById(AppResources2.IdRes.btn_rl);
        btnRl.setOnClickListener(view -> {
            CoinCenterTracker.logInsufficientCoinAlertClick(dialogId);

            loadingLl.setVisibility(View.VISIBLE);
            // Here the button is set GONE rather than INVISIBLE, so the layout collapses its space
            // while the loading view is shown.
            btnRl.setVisibility(View.GONE);
            lottieAnimationView.setAnimation("lottie/daily_recommend/rotate_anim.json");
            lottieAnimationView.setRepeatCount(ValueAnimator.INFINITE);
            lottieAnimationView.setRepeatMode(ValueAnimator.RESTART);
            lottieAnimationView.playAnimation();

            RewardedAdRequest rewardedAd = AdManager.getInstance().createRewardedAd(AdPlacement.of("reward_video"));
            rewardedAd.setTimeout(10 * 1000);

            rewardedAd.load(1, new RewardedAdRequest.RewardedAdListener() {
                @Override
                public void onAdReceived(RewardedAdRequest rewardedAd, List<BaseRewardedAd> list) {
                    if (list.isEmpty()) {
                        loadingLl.setVisibility(View.GONE);
                        btnRl.setVisibility(View.VISIBLE);
                        ToastUtil.show(AppResources2.StringRes.daily_recommend_load_failed);
                    } else {
                        BaseRewardedAd ad = list.get(0);
                        if (ad != null) {
                            ad.setShowCallback(new BaseRewardedAd.ShowCallback() {
                                @Override
                                public void onVideoRewardEarned(int i) {
                                    rewardEarned = true;
                                }

                                @Override
                                public void onRewardEarned() {
                                    rewardEarned = true;
                                }

                                @Override
                                public void onAdClosed() {
                                    // Same close handling as in showRewardEarnDialog: dismiss, and
                                    // only with a reward credit coins and open the reward-earn
                                    // dialog, using dialogId as its placement.
                                    DialogUtils.dismiss(dialog);

                                    if (rewardEarned) {
                                        // dialog for earn coins
                                        CoinCenterManager.getInstance().onRewardVideoWatched(addCoins);
                                        showRewardEarnDialog(context, dialogId, addCoins);
                                        rewardEarned = false;
                                    }
                                }

                                @Override
                                public void onAdShown() {

                                }

                                @Override
                                public void onAdFailed(RequestError adError2) {

                                }
                            });
                            // As in the other dialog, the non-ad-free branch needs context to be
                            // an Activity.
                            if (AdManager.isAdFree(BaseApplication.getContext())) {
                                ad.showAd();
                            } else {
                                AdManager.getInstance().bindAd(ad, "");
                                ad.show((Activity) context, "");
                            }
                        }
                        // The loading view is hidden with GONE here, matching this dialog's way of
                        // hiding the button.
                        loadingLl.setVisibility(View.GONE);
                        btnRl.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFinished(RewardedAdRequest rewardedAd, RequestError adError) {
                    if (adError != null) {
                        loadingLl.setVisibility(View.GONE);
                        btnRl.setVisibility(View.VISIBLE);
                        ToastUtil.show(AppResources2.StringRes.daily_recommend_load_failed);
                    }
                }
            });
        });

        DialogUtils.show(dialog);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Each flag makes sure one coin's pulse on the target view starts only once per run, even
     * though the check runs on every animation frame. playCoinFlyAnimation resets all three at
     * entry, so overlapping runs share them.
     */
    private static boolean firstTrailStarted = false;
    private static boolean thirdTrailStarted = false;
    private static boolean secondTrailStarted = false;

    /**
     * Called once by playCoinFlyAnimation after its last coin has been removed from the window.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Plays a short reward effect on view: three coin images and a "+coins" label are added as
     * separate windows 40dp below the view's top edge. The coins then fly up onto the view while
     * fading out, and the view pulses as each coin arrives. Every overlay removes itself when its
     * animator ends. confirmListener fires when coin1's animator ends.
     */
    public static void playCoinFlyAnimation(WindowManager windowManager, Context context, View view, int coins, boolean isEffects, OnConfirmListener confirmListener) {
        firstTrailStarted = false;
        thirdTrailStarted = false;
        secondTrailStarted = false;
        // The flags are reset before this guard. A null argument or a view that has not been laid
        // out yet (width or height 0) ends the call with nothing added and no callback.
        if (windowManager == null || context == null || view == null || (view.getWidth() == 0 || view.getHeight() == 0)) {
            return;
        }

        int[] location = new int[2];
        // getLocationOnScreen fills the view's top-left corner in screen pixels; it is the target
        // every coin moves toward.
        view.getLocationOnScreen(location);
        int coinsStartX = location[0];
        int coinsStartY = location[1];


        ImageView middleCoin1 = new ImageView(context);
        middleCoin1.setId(View.generateViewId());
        middleCoin1.setBackgroundResource(AppResources2.DrawableRes.ic_coin);
        // Both middle coins start at the same spot, 5dp left of and 40dp below the view's
        // top-left, so they sit stacked and only separate in time through their start delays.
        final int middleCoin1StartX = coinsStartX - ScreenUtils.dpToPx(5);
        final int middleCoin1StartY = coinsStartY + ScreenUtils.dpToPx(40);
        final WindowManager.LayoutParams middleCoin1LayoutParams = new WindowManager.LayoutParams();
        middleCoin1LayoutParams.width = ScreenUtils.dpToPx(24);
        middleCoin1LayoutParams.height = ScreenUtils.dpToPx(24);
        // The overlay windows neither take focus nor block touches outside their bounds, and
        // FLAG_LAYOUT_IN_SCREEN lets their x and y be given in full-screen coordinates, matching
        // getLocationOnScreen.
        middleCoin1LayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        middleCoin1LayoutParams.gravity = Gravity.START | Gravity.TOP;
        middleCoin1LayoutParams.x = middleCoin1StartX;
        middleCoin1LayoutParams.y = middleCoin1StartY;
        middleCoin1LayoutParams.format = PixelFormat.TRANSLUCENT;

        ImageView middleCoin2 = new ImageView(context);
        middleCoin2.setId(View.generateViewId());
        middleCoin2.setBackgroundResource(AppResources2.DrawableRes.ic_coin);
        final int middleCoin2StartX = coinsStartX - ScreenUtils.dpToPx(5);
        final int middleCoin2StartY = coinsStartY + ScreenUtils.dpToPx(40);
        final WindowManager.LayoutParams middleCoin2LayoutParams = new WindowManager.LayoutParams();
        middleCoin2LayoutParams.width = ScreenUtils.dpToPx(24);
        middleCoin2LayoutParams.height = ScreenUtils.dpToPx(24);
        middleCoin2LayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        middleCoin2LayoutParams.gravity = Gravity.START | Gravity.TOP;
        middleCoin2LayoutParams.x = middleCoin2StartX;
        middleCoin2LayoutParams.y = middleCoin2StartY;
        middleCoin2LayoutParams.format = PixelFormat.TRANSLUCENT;

        ImageView coin1 = new ImageView(context);
        coin1.setId(View.generateViewId());
        coin1.setBackgroundResource(AppResources2.DrawableRes.ic_coin);
        // coin1 starts 7dp right of the view's left edge and, unlike the middle coins, also slides
        // horizontally back to the view's left edge.
        final int coins1StartX = coinsStartX + ScreenUtils.dpToPx(7);
        final int coins1StartY = coinsStartY + ScreenUtils.dpToPx(40);
        final WindowManager.LayoutParams coins1LayoutParams = new WindowManager.LayoutParams();
        coins1LayoutParams.width = ScreenUtils.dpToPx(23);
        coins1LayoutParams.height = ScreenUtils.dpToPx(23);
        coins1LayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        coins1LayoutParams.gravity = Gravity.START | Gravity.TOP;
        coins1LayoutParams.x = coins1StartX;
        coins1LayoutParams.y = coins1StartY;
        coins1LayoutParams.format = PixelFormat.TRANSLUCENT;

        TextView coinsTv = new TextView(context);
        // The label reuses the insufficient-coins string filled with coins.
        coinsTv.setText(String.format(Locale.ENGLISH, context.getString(AppResources2.StringRes.coin_center_dialog_insufficient_coins_earn), coins));
        // isEffects picks the text style: white text with a dark semi-transparent shadow, or grey
        // text with a light semi-transparent shadow.
        if (isEffects) {
            coinsTv.setTextColor(Color.parseColor("#ffffff"));
            coinsTv.setShadowLayer(4f, 0f, 1f, Color.parseColor("#80000000"));
        } else {
            coinsTv.setTextColor(Color.parseColor("#6c6464"));
            coinsTv.setShadowLayer(4f, 0f, 1f, Color.parseColor("#80ffffff"));
        }
        coinsTv.setTextSize(16);
        FontLoader.FontRequest request = new FontLoader.FontRequest(context.getResources().getString(AppResources2.StringRes.roboto_regular));
        Typeface typeface = FontLoader.load(request, 1);
        coinsTv.setTypeface(typeface);
        // The label starts 38dp right of the view's left edge, on the same row as the coins, and
        // it only fades without moving.
        final int coinsTvStartX = coinsStartX + ScreenUtils.dpToPx(38);
        final int coinsTvStartY = coinsStartY + ScreenUtils.dpToPx(40);
        final WindowManager.LayoutParams coinsTvLayoutParams = new WindowManager.LayoutParams();
        coinsTvLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        coinsTvLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        coinsTvLayoutParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        coinsTvLayoutParams.gravity = Gravity.START | Gravity.TOP;
        coinsTvLayoutParams.x = coinsTvStartX;
        coinsTvLayoutParams.y = coinsTvStartY;
        coinsTvLayoutParams.format = PixelFormat.TRANSLUCENT;

        // All four overlays are attached before any animator is built, so the updateViewLayout
        // calls in the listeners target views already in the window.
        windowManager.addView(coinsTv, coinsTvLayoutParams);
        windowManager.addView(coin1, coins1LayoutParams);
        windowManager.addView(middleCoin2, middleCoin2LayoutParams);
        windowManager.addView(middleCoin1, middleCoin1LayoutParams);

        // Three separate ScaleAnimation instances are used, one per coin pulse; each pulse calls
        // startAnimation on the same view, which replaces any pulse still running.
        ScaleAnimation coinsHintScaleAnimation = createScaleAnimation();
        ScaleAnimation middleCoinHintScaleAnimation = createScaleAnimation();
        ScaleAnimation middleCoin1ScaleAnimation = createScaleAnimation();

        ValueAnimator coin1ValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        // The value runs from 1 to 0 under an accelerate interpolator, so each coin leaves slowly
        // and speeds up as it nears the view.
        coin1ValueAnimator.setInterpolator(new AccelerateInterpolator());

        coin1ValueAnimator.addUpdateListener(animation -> {
            float process = (float) animation.getAnimatedValue();
            // The value is the fraction of the 40dp offset still left. With coinsStartY = 500 and
            // 40dp = 120 px, progress 0.5 gives y = 120 * 0.5 + 500 = 560, and progress 0 lands on
            // 500. Alpha follows the same value, so the coin is fully transparent on arrival.
            float coin1Y = (coins1StartY - coinsStartY) * process + coinsStartY;
            coins1LayoutParams.y = (int) coin1Y;
            coins1LayoutParams.x = (int) ((coins1StartX - coinsStartX) * process + coinsStartX);
            coins1LayoutParams.alpha = process;

            try {
                // updateViewLayout throws if the view is no longer attached to the window manager;
                // catching it keeps a late frame from crashing the app.
                windowManager.updateViewLayout(coin1, coins1LayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The pulse fires once the coin's top is inside the view's height. With a view 90 px
            // tall at y 500, that happens at y <= 590, which in the example above is progress
            // 0.75.
            if (coin1Y <= (coinsStartY + view.getHeight())) {
                if (!thirdTrailStarted) {
                    thirdTrailStarted = true;
                    view.startAnimation(middleCoinHintScaleAnimation);
                }
            }
        });
        coin1ValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    windowManager.removeViewImmediate(coin1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener runs after coin1 has been removed; the label's fade also ends at
                // 500 ms, so the two removals happen close together.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // middleCoin1 moves only vertically; its x stays 5dp left of the view.
        ValueAnimator middleCoin1ValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        middleCoin1ValueAnimator.setInterpolator(new AccelerateInterpolator());

        middleCoin1ValueAnimator.addUpdateListener(animation -> {
            float process = (float) animation.getAnimatedValue();
            // Despite the variable name, this is the vertical position, computed the same way as
            // coin1's y.
            float coinX = (middleCoin1StartY - coinsStartY) * process + coinsStartY;
            middleCoin1LayoutParams.y = (int) coinX;
            middleCoin1LayoutParams.alpha = process;

            try {
                windowManager.updateViewLayout(middleCoin1, middleCoin1LayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // middleCoin1 is the first coin to arrive, so it sets firstTrailStarted and plays the
            // pulse built first.
            if (coinX <= (coinsStartY + view.getHeight())) {
                if (!firstTrailStarted) {
                    firstTrailStarted = true;
                    view.startAnimation(coinsHintScaleAnimation);
                }
            }
        });

        middleCoin1ValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    windowManager.removeViewImmediate(middleCoin1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        ValueAnimator middleCoin2ValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        middleCoin2ValueAnimator.setInterpolator(new AccelerateInterpolator());

        middleCoin2ValueAnimator.addUpdateListener(animation -> {
            float process = (float) animation.getAnimatedValue();
            // middleCoin2 follows the same vertical path as middleCoin1, 150 ms later, and sets
            // secondTrailStarted.
            float viewY = (middleCoin2StartY - coinsStartY) * process + coinsStartY;
            middleCoin2LayoutParams.y = (int) viewY;
            middleCoin2LayoutParams.alpha = process;

            try {
                windowManager.updateViewLayout(middleCoin2, middleCoin2LayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (viewY <= (coinsStartY + view.getHeight())) {
                if (!secondTrailStarted) {
                    secondTrailStarted = true;
                    view.startAnimation(middleCoin1ScaleAnimation);
                }
            }
        });
        middleCoin2ValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    windowManager.removeViewImmediate(middleCoin2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        ValueAnimator tvValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        // The label only fades, from alpha 1 to 0, and stays in place.
        tvValueAnimator.addUpdateListener(animation -> {
            coinsTvLayoutParams.alpha = (float) animation.getAnimatedValue();

            try {
                windowManager.updateViewLayout(coinsTv, coinsTvLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        tvValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // removeViewImmediate detaches the label window at once; the catch covers the
                    // case where it was already removed.
                    windowManager.removeViewImmediate(coinsTv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Timeline from the posted starts: middleCoin1 0–200 ms, middleCoin2 150–350 ms, label
        // fade 200–500 ms, coin1 300–500 ms. So the pulses come in order middleCoin1, middleCoin2,
        // coin1.
        middleCoin1ValueAnimator.setDuration(200);
        middleCoin2ValueAnimator.setStartDelay(150);
        middleCoin2ValueAnimator.setDuration(200);
        coin1ValueAnimator.setStartDelay(300);
        coin1ValueAnimator.setDuration(200);
        tvValueAnimator.setStartDelay(200);
        tvValueAnimator.setDuration(300);

        // Each start is posted to its own overlay view, so it runs from the main-thread message
        // queue after this method returns rather than inside the addView calls.
        middleCoin1.post(() -> middleCoin1ValueAnimator.start());
        middleCoin2.post(() -> middleCoin2ValueAnimator.start());
        coin1.post(() -> coin1ValueAnimator.start());
        coinsTv.post(() -> tvValueAnimator.start());
    }

    /**
     * Builds one pulse: it scales from 1 to 1.3 about the view's center in 50 ms and then plays
     * once in reverse, so each pulse takes 100 ms and ends at normal size.
     */
    private static ScaleAnimation createScaleAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f,
                1.3f,
                1f,
                1.3f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(50);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        return scaleAnimation;
    }

    /*
        congratulation
     */
    private static void showCongratulationsDialog(Context context) {
        ChoiceAlertDialog.AlertBuilder alertBuilder = new ChoiceAlertDialog.AlertBuilder(context, AppResources2.Styles.CoinCenterDialogStyle);
        View alertView = LayoutInflater.from(context).inflate(AppResources2.LayoutRes.dialog_coin_center_congratulations, null);
        alertBuilder.setView(alertView).setCancelable(false);
        ChoiceAlertDialog dialog = alertBuilder.create();

        //initial close button
        ImageView close_btn = alertView.findViewById(AppResources2.IdRes.close_btn);
        View.OnClickListener closeAction = (view -> DialogUtils.dismiss(dialog));
        close_btn.setOnClickListener(closeAction);

        TextView btn = alertView.findViewById(AppResources2.IdRes.btn_tv);
        btn.setOnClickListener(closeAction);

        DialogUtils.show(dialog);
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Maps the three ad-free product ids to their prices in CoinCenterManager; any other non-null
     * id leaves productCost at 0, and a null id throws NullPointerException at the switch.
     */
    private static int getProductCost(String dialogId) {
        int productCost = 0;
        switch (dialogId) {
            case "AdFree_7days":
                productCost = CoinCenterManager.getInstance().getRemoveAdsSevenDayCost();
                break;
            case "AdFree_1month":
                productCost = CoinCenterManager.getInstance().getRemoveAdsThirtyDayCost();
                break;
            case "AdFree_forever":
                productCost = CoinCenterManager.getInstance().getRemoveAdsForeverCost();
                break;
        }

        return productCost;
    }
}
