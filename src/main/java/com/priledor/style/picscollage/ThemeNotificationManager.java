/*
 * Decides whether to post at most one theme promotion notification per day, then posts it.
 * tryShowNotification applies a count cap, quiet hours, a network check and a once-a-day check. It
 * then prefers an active campaign, then a push whose images preloadPush cached earlier, then a
 * random promotion not yet notified. Missing images are loaded asynchronously before the
 * notification is built. Notified names live in a static list that loadKnownThemes fills from
 * preferences; each posted notification appends to it and writes it back together with the post
 * time.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.NotificationCompat;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ThemeNotificationManager {
	private static final String KEY_NOTIFICATION_THEMES = "pref_key_notification_themes";
	private static ThemeNotificationManager instance;
	/**
	 * Holds both package names and campaign names; empty until loadKnownThemes runs or a
	 * notification is posted.
	 */
	private static List<String> notifiedPackages = new ArrayList<>();
	/**
	 * The two bitmaps are filled by the parallel loads in loadPushImages, and whichever load
	 * arrives second triggers the notification.
	 */
	private Bitmap iconBitmap;
	private Bitmap previewBitmap;
	/**
	 * Taken from the config that pickRandomPush last read, and sent in the intents of the next
	 * push notification.
	 */
	private int landingPage = 1;

	private ThemeNotificationManager() {

	}

	public static ThemeNotificationManager getInstance() {
		if (instance == null) {
			instance = new ThemeNotificationManager();
		}
		return instance;
	}

	public void loadKnownThemes() {
		String temp = PreferenceStore.getInstance().getString(KEY_NOTIFICATION_THEMES, "");
		// An empty or missing preference leaves the in-memory list untouched, so names added
		// earlier in this process survive.
		if (!TextUtils.isEmpty(temp)) {
			notifiedPackages.clear();
			notifiedPackages.addAll(ListUtils.splitList(temp));
			Logger.d("NotificationCondition",
					"Read notification theme package list to memory: " + notifiedPackages);
		}
	}

	public boolean tryShowNotification() {
		boolean shouldShow = false;
		int maxCount = PromotionConfig.getMaxNotifications();
		// A negative maximum disables the cap. With a cap of 3, nothing more is shown once three
		// names are recorded.
		if (maxCount > -1 && notifiedPackages.size() >= maxCount) {
			return false;
		}
		if (TimeParser.isLateNight()) {
			Logger.d("NotificationCondition", "Late at night. Keep it quiet.");
			return false;
		} else if (!NetworkUtil.isNetworkConnected(-1)) {
			return false;
		} else {
			// The stored time defaults to 0, which is never today, so the first run passes this
			// check.
			if (DateUtils.isToday(PrefsStore.getInstance(AppContext.context).getLong("theme_last_notification", 0L))) {
				Logger.d("NotificationCondition", "send notification today");
				return false;
			} else {
				int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				// Only hours 11 through 22 pass; for example, 23:00 and 10:59 are both refused.
				if (hour < 11 || hour >= 23) {
					Logger.d("NotificationCondition", "Should show in 11 to 23");
					return false;
				} else {
					CampaignBean campaign = pickCampaign();
					if (campaign != null) {
						// Returns true as soon as the load starts; the notification appears only
						// if the image arrives later.
						shouldShow = loadCampaignImage(campaign);
					} else {
						// getCachedPush clears the cache flag, so a preloaded push is offered only
						// once.
						PromotionItem push = getCachedPush();
						if (push == null || push.icon == null || push.icon.getUri() == null) {
							push = pickRandomPush();
						} else {
							Bitmap iconBitmap = null;
							// preloadPush caches only type 1 icons, so other icon types never find
							// a cached bitmap here.
							if (push.icon.type == 1) {
								iconBitmap = RemoteImageCache.getInstance().getBitmap(push.icon.getUri().toString());
							}
							Bitmap bitmapBack = RemoteImageCache.getInstance().getBitmap(push.background);
							// Both entries are dropped from the cache right after reading, whether
							// or not they were present.
							RemoteImageCache.getInstance().remove(push.background);
							RemoteImageCache.getInstance().remove(push.icon.getUri().toString());
							// Uses whatever is cached and loads only the missing image. When
							// neither is cached, control falls through to loading both.
							if (bitmapBack != null && iconBitmap != null) {
								showNotification(push.packageName, push.displayName, push.shortDescription, iconBitmap, bitmapBack);
								return true;
							} else if (bitmapBack != null){
								loadIconAndShow(push, push.icon.getUri(), bitmapBack);
								return true;
							} else if (iconBitmap != null){
								loadImageAndShow(push, push.background, iconBitmap);
								return true;
							}
						}
						// At this point push is either a fresh random pick or a cached push with
						// neither image available.
						if (push != null) {
							shouldShow = loadPushImages(push);
						}
					}
					return shouldShow;
				}
			}
		}
	}

	/**
	 * Picks a random promotion, not yet notified, that has a background and an icon URI, or null
	 * when none qualifies.
	 */
	private PromotionItem pickRandomPush() {
		ThemePromotions c = getPushData();
		if (c.promotions == null || c.promotions.size() <= 0) {
			return null;
		}
		// The landing page is recorded even when no candidate turns out to be usable.
		landingPage = c.landingPage;
		List<PromotionItem> pushes = new ArrayList<>();
		for (PromotionItem item : c.promotions) {
			if (!notifiedPackages.contains(item.packageName)) {
				pushes.add(item);
			}
		}
		Random r = new Random();
		PromotionItem push;
		// Draws without replacement. With three candidates of which only one is complete, at most
		// three draws happen before it or null is returned.
		do {
			if (pushes.isEmpty()) {
				return null;
			}
			int pos = r.nextInt(pushes.size());
			// Drop the picked candidate so an unusable one is not drawn again
			push = pushes.remove(pos);
		} while ((TextUtils.isEmpty(push.background) || push.icon == null || push.icon.getUri()  == null));
		return push;
	}

	/**
	 * Builds a fresh snapshot from the current promotion config on every call.
	 */
	public ThemePromotions getPushData() {
		return new ThemePromotions(PromotionConfig.getPromotionConfig());
	}

	private PromotionItem findPushByPackage(String packageName) {
		ThemePromotions c = getPushData();
		if (c.promotions == null || c.promotions.size() <= 0) {
			return null;
		}
		for (PromotionItem item : c.promotions) {
			if (packageName.equals(item.packageName)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Returns the first campaign in config order that has not been notified and whose time window
	 * contains now, with start inclusive and end exclusive. A missing or disabled config yields
	 * null.
	 */
	private CampaignBean pickCampaign() {
		CampaignConfig c = PromotionConfig.getCampaignConfig();
		if (c == null) {
			return null;
		}
		if (!c.enabled) {
			return null;
		}
		long now = System.currentTimeMillis();
		for (CampaignBean campaign : c.campaigns) {
			if (notifiedPackages.contains(campaign.campaignName)) {
				continue;
			}
			long start = TimeParser.parseTime(campaign.startTime);
			if (now < start) {
				continue;
			}
			long end = TimeParser.parseTime(campaign.endTime);
			if (now >= end) {
				continue;
			}
			return campaign;
		}
		return null;
	}

	/**
	 * Both fields are reset first so that a bitmap from an earlier push cannot pair with this one.
	 * The two loads may finish in either order. No failure handler is overridden, so a failed load
	 * means no notification. Returns true because the outcome is not awaited.
	 */
	private boolean loadPushImages(final PromotionItem push) {
		iconBitmap = null;
		previewBitmap = null;
		ImageLoader.with(BaseApplication.getContext())
				.asBitmap()
				.load(push.icon.getUri())
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						showBitmap(resource, transition);
					}

					void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
						iconBitmap = bitmap;
						showIfBothImagesLoaded(push);
					}
				});
		ImageLoader.with(BaseApplication.getContext())
				.asBitmap()
				.load(push.background)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						showBitmap(resource, transition);
					}

					void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
						previewBitmap = bitmap;
						showIfBothImagesLoaded(push);
					}
				});
		return true;
	}

	/**
	 * Pairs the icon, once it arrives, with an already cached preview; a null or failed load posts
	 * nothing.
	 */
	private void loadIconAndShow(final PromotionItem push, Uri iconUri, final Bitmap previewBitmap) {
		ImageLoader.with(BaseApplication.getContext())
				.asBitmap()
				.load(iconUri)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						showBitmap(resource, transition);
					}

					void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
						if (bitmap != null) {
							showNotification(push.packageName, push.displayName, push.shortDescription, bitmap, previewBitmap);
						}
					}
				});
	}

	/**
	 * Mirror of loadIconAndShow: loads the missing background and pairs it with a cached icon.
	 */
	private void loadImageAndShow(final PromotionItem push, String imageUri, final Bitmap iconBitmap) {
		ImageLoader.with(BaseApplication.getContext())
				.asBitmap()
				.load(imageUri)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						showBitmap(resource, transition);
					}

					void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
						if (bitmap != null) {
							showNotification(push.packageName, push.displayName, push.shortDescription, iconBitmap, bitmap);
						}
					}
				});
	}

	/**
	 * Returns true once the load is queued; showCampaignNotification ignores a null bitmap.
	 */
	private boolean loadCampaignImage(final CampaignBean campaign) {
		ImageLoader.with(BaseApplication.getContext())
				.asBitmap()
				.load(campaign.pushImage)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
						showBitmap(resource, transition);
					}

					void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
						showCampaignNotification(campaign, bitmap);
					}
				});
		return true;
	}

	private void showIfBothImagesLoaded(PromotionItem push) {
		if (iconBitmap != null && previewBitmap != null) {
        	showNotification(push.packageName, push.displayName, push.shortDescription, iconBitmap, previewBitmap);
		}
	}

	/**
	 * Builds the custom-view notification, records its id and package, saves the notified list and
	 * the time, and only then posts it.
	 */
	private void showNotification(final String packageName, String displayName, String shorDescription, Bitmap iconBitmap, Bitmap previewBitmap) {
		Context context = BaseApplication.getContext();
    	// The id comes from the package name, so each package always maps to the same id.
    	int notificationId = PackageUtils.toFileName(packageName).hashCode();

    	RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.tg);
    	rv.setTextViewText(R.id.xt, displayName);
    	rv.setTextViewText(R.id.b_b, shorDescription);
    	rv.setImageViewBitmap(R.id.b_e, previewBitmap);
		rv.setImageViewBitmap(R.id.b__, iconBitmap);

    	// Both the tap intent and the dismiss intent carry the package and the landing page.
    	NotificationListenerTracker.Customizer customizer = new NotificationListenerTracker.Customizer() {
    		@Override
    		public void customize(Intent intent) {
    			intent.putExtra("theme_package", packageName);
    			intent.putExtra("theme_landing_page", landingPage);
    		}
    	};
		PendingIntent pendingIntent = NotificationListenerTracker.getInstance().createPendingIntent(
				"action_theme", true, customizer);
		PendingIntent deleteIntent = NotificationListenerTracker.getInstance().createPendingIntent(
				"action_theme_delete", true, customizer);

    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.channelId)
				.setSmallIcon(R.drawable.aif)
				.setLargeIcon(iconBitmap)
				.setContent(rv)
				.setContentIntent(pendingIntent)
				.setDeleteIntent(deleteIntent)
				.setOngoing(RemoteConfig.getBoolean(false, "Themes", "Push", "StayPush"))
				.setAutoCancel(true);
		if (AppConfig.getBoolean(false, "Application", "Notification",
				"HeadsUp", "Weather")) {
			builder.setDefaults(7);
			// Wrapped so that an exception from setPriority only logs and the notification is
			// still posted.
			try {
				builder.setPriority(2);
			} catch (Exception e) {
				Logger.d("builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
			}
		} else {
			builder.setDefaults(-1);
		}
    	Analytics.logEvent("NotificationOther_Pushed", "Type", "Theme", "theme", packageName);

    	// State is saved before posting, so the package counts as notified and today's slot is
    	// used even if posting does not complete.
    	notificationIds.add(notificationId);
    	notifiedPackages.add(packageName);

		saveKnownThemes();
		saveLastNotificationTime();
		NotificationHelper.notifyByType(notificationId, builder,
				NotificationHelper.createChannel(NotificationHelper.channelId,
						BaseApplication.getContext().getResources().getString(R.string.amj),
						BaseApplication.getContext().getResources().getString(R.string.amk)));
	}

	/**
	 * Variant showing only the campaign image. The campaign object travels in the intents, and its
	 * name goes into the same notified list, so it counts toward the maximum.
	 */
	private void showCampaignNotification(final CampaignBean campaign, Bitmap image) {
		if (image == null || campaign == null) {
			return;
		}

		Context context = BaseApplication.getContext();
		int notificationId = PackageUtils.toFileName(campaign.campaignName).hashCode();

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.tg);
		rv.setImageViewBitmap(R.id.b_e, image);
		// Hides the title, description and icon views of the shared layout.
		rv.setViewVisibility(R.id.xt, android.view.View.GONE);
		rv.setViewVisibility(R.id.b_b, android.view.View.GONE);
		rv.setViewVisibility(R.id.b__, android.view.View.GONE);

		NotificationListenerTracker.Customizer customizer = new NotificationListenerTracker.Customizer() {
			@Override
			public void customize(Intent intent) {
				intent.putExtra("theme_campaign", campaign);
			}
		};
		PendingIntent pendingIntent = NotificationListenerTracker.getInstance().createPendingIntent(
				"action_theme", true, customizer);
		PendingIntent deleteIntent = NotificationListenerTracker.getInstance().createPendingIntent(
				"action_theme_delete", true, customizer);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.channelId)
				.setSmallIcon(R.drawable.aif)
				.setContent(rv)
				.setContentIntent(pendingIntent)
				.setDeleteIntent(deleteIntent)
				.setOngoing(RemoteConfig.getBoolean(false, "Themes", "Push", "StayPush"))
				.setAutoCancel(true);
		if (AppConfig.getBoolean(false, "Application", "Notification",
				"HeadsUp", "Weather")) {
			builder.setDefaults(7);

			try {
				builder.setPriority(2);
			} catch (Exception e) {
				Logger.d("builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
			}
		} else {
			builder.setDefaults(-1);
		}

		notificationIds.add(notificationId);
		notifiedPackages.add(campaign.campaignName);

		saveKnownThemes();
		saveLastNotificationTime();
		NotificationHelper.notifyByType(notificationId, builder,
				NotificationHelper.createChannel(NotificationHelper.channelId,
						BaseApplication.getContext().getResources().getString(R.string.amj),
						BaseApplication.getContext().getResources().getString(R.string.amk)));
	}

	/**
	 * Overwrites the stored value with the whole in-memory list, joined in the form
	 * loadKnownThemes splits back.
	 */
	private void saveKnownThemes() {
		String temp = ListUtils.joinList(notifiedPackages);
		Logger.d("NotificationCondition", "Write in known theme package list to storage: " + temp);
		PreferenceStore.getInstance().putString(KEY_NOTIFICATION_THEMES, temp);
	}

	private void saveLastNotificationTime() {
		PrefsStore.getInstance(AppContext.context).putLong("theme_last_notification",
				System.currentTimeMillis());
	}

	/**
	 * Ids posted in this process; returned directly rather than copied, and never persisted.
	 */
	private static Set<Integer> notificationIds = new HashSet<>();
	public static Set<Integer> getNotificationIds() {
		return notificationIds;
	}

	/**
	 * Looks the cached package up in the current config. The flag is cleared whether or not the
	 * lookup succeeds, so a package dropped from the config yields null once and is then
	 * forgotten.
	 */
	private PromotionItem getCachedPush() {
		PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
		if (prefs.getBoolean("is_cache_push_theme_info", false)) {
			PromotionItem push = null;
			String packageName = prefs.getString("cache_push_theme_package_name", "");
			if (!TextUtils.isEmpty(packageName)) {
				push = findPushByPackage(packageName);
			}
			saveCachedPush(false, "");
			return push;
		} else {
			return null;
		}
	}

	/**
	 * Downloads the background, then any type 1 icon, for a random push, and sets the cache flag
	 * only after every needed download succeeds. An existing cached push is kept.
	 */
	public void preloadPush() {
		final PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
		if (prefs.getBoolean("is_cache_push_theme_info", false)) {
			return;
		}
		final PromotionItem push = pickRandomPush();
		if (push == null) {
			return;
		}
		RemoteImageCache.getInstance().load(push.background, new RemoteImageCache.Listener() {
			@Override
			public void onSuccess(Download.DownloadItem item) {
				// Icons of other types are not downloaded, so the background alone completes the
				// cache.
				if (push.icon == null || push.icon.type != 1) {
					saveCachedPush(true, push.packageName);
				} else {
					RemoteImageCache.getInstance().load(push.icon.getUri().toString(), new RemoteImageCache.Listener() {
						@Override
						public void onSuccess(Download.DownloadItem item) {
							saveCachedPush(true, push.packageName);
						}

						@Override
						public void onFailure(Download.DownloadItem item) {
							// Only the flag is cleared; the downloaded background is not removed
							// here.
							prefs.putBoolean("is_cache_push_theme_info", false);
						}
					});
				}
			}

			@Override
			public void onFailure(Download.DownloadItem item) {
				prefs.putBoolean("is_cache_push_theme_info", false);
			}
		});
	}

	/**
	 * Writes the name and the flag through one editor so they are applied together; apply()
	 * persists asynchronously.
	 */
	private void saveCachedPush(boolean isPushValid, String packageName) {
		SharedPreferences.Editor editor = PrefsStore.getInstance(AppContext.context).edit();
		editor.putString("cache_push_theme_package_name", packageName);
		editor.putBoolean("is_cache_push_theme_info", isPushValid);
		editor.apply();
	}
}
