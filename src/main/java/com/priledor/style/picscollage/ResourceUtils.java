/*
 * Builds download items for live stickers and filters, answers download-state questions through
 * ResourceDownloadManager, and runs the tap-to-download flow. handleEffectClick picks the route
 * from the resource's folder and its sticker flags. Each non-ad route ends in showAdDownloadDialog
 * or showDownloadView. Both log the event, show their UI, register a listener that maps download
 * events to progress and states, and start the download. The DownloadCallback passed in is told
 * when the UI shows, closes or is cancelled.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import com.tormerio.keyboardutils.adbuffer.AdLoadingView;
import com.lantavel.colorcam.downloadview.DownloadView;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every resource routed here reports not lipstick and not eye; a sticker group's category is its
 * name, any other's is empty.
 * Decides what tapping an effect does: show a reward ad, show an interstitial and then the
 * download UI, or show the download UI at once.
 */
public abstract class ResourceUtils {

    public static boolean isLipstick(StickerResource from) {
        return false;
    }

    public static boolean isEyeCategory(StickerResource from) {
        return false;
    }

    /** A sticker group's category is its group name (as a sticker's is its group id). */
    public static String getCategory(StickerResource from) {
        return from instanceof StickerGroup ? ((StickerGroup) from).getGroupName() : "";
    }


    /**
     * Thin delegate; the downloadFrom tag is passed to the manager unchanged.
     */
    public static boolean isDownloading(StickerResource materialResource, String downloadFrom) {
        return ResourceDownloadManager.getInstance().isDownloading(materialResource, downloadFrom);
    }

    /**
     * The second argument becomes the LiveStickerFile's stickerName and the third its ad-unlocked
     * flag. StickerFile equality is name plus folder, so items built again for the same name
     * compare equal.
     */
    public static StickerFile createDownloadItem(String name, String type, boolean newIcon) {
        return new LiveStickerFile(name, type, newIcon);
    }

    public static StickerFile createFilterItem(FilterInfo filterInfo) {
        // A lookup filter is a single .png fetched from a "_small.png" archive and not paid. Any
        // other mode is a .zip flagged paid. For id "f1" in lookup mode, the local file is
        // files/lookupFilter/f1.png and the remote one is <remote>FilterGroup/f1/f1_small.png.
        if (TextUtils.equals(filterInfo.getMode(), "lookup")) {
            return new StickerFile(filterInfo.getId(), "lookupFilter", "FilterGroup", ".png", "_small.png", false, "filter", false);
        } else {
            return new StickerFile(filterInfo.getId(), "packageFilter", "FilterGroup", ".zip", ".zip", true, "filter", false);
        }
    }

    public static void handleEffectClick(Activity activity, StickerResource materialResource, StickerUnlockParams stickerUnlockParams, DownloadCallback downloadCallback) {
        // VIP users get the download started at once; no ad or dialog is shown
        if (VipManager.getInstance().isVip()) {
            ResourceDownloadManager.getInstance().download(materialResource, stickerUnlockParams.description, 3000L);
            return;
        }

        // Unknown folders, including "packageFilter", match no case. They leave all three flags
        // false and go straight to the download UI.
        boolean isNeedRewardAd = false;
        boolean withInterstitialAd = false;
        boolean isClick = false;
        switch (materialResource.getFolder()) {
            // "Sticker" and "edit" resources look up their group by category (for a
            // BeautyStickerFile, its sticker type). "Stickers" resources look up by their own
            // name. A locked group needs a reward ad, and a pinned one gets an interstitial.
            case "Sticker": {
                StickerGroup sticker = StickerManager.getInstance().findGroup(materialResource.getCategory());
                isNeedRewardAd = sticker.isLocked();
                isClick = sticker.isPinned();
                break;
            }
            case "Stickers": {
                StickerGroup sticker = StickerManager.getInstance().findGroup(materialResource.getName());
                isNeedRewardAd = sticker.isLocked();
                isClick = sticker.isPinned();
                break;
            }
            // A missing live sticker keeps both flags false, but prefetchNext is still called,
            // with null.
            case "liveStickers": {
                LiveSticker liveSticker = LiveStickerRepository.getInstance().findSticker(materialResource.getName());
                if (liveSticker != null) {
                    isNeedRewardAd = liveSticker.isReady();
                    isClick = liveSticker.isPending();
                }

                DailyRecommender.getInstance().prefetchNext(liveSticker);
                break;
            }
            // For lookup filters the reward flag comes from isDownloaded and the interstitial flag
            // from isUsable.
            case "lookupFilter": {
                FilterInfo filter = FilterManager.findFilter(materialResource.getName());
                isNeedRewardAd = filter.isDownloaded();
                isClick = filter.isUsable();
                DailyRecommender.getInstance().prefetchNext(filter);
                break;
            }
            case "edit": {
                StickerGroup sticker = StickerManager.getInstance().findGroup(materialResource.getCategory());
                isNeedRewardAd = sticker.isLocked();
                isClick = sticker.isPinned();
                break;
            }
        }

        // Reward takes priority over interstitial. On this route no download starts here, and the
        // callback gets only onCancel when the ad reports back.
        if (isNeedRewardAd && FeatureFlags.isRewardAdEnabled()) {

            FeatureFlags.showRewardAd(activity, materialResource.getFolder(), action -> {
                if (downloadCallback != null) {
                    downloadCallback.onCancel();
                }
            });
        } else if (isClick && FeatureFlags.isInterstitialAdEnabled()) {
            // After the interstitial, the download UI opens 2000 ms later on the main thread.
            // onCancel is sent first; in the recommend adapter, that redraws the list.
            FeatureFlags.showInterstitialAd(activity, action -> {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (downloadCallback != null) {
                        downloadCallback.onCancel();
                    }
                    if (DownloadDialogFlags.isDisabled()) {
                        showDownloadView(activity, materialResource, stickerUnlockParams, downloadCallback);
                    } else {
                        showAdDownloadDialog(activity, materialResource, stickerUnlockParams, downloadCallback);
                    }
                }, 2000);
            });
        } else {
            // DownloadDialogFlags picks the plain DownloadView when disabled and the ad loading dialog
            // otherwise.
            if (DownloadDialogFlags.isDisabled()) {
                showDownloadView(activity, materialResource, stickerUnlockParams, downloadCallback);
            } else {
                showAdDownloadDialog(activity, materialResource, stickerUnlockParams, downloadCallback);
            }
        }
    }

    /**
     * True while the resource is queued, downloading or unzipping. MakeupItem.isDownloaded and the
     * adapter's state 1 both rely on it.
     */
    public static boolean hasPendingDownload(StickerResource material) {
        return ResourceDownloadManager.getInstance().isQueued(material)
                || ResourceDownloadManager.getInstance().isDownloadingNow(material)
                || ResourceDownloadManager.getInstance().isUnzipping(material);
    }

    private static void showAdDownloadDialog(Context context, StickerResource materialResource, StickerUnlockParams stickerUnlockParams, DownloadCallback downloadCallback) {
        // An empty description is logged as "edit".
        Analytics.logEventWithParams("effects_download", "from", TextUtils.isEmpty(stickerUnlockParams.description) ? "edit" : stickerUnlockParams.description, "type", materialResource.getType());
        // every folder type shows the same dialog
        switch (materialResource.getFolder()) {
            case "lookupFilter":
            case "packageFilter":
            case "liveStickers":
            case "Sticker":
            case "Stickers":
            default: {
                Resources resources = AppContextHolder.getAppContext().getResources();
                if (stickerUnlockParams.enabled) {
                    InterstitialPlacements.logEvent("interstitial_feature_download_alert_close");
                }
                AdLoadingView adLoadingView = new AdLoadingView(context);
                ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadStart(StickerResource materialResource) {
                    }

                    @Override
                    public void onDownloadProgress(StickerResource materialResource, float percent) {
                        // Shown progress lags the download by 5 points, floored at 0: 42.7% shows
                        // 37 and 3% shows 0. 100 is set only by the completion callbacks.
                        int currentProgress = (percent - 5) > 0 ? (int) (percent - 5) : 0;
                        adLoadingView.setProgress(currentProgress);
                    }

                    @Override
                    public void onDownloadComplete(StickerResource materialResource, long duration) {
                        // For paid or eye-category items, 100 is left to onUnzipComplete or
                        // onFinished.
                        if (!materialResource.isPaid() && !materialResource.isEyeCategory()) {
                            adLoadingView.setProgress(100);
                        }
                    }

                    @Override
                    public void onDownloadFailed(StickerResource materialResource) {
                        adLoadingView.setConnectionStateText(resources.getString(AppResources.Strings.foreground_download_failed));
                        adLoadingView.setProgress(0);
                    }

                    @Override
                    public void onUnzipComplete(StickerResource materialResource) {
                        if (!materialResource.isEyeCategory()) {
                            adLoadingView.setProgress(100);
                        }
                    }

                    @Override
                    public void onUnzipFailed(StickerResource materialResource) {
                        adLoadingView.setConnectionStateText(resources.getString(AppResources.Strings.unzip_item_failed));
                        adLoadingView.setProgress(0);
                    }

                    @Override
                    public void onFinished(StickerResource materialResource) {
                        adLoadingView.setProgress(100);
                    }

                    @Override
                    public void onCancelled(StickerResource materialResource) {
                        adLoadingView.setConnectionStateText(resources.getString(AppResources.Strings.foreground_download_failed));
                        adLoadingView.setProgress(0);
                    }
                };
                // The icon falls back to the live-sticker drawable when the params carry none.
                adLoadingView.configure(
                    null,
                    stickerUnlockParams.icon != null ? stickerUnlockParams.icon : ContextCompat.getDrawable(AppContextHolder.getAppContext(), AppResources.Drawables.home_ic_live_sticker),
                    resources.getString(AppResources.Strings.foreground_downloading_label),
                    resources.getString(AppResources.Strings.foreground_download_successfully),
                    "express_ad_feature_download",
                    1,
                    new AdLoadingView.Listener() {

                        @Override
                        public void onFinished(boolean successfullyDownloaded, boolean adClicked) {
                            if (stickerUnlockParams.enabled && adClicked) {
                                AdAnalytics.logEvent("interstitial_feature_download_alert_close");
                                InterstitialPlacements.logDialogEvent((Activity) context, "interstitial_feature_download_alert_close", resources.getString(AppResources.Strings.downloading_facebook_interstitial_ad_title), resources.getString(AppResources.Strings.facebook_interstitial_ad_subtitle));
                            }
                            // Closing reports the result, detaches this dialog's listener and
                            // calls DownloadDialogFlags.onStop, pairing with the onResume after
                            // show.
                            if (downloadCallback != null) {
                                downloadCallback.onFinish(successfullyDownloaded);
                            }
                            ResourceDownloadManager.getInstance().removeListener(materialResource, downloadListener);
                            DownloadDialogFlags.onStop();
                        }

                        @Override
                        public void onShown() {
                            DownloadDialogFlags.onPause();
                        }

                        @Override
                        public void onRemoved() {
                            DownloadDialogFlags.onStart();
                        }
                    },
                    0,
                    false
                );
                ImageView ivIcon = (ImageView) adLoadingView.findViewById(AppResources.ViewIds.iv_icon);
                if (ivIcon != null) {
                    ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Order matters: show, mark the dialog resumed, tell the caller, then add the
                // listener before the download so the first events reach the dialog.
                adLoadingView.show();
                DownloadDialogFlags.onResume();
                if (downloadCallback != null) {
                    downloadCallback.onShow();
                }
                ResourceDownloadManager.getInstance().addListener(materialResource, downloadListener);
                ResourceDownloadManager.getInstance().download(materialResource, stickerUnlockParams.description, 3000L);
                return;
            }
        }
    }

    private static void showDownloadView(Context context, StickerResource materialResource, StickerUnlockParams stickerUnlockParams, DownloadCallback downloadCallback) {
        Analytics.logEventWithParams("effects_download", "from", TextUtils.isEmpty(stickerUnlockParams.description) ? "edit" : stickerUnlockParams.description, "type", materialResource.getType());
        // every folder type shows the same view
        switch (materialResource.getFolder()) {
            case "lookupFilter":
            case "packageFilter":
            case "liveStickers":
            case "Sticker":
            case "Stickers":
            default: {
                Resources resources = AppContextHolder.getAppContext().getResources();
                if (stickerUnlockParams.enabled) {
                    InterstitialPlacements.logEvent("interstitial_feature_download_alert_close");
                }
                DownloadView downloadView = new DownloadView(context);
                // view states: 1 = downloading, 2 = succeeded, 3 = failed
                ResourceDownloadManager.DownloadListener downloadListener = new ResourceDownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadStart(StickerResource materialResource) {
                        downloadView.setState(1);
                    }

                    @Override
                    public void onDownloadProgress(StickerResource materialResource, float percent) {
                        int currentProgress = (percent - 5) > 0 ? (int) (percent - 5) : 0;
                        downloadView.setProgress(currentProgress);
                    }

                    @Override
                    public void onDownloadComplete(StickerResource materialResource, long downloadCostTime) {
                        if (!materialResource.isPaid() && !materialResource.isEyeCategory()) {
                            downloadView.setProgress(100);
                            downloadView.setState(2);
                        }
                    }

                    @Override
                    public void onDownloadFailed(StickerResource materialResource) {
                        downloadView.setProgress(0);
                        downloadView.setState(3);
                    }

                    @Override
                    public void onUnzipComplete(StickerResource materialResource) {
                        if (!materialResource.isEyeCategory()) {
                            downloadView.setProgress(100);
                            downloadView.setState(2);
                        }
                    }

                    @Override
                    public void onUnzipFailed(StickerResource materialResource) {
                        downloadView.setProgress(0);
                        downloadView.setState(3);
                    }

                    @Override
                    public void onFinished(StickerResource materialResource) {
                        downloadView.setProgress(100);
                        downloadView.setState(2);
                    }

                    @Override
                    public void onCancelled(StickerResource materialResource) {
                        downloadView.setState(3);
                        downloadView.setProgress(0);
                    }
                };
                // The preview comes from the params' title, and the apply button shows only when
                // highlighted is set.
                downloadView.setPreviewImageUrl(stickerUnlockParams.title);
                downloadView.setAdChanceName("express_ad_feature_download");
                downloadView.setShouldShowApplyButton(stickerUnlockParams.highlighted);
                downloadView.setOnDismissListener(new DownloadView.DismissCallback() {
                    @Override
                    public void onDismiss(boolean successfullyDownloaded, boolean adClicked) {
                        if (stickerUnlockParams.enabled && adClicked) {
                            AdAnalytics.logEvent("interstitial_feature_download_alert_close");
                            InterstitialPlacements.logDialogEvent((Activity) context, "interstitial_feature_download_alert_close", resources.getString(AppResources.Strings.downloading_facebook_interstitial_ad_title), resources.getString(AppResources.Strings.facebook_interstitial_ad_subtitle));
                        }

                        if (downloadCallback != null) {
                            downloadCallback.onFinish(successfullyDownloaded);
                        }
                        ResourceDownloadManager.getInstance().removeListener(materialResource, downloadListener);
                    }

                    // The view's onApply starts the download again with the same description. Its
                    // onClose forwards to the caller's onApply.
                    @Override
                    public void onApply() {
                        ResourceDownloadManager.getInstance().download(materialResource, stickerUnlockParams.description, 3000L);
                    }

                    @Override
                    public void onClose() {
                        if (downloadCallback != null) {
                            downloadCallback.onApply();

                            CameraAnalytics.log("Store_FilterDownload_Alert_Apply_Click");
                        }
                    }
                });
                // As with the dialog, the view is shown and the caller told before the listener is
                // added and the download started. This route makes no DownloadDialogFlags calls.
                downloadView.show();
                if (downloadCallback != null) {
                    downloadCallback.onShow();

                    if (stickerUnlockParams.highlighted)
                        CameraAnalytics.log("Store_FilterDownload_Alert_Show");
                }
                ResourceDownloadManager.getInstance().addListener(materialResource, downloadListener);
                ResourceDownloadManager.getInstance().download(materialResource, stickerUnlockParams.description, 3000L);
                return;
            }
        }
    }

    /**
     * Callers receive onShow when the UI appears and onCancel when an ad route ends or hands over.
     * They get onFinish with the result when the UI closes, and onApply from the download view's
     * close.
     */
    public interface DownloadCallback {

        void onShow();

        void onCancel();

        void onFinish(boolean successfullyDownloaded);

        void onApply();
    }

    /** The bytes of a raw resource, or null when it cannot be read. */
    public static byte[] readRawBytes(Context context, int rawResId) {
        // Reads through IoUtils.readAll; try-with-resources closes the stream. A missing id or a
        // read error is caught and ends in null.
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            return IoUtils.readAll(in);
        } catch (IOException | Resources.NotFoundException e) {
            return null;
        }
    }
}
