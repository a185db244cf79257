package com.priledor.style.picscollage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Store pages: a theme is downloaded from its page in the app store, and the launcher's own page
 * takes updates and ratings. Each opening is logged.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    /** The launcher's own store page (an update the installed theme needs). */
    public static void openStore() {
        openStorePage(BaseApplication.getContext().getPackageName());
        Analytics.logEvent("Store_Opened", "type", "Update");
    }

    /** The user gave five stars: the launcher's store page opens for the review. */
    public static void onRated() {
        openStorePage(BaseApplication.getContext().getPackageName());
        Analytics.logEvent("Store_Opened", "type", "Rate");
    }

    /** Opens the store page of a theme to download it. */
    public static void startDownload(String packageName) {
        openThemePage(packageName, "Detail");
    }

    /** A campaign's theme, by its id (the package name), is downloaded from its store page. */
    public static void download(String themeId) {
        openThemePage(themeId, "Campaign");
    }

    /** The install button of the theme list. */
    public static void reportInstall(String packageName) {
        openThemePage(packageName, "List");
    }

    /** A theme row of the online list was tapped for download. */
    public static void openThemeDownload(String packageName) {
        openThemePage(packageName, "Row");
    }

    private static void openThemePage(String packageName, String from) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        openStorePage(packageName);
        Analytics.logEvent("Theme_Download_Started", "from", from, "package", packageName);
    }

    private static void openStorePage(String packageName) {
        Context context = BaseApplication.getContext();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            ActivityLauncher.startActivitySafely(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
