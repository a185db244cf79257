/*
 * Decides whether a config-driven selling-point alert may be shown, and downloads its picture.
 * Construction reads the current selling point id and pulls the text, picture name, feature and
 * content for it from config. It also restores the bit flags, download state and attempt count
 * from preferences, and starts the picture download if none has begun. getShowState rebuilds the
 * flags from download state, desktop, network and auto-boost timing, then checks them in a fixed
 * order. It returns FOCUS_SHOW only when everything is ready, and marks the tip shown when it
 * does. Subclasses supply the click action, the feature-clicked check and the guide type.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.File;

public abstract class SellingPointTip extends BaseTipProvider {
    private static final String TAG = SellingPointTip.class.getSimpleName();
    String buttonText;
    String description;
    /**
     * Subclasses read this on click as the launch target or as the wallpaper string.
     */
    protected String content;
    private String sellingPointId;
    private String featureName;
    private String analyticsType;
    private String pictureName;

    // Bit 1 marks a state that has to be reset before the tip may be evaluated
    private int stateFlags = 1;
    /**
     * Each state is one bit of stateFlags: value 1 is the reset marker, and these masks run from 2
     * up to 512, so the whole state persists as a single int.
     */
    private final static int STATE_SHOWED = 0x1 << 9;
    private final static int STATE_DOWNLOADING = 0x1 << 1;
    private final static int STATE_DOWNLOAD_FAILED = 0x1 << 2;
    private final static int STATE_DOWNLOAD_FAILED_OVER_TIMES = 0x1 << 3;
    private final static int STATE_DOWNLOAD_SUCCESS = 0x1 << 4;
    private final static int STATE_FEATURE_CLICKED = 0x1 << 5;
    private final static int STATE_NOT_ON_DESKTOP = 0x1 << 6;
    private final static int STATE_NO_NETWORK = 0x1 << 7;
    private final static int STATE_AUTO_BOOST_FINISHED = 0x1 << 8;

    /**
     * Stored by ordinal under download_state, so reordering these constants changes how saved
     * values are read back.
     */
    enum DownloadState {
        NOT_BEGIN, DOWNLOADING, SUCCESS, FAILED, FAILED_OVER_MAX_TIMES,
    }

    private DownloadState downloadState = DownloadState.NOT_BEGIN;
    private int downloadCount;
    /**
     * Caps the attempts counted in download_count across restarts; failed tries and offline tries
     * both count.
     */
    private final static int MAX_DOWNLOAD_TIMES = 5;

    SellingPointTip() {
        loadConfig();
    }

    private void loadConfig() {
        sellingPointId = PrefsStore.of(PrefFiles.LAUNCHER).getString("selling_point_id", null);
        analyticsType = AssetConfig.getValue("unknown", new String[]{"Application",
                "SellingPointAlert", sellingPointId, "SellingPoint"});
        pictureName = AssetConfig.getValue("unknown", new String[]{"Application",
                "SellingPointAlert", sellingPointId, "AlertPicture"});
        description = SellingPointTextPaths.getValue("Application",
                "SellingPointAlert", sellingPointId, "AlertDescription");
        buttonText = SellingPointTextPaths.getValue("Application",
                "SellingPointAlert", sellingPointId, "AlertButton");
        featureName = AssetConfig.getValue("unknown", new String[]{"Application",
                "SellingPointAlert", sellingPointId, "Feature"});
        content = AssetConfig.getValue("unknown", new String[]{"Application",
                "SellingPointAlert", sellingPointId, "Content"});
        // The default of 1 sets the reset marker, so when nothing is stored the flags are computed
        // fresh on the first getShowState.
        stateFlags = PrefsStore.of(PrefFiles.LAUNCHER).getInt("selling_point_state", 1);
        // A stored ordinal outside the enum's range would throw ArrayIndexOutOfBoundsException
        // here.
        downloadState = DownloadState.values()[PrefsStore.of(PrefFiles.LAUNCHER).getInt("download_state",
                DownloadState.NOT_BEGIN.ordinal())];
        downloadCount = PrefsStore.of(PrefFiles.LAUNCHER).getInt("download_count", 0);
        // Only a download that never began is started here; a stored FAILED is retried from
        // getShowState instead.
        if (downloadState == DownloadState.NOT_BEGIN && downloadCount < MAX_DOWNLOAD_TIMES) {
            startDownload();
        }
    }

    protected void onClicked(Activity activity) {
        Analytics.logEvent("Alert_SellingPoint_Clicked", new String[]{"type", analyticsType});
    }

    protected abstract boolean isFeatureClicked();

    private boolean isAutoBoostFinished() {
        long autoBoostFinished = PrefsStore.of(PrefFiles.LAUNCHER).getLong(
                "auto_boost_finish", SystemClock.elapsedRealtime());
        // A missing key defaults to now, which gives 0 and false. Example: stored 10000 ms and now
        // 13500 ms gives 3500, so false; from 14000 ms on it is true.
        return SystemClock.elapsedRealtime() - autoBoostFinished >= 4000L;
    }

    Drawable getPictureDrawable(Context context) {
        // Reads the file that startDownload writes. decodeFile returns null when the file is
        // absent or is not an image, which leaves an empty drawable.
        Bitmap bitmap = BitmapFactory.decodeFile(getPicturePath(pictureName));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    @Override
    public void show(GuideManager.TipInfo tipInfo) {
        new TipShowTracker(tipInfo.source, this).track();
        Analytics.logEvent("Alert_SellingPoint_Viewed", new String[]{"type", analyticsType});
    }

    @Override
    public GuideManager.ShowState getShowState(GuideManager.TipInfo tipInfo) {
        // Must run first, because the checks below read only the flags it rebuilds.
        updateDownloadState();

        if (hasFlag(1)) {
            Logger.debug(TAG, "Selling point tip can not show because mFlag = " + stateFlags);
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_SHOWED)) {
            Logger.debug(TAG, "Selling point tip can not show because already shown");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_DOWNLOAD_FAILED_OVER_TIMES)) {
            Analytics.logEvent("Alert_SellingPoint_Unshow",
                    new String[]{"Reason", "Picture failed", "Type", analyticsType});
            Logger.debug(TAG, "Selling point tip can not show because download img failed over max times");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_FEATURE_CLICKED)) {
            Analytics.logEvent("Alert_SellingPoint_Unshow",
                    new String[]{"Reason", "Clicked feature", "Type", analyticsType});
            Logger.debug(TAG, "Selling point tip can not show because feature has been clicked");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_DOWNLOADING)) {
            Logger.debug(TAG, "Selling point tip can not show because downloading img");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_DOWNLOAD_FAILED)) {
            startDownload();
            Logger.debug(TAG, "Selling point tip can not show because download img failed, Try again");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (!hasFlag(STATE_DOWNLOAD_SUCCESS)) {
            Logger.debug(TAG, "Selling point tip can not show because download img failed");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_NOT_ON_DESKTOP)) {
            Logger.debug(TAG, "Selling point tip can not show because not on desktop");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (hasFlag(STATE_NO_NETWORK)) {
            Logger.debug(TAG, "Selling point tip can not show because no network");
            return GuideManager.ShowState.NOT_SHOW;
        } else if (!hasFlag(STATE_AUTO_BOOST_FINISHED)) {
            Logger.debug(TAG, "Selling point tip can not show because it must show after auto boost");
            return GuideManager.ShowState.NOT_SHOW;
        } else {
            // Marking and persisting here means the next call sees SHOWED and returns NOT_SHOW, so
            // the tip shows at most once per reset.
            setFlag(STATE_SHOWED, true);
            PrefsStore.of(PrefFiles.LAUNCHER).putInt("selling_point_state", stateFlags);
            return GuideManager.ShowState.FOCUS_SHOW;
        }
    }

    private void updateDownloadState() {
        Logger.debug(TAG, "Download state: " + downloadState);

        // Bit 1 is the reset marker: it clears the three sticky flags so that the block below
        // rebuilds everything and then drops the marker.
        if (hasFlag(1)) {
            setFlag(STATE_SHOWED, false);
            setFlag(STATE_DOWNLOAD_FAILED_OVER_TIMES, false);
            setFlag(STATE_FEATURE_CLICKED, false);
        }

        // Skipped while any sticky flag is set, which freezes every flag at its last value.
        if (!hasFlag(STATE_SHOWED) && !hasFlag(STATE_DOWNLOAD_FAILED_OVER_TIMES) && !hasFlag(STATE_FEATURE_CLICKED)) {
            if (hasFlag(1)) {
                setFlag(1, false);
            }
            // Example: an in-memory SUCCESS, on desktop, connected, auto boost more than 4 s past
            // and the feature not clicked leaves only DOWNLOAD_SUCCESS and AUTO_BOOST_FINISHED
            // set, and getShowState turns that into FOCUS_SHOW.
            setFlag(STATE_DOWNLOADING, downloadState == DownloadState.DOWNLOADING);
            setFlag(STATE_DOWNLOAD_FAILED, downloadState == DownloadState.FAILED);
            setFlag(STATE_DOWNLOAD_FAILED_OVER_TIMES, downloadState == DownloadState.FAILED_OVER_MAX_TIMES);
            setFlag(STATE_DOWNLOAD_SUCCESS, downloadState == DownloadState.SUCCESS);
            setFlag(STATE_FEATURE_CLICKED, isFeatureClicked());
            setFlag(STATE_NOT_ON_DESKTOP, !Launcher.isOnDesktop());
            setFlag(STATE_NO_NETWORK, !NetworkUtil.isNetworkConnected(-1));
            setFlag(STATE_AUTO_BOOST_FINISHED, isAutoBoostFinished());
            PrefsStore.of(PrefFiles.LAUNCHER).putInt("selling_point_state", stateFlags);
        }
    }

    private void startDownload() {
        downloadCount = PrefsStore.of(PrefFiles.LAUNCHER).getInt("download_count");
        if (downloadCount >= MAX_DOWNLOAD_TIMES) {
            // Set only in memory here; getShowState picks it up through updateDownloadState.
            downloadState = DownloadState.FAILED_OVER_MAX_TIMES;
        } else if (NetworkUtil.isNetworkConnected(-1)) {
            // The count is raised and saved before the task is enqueued, so an attempt counts even
            // if its callback never arrives.
            PrefsStore.of(PrefFiles.LAUNCHER).putInt("download_count", ++downloadCount);
            // DOWNLOADING is not written to download_state, so after a restart the stored value
            // still shows the last finished attempt, or NOT_BEGIN.
            downloadState = DownloadState.DOWNLOADING;
            // pictureName serves as the remote address, and getPicturePath gives the local file
            // that getPictureDrawable later reads.
            SingleDownloadTask task = new SingleDownloadTask(
                    new Download.DownloadItem(pictureName, getPicturePath(pictureName)),
                    new SingleDownloadTask.Listener() {
                        @Override
                        public void onItemSuccess(Download.DownloadItem item) {
                            downloadState = DownloadState.SUCCESS;
                            PrefsStore.of(PrefFiles.LAUNCHER).putInt("download_state",
                                    downloadState.ordinal());
                            Analytics.logEvent("Alert_SellingPoint_Picture_Download",
                                    new String[]{"type", "Succeed"});
                            EventBus.post("selling_point_img_download_success");
                        }

                        @Override
                        public void onItemFailure(Download.DownloadItem item) {
                            // downloadCount already includes this attempt. A failed fifth attempt
                            // (count 5) gives FAILED_OVER_MAX_TIMES, and earlier failures give
                            // FAILED.
                            if (downloadCount >= MAX_DOWNLOAD_TIMES) {
                                downloadState = DownloadState.FAILED_OVER_MAX_TIMES;
                            } else {
                                downloadState = DownloadState.FAILED;
                            }
                            PrefsStore.of(PrefFiles.LAUNCHER).putInt("download_state",
                                    downloadState.ordinal());
                            // Logged only when the very first attempt fails, not on each retry.
                            if (downloadCount == 1) {
                                Analytics.logEvent("Alert_SellingPoint_Picture_Download",
                                        new String[]{"type", "Failed"});
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Do nothing
                        }
                    });
            Download.getInstance().enqueue(task, null);
        } else {
            // With no network the attempt still counts and fails at once, without enqueueing
            // anything.
            PrefsStore.of(PrefFiles.LAUNCHER).putInt("download_count", ++downloadCount);
            downloadState = DownloadState.FAILED;
            PrefsStore.of(PrefFiles.LAUNCHER).putInt("download_state", downloadState.ordinal());
            if (downloadCount == 1) {
                Analytics.logEvent("Alert_SellingPoint_Picture_Download",
                        new String[]{"type", "Failed"});
            }
        }
    }

    private boolean hasFlag(int flag) {
        // Example: with stateFlags 18 (masks 2 and 16), hasFlag(16) is true and hasFlag(1) is
        // false.
        return (stateFlags & flag) != 0;
    }

    private void setFlag(int flag, boolean value) {
        if (value) {
            stateFlags |= flag;
        } else {
            // Clearing with the complement leaves the other bits as they were: 19 with flag 1
            // cleared becomes 18.
            stateFlags &= ~flag;
        }
    }

    private String getPicturePath(String pictureUrl) {
        File dir = AppConfig.getDir("selling_point");
        // The file name is built from the base name and extension of the URL, so two pictures that
        // share both map to the same file.
        File file = new File(dir, PackageUtils.getBaseName(pictureUrl) +
                "." + PackageUtils.getExtension(pictureUrl));
        return file.getAbsolutePath();
    }

}
