package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * Plain static fields: false until assigned, and not persisted.
 *
 * The static methods are the switches of the ads and unlocks around effects and the camera home:
 * each reads the app config ("Application" tree, default on) and is off for users who bought VIP or
 * redeemed an ad-free period with coins.
 */
public class FeatureFlags {
	public static boolean autoCleanEnabled;
	public static boolean notifyEnabled;
	public static  boolean fastScanEnabled;

	/** Told once when an ad flow ends: true when the ad was shown (for a reward video: watched to the reward). */
	public interface AdCallback {
		void onDone(boolean shown);
	}

	static final String REWARD_PLACEMENT = "reward_video";
	static final String EFFECT_INTERSTITIAL_PLACEMENT = "interstitial_rewardvideo_effects_download";
	static final String EXIT_INTERSTITIAL_PLACEMENT = "interstitial_app_exit";
	private static final String PREF_UPDATE_PROMPTED_VERSION = "update_prompted_version_code";

	private static boolean isAdFree() {
		return VipManager.getInstance().isVip() || CoinCenterManager.getInstance().isAdFreeActive();
	}

	private static boolean config(String... path) {
		return AssetConfig.getBoolean(true, path);
	}

	// ---- unlocking locked effects by watching a reward video ----

	/** Premium (pay) effects may be unlocked by a reward video. */
	public static boolean isAdUnlockEnabled() {
		return isRewardAdEnabled() && config("Application", "RewardVideo", "PremiumUnlock");
	}

	/** Limited-time effects may be unlocked by a reward video. */
	public static boolean isRewardUnlockEnabled() {
		return isRewardAdEnabled() && config("Application", "RewardVideo", "LimitedUnlock");
	}

	/** Locked effects and sticker groups may be unlocked by a reward video. */
	public static boolean isLockedUnlockEnabled() {
		return isRewardAdEnabled() && config("Application", "RewardVideo", "LockedUnlock");
	}

	/** Pinned (promoted) sticker groups may be unlocked by a reward video. */
	public static boolean isPinnedUnlockEnabled() {
		return isRewardAdEnabled() && config("Application", "RewardVideo", "PinnedUnlock");
	}

	/** Locked sticker groups of the store may be unlocked by a reward video. */
	public static boolean isStickerUnlockEnabled() {
		return isRewardAdEnabled() && config("Application", "RewardVideo", "StickerUnlock");
	}

	public static boolean isRewardAdEnabled() {
		return !RewardEventManager.getInstance().isAllUnlocked() && config("Application", "RewardVideo", "Enable");
	}

	/**
	 * Loads a reward video and shows it over the activity; folder names the effect it unlocks. The
	 * callback hears true when the video granted its reward and was closed, false when none could
	 * be loaded or shown.
	 */
	public static void showRewardAd(final Activity activity, final String folder, final AdCallback callback) {
		new RewardedAdRequest(REWARD_PLACEMENT).load(1, new RewardedAdRequest.RewardedAdListener() {
			private boolean done;

			@Override
			public void onAdReceived(RewardedAdRequest ad, List<BaseRewardedAd> ads) {
				if (done || ads == null || ads.isEmpty() || activity.isFinishing()) {
					return;
				}
				done = true;
				final boolean[] rewarded = new boolean[1];
				BaseRewardedAd rewardedAd = ads.get(0);
				rewardedAd.setAdCallback(new BaseRewardedAd.AdCallback() {
					@Override
					public void onAdDisplayed() {
						RewardEventManager.getInstance().onRewardVideoShown(folder);
					}

					@Override
					public void onRewarded(int amount) {
						rewarded[0] = true;
					}

					@Override
					public void onAdClosed() {
						callback.onDone(rewarded[0]);
					}

					@Override
					public void onAdFailed(RequestError error) {
						callback.onDone(false);
					}
				});
				rewardedAd.show(activity, folder);
			}

			@Override
			public void onAdFinished(RewardedAdRequest ad, RequestError error) {
				if (!done) {
					done = true;
					callback.onDone(false);
				}
			}
		});
	}

	// ---- interstitials ----

	public static boolean isInterstitialAdEnabled() {
		return !isAdFree() && config("Application", "Interstitial", "EffectDownload");
	}

	/** Shows the effect-download interstitial if one is ready; the callback hears whether it showed. */
	public static void showInterstitialAd(Activity activity, final AdCallback callback) {
		InterstitialPlacements.showInterstitial(activity, EFFECT_INTERSTITIAL_PLACEMENT, "", "", callback::onDone, null);
	}

	public static boolean isExitAdEnabled() {
		return !isAdFree() && config("Application", "Interstitial", "AppExit");
	}

	/** An exit interstitial is ready to show (asks for one for the next time when none is). */
	public static boolean isExitAdLoaded() {
		if (InterstitialAdLoader.getInstance().getCacheCount(EXIT_INTERSTITIAL_PLACEMENT) > 0) {
			return true;
		}
		InterstitialAdLoader.getInstance().preload(1, EXIT_INTERSTITIAL_PLACEMENT);
		return false;
	}

	/** Shows one ready exit interstitial over the activity that is being left. */
	public static void showExitAd(Activity activity) {
		List<InterstitialAdBase> ads = InterstitialAdLoader.getInstance().load(EXIT_INTERSTITIAL_PLACEMENT, 1);
		if (!ads.isEmpty()) {
			ads.get(0).show(activity, EXIT_INTERSTITIAL_PLACEMENT);
		}
	}

	// ---- app update ----

	/**
	 * When the config announces a newer version than this one, asks the user to update (the answer
	 * opens the app's store page) and returns true. Without a request by the user the question is
	 * asked once per announced version. Returns false when this version is the newest.
	 */
	public static boolean checkUpdate(final Activity activity, boolean byUser) {
		if (!PackageUtils.isUpdateEnabled()) {
			return false;
		}
		int latest = PackageUtils.getLatestVersionCode();
		if (!byUser && PreferenceStore.getInstance().getInt(PREF_UPDATE_PROMPTED_VERSION, 0) == latest) {
			return true;
		}
		PreferenceStore.getInstance().putInt(PREF_UPDATE_PROMPTED_VERSION, latest);
		new AlertDialog.Builder(activity)
				.setMessage(com.belbera.zodiac.launcher.R.string.anb)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String pkg = activity.getPackageName();
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
					} catch (ActivityNotFoundException e) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		return true;
	}

	// ---- units ----

	/** Temperatures are shown in Fahrenheit where the locale's country uses it (US, Liberia, Myanmar...). */
	public static boolean useFahrenheit() {
		String country = java.util.Locale.getDefault().getCountry();
		return "US".equals(country) || "LR".equals(country) || "MM".equals(country) || "BS".equals(country)
				|| "BZ".equals(country) || "KY".equals(country) || "PW".equals(country);
	}
}
