/*
 * Keeps album settings and one-time flags in the "beauty_cam_setting" PreferenceStore, and offers
 * a dialog that adds a launcher shortcut opening AlbumShortcutActivity. The static fields are
 * built when the class loads, so BaseApplication's context must exist before first use. The
 * dialog's confirm path leads to createShortcut. Before API 26 that sends the legacy
 * install-shortcut broadcast, and from API 26 on it asks ShortcutManager to pin a shortcut.
 * getOptions turns the saved destination label into the list of export targets.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lantavel.colorcam.album.receiver.ShortcutReceiver;

import java.util.ArrayList;

public class AlbumShortcutHelper {
    /**
     * Resolved from the application context when the class loads. BaseApplication must be ready by
     * then, and the label follows the locale at that moment.
     */
    private static final String savePhotoToBeauty = BaseApplication.getContext().getResources().getString(R.string.setting_save_album_to_beauty);
    /**
     * Default for getSavePhotoTo when nothing is stored; getOptions compares stored values against
     * these localized labels.
     */
    public static final String SAVE_PHOTO_TO_BOTH = BaseApplication.getContext().getResources().getString(R.string.setting_save_album_to_beauty_and_camera);

    private static PreferenceStore prefs = PreferenceStore.of(BaseApplication.getContext(), "beauty_cam_setting");

    public static boolean isSupported() {
        // Always false. It also decides the extra bottom space in AlbumGridSpacingDecoration.
        return false;
    }

    public static String getSavePhotoTo() {
        return prefs.getString("save_photo_to", SAVE_PHOTO_TO_BOTH);
    }

    public static void setSavePhotoTo(String newSettingSaveAlbumTo) {
        prefs.putString("save_photo_to", newSettingSaveAlbumTo);
    }

    /**
     * Defaults to true, so the guide stays due until markShortcutGuideShown stores false.
     */
    public static boolean shouldShowShortcutGuide() {
        return prefs.getBoolean("should_show_shortcut_guide", true);
    }

    public static void markShortcutGuideShown() {
        prefs.putBoolean("should_show_shortcut_guide", false);
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it. Both buttons dismiss it
     * and call callback first, which may be null, and only the confirm button then creates the
     * shortcut. The guide is marked shown as soon as the dialog appears, whichever button is
     * tapped later.
     */
    public static void showShortcutDialog(final Context context, final DismissCallback callback) {
        ChoiceAlertDialog.AlertBuilder builder = new ChoiceAlertDialog.AlertBuilder(context, R.style.DesignDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.album_dialog_create_shortcut, null);
        builder.setView(contentView).setCancelable(false);

        final ChoiceAlertDialog albumTips = builder.create();
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            DialogUtils.dismiss(albumTips);
            if (callback != null) {
                callback.onDismiss();
            }
            TrackerEventLogger.log("albumShortcut_alert_close_clicked");
        });
        contentView.findViewById(R.id.ensure_tv).setOnClickListener(v -> {
            DialogUtils.dismiss(albumTips);
            if (callback != null) {
                callback.onDismiss();
            }
            createShortcut(context);
            TrackerEventLogger.log("albumShortcut_alert_ok_clicked");
        });

        DialogUtils.show(albumTips);
        AlbumShortcutHelper.markShortcutGuideShown();
        TrackerEventLogger.log("albumShortcut_alert_showed");

    }

    private static void createShortcut(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            createShortcutByBroadcast(context);
        } else {
            // From API 26 the pin request uses the application context instead of the passed
            // context.
            createPinnedShortcut(BaseApplication.getContext());
        }
    }

    private static void createShortcutByBroadcast(Context context) {
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(context, AlbumShortcutActivity.class);

        Intent addShortcutIntent = new Intent();

        // Asks the launcher receiving the install broadcast not to add a second copy of the
        // shortcut.
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.beauty_album_shortcut_name));
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_beauty_album_shortcut);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        BaseApplication.getContext().sendBroadcast(addShortcutIntent);
        // Logged as soon as the broadcast is sent; no reply from the launcher is awaited.
        TrackerEventLogger.log("create_albumShortcut_succeed");
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createPinnedShortcut(Context context) {
        // Returns quietly, with nothing logged, when the launcher check fails or ShortcutManager
        // is unavailable.
        if (!LauncherCheck.isShortcutSupported(context)) {
            return;
        }

        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null) {
            return;
        }

        Intent shortcutIntent = new Intent(context, AlbumShortcutActivity.class);
        // ShortcutInfo requires its intent to carry an action, so ACTION_MAIN is set.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // The fixed id makes repeated requests refer to the same shortcut.
        ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "Beauty_album_shortcut")
                .setIcon(Icon.createWithResource(context, R.drawable.ic_beauty_album_shortcut)).setShortLabel(
                        context.getResources().getString(R.string.beauty_album_shortcut_name))
                .setIntent(shortcutIntent).build();
        // ShortcutManager fires this broadcast to ShortcutReceiver once the shortcut is pinned.
        // Request code 101 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
        PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 101, new Intent(context, ShortcutReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        shortcutManager.requestPinShortcut(pinShortcutInfo, shortcutCallbackIntent.getIntentSender());
    }

    /**
     * Always starts with the data-directory option, disabled. The camera option is added, enabled,
     * for any saved destination other than the beauty-only label, including the default "both"
     * label.
     */
    public static ArrayList<ExportOption> getOptions() {
        ArrayList<ExportOption> options = new ArrayList<>();
        options.add(new ExportOption(SelfieMediaDbHelper.resolveDataDir(), false));
        if (!TextUtils.equals(AlbumShortcutHelper.getSavePhotoTo(), AlbumShortcutHelper.savePhotoToBeauty)) {
            options.add(new ExportOption(AlbumManager.SAVE_PHOTO_TO_CAMERA, true));
        }
        return options;
    }


    /**
     * Defaults to false, unlike the shortcut-guide and first-enter flags.
     */
    public static boolean shouldShowAlbumGuide() {
        return prefs.getBoolean("should_show_album_guide", false);
    }


    public static boolean hasAlbumGuideShown() {
        return prefs.getBoolean("has_album_guide_showed", false);
    }

    public static void setAlbumGuideShown(boolean has_album_guide_shown) {
        prefs.putBoolean("has_album_guide_showed", has_album_guide_shown);
    }


    /**
     * Defaults to true until markFirstEnterFromAppDone stores false; entry from the shortcut keeps
     * its own separate flag.
     */
    public static boolean isFirstEnterFromApp() {
        return prefs.getBoolean("first_enter_album_from_app", true);
    }

    public static void markFirstEnterFromAppDone() {
        prefs.putBoolean("first_enter_album_from_app", false);
    }

    public static boolean isFirstEnterFromShortcut() {
        return prefs.getBoolean("first_enter_album_from_shortcut", true);
    }

    public static void markFirstEnterFromShortcutDone() {
        prefs.putBoolean("first_enter_album_from_shortcut", false);
    }

    /**
     * Called when either dialog button is tapped, after the dialog is dismissed and before any
     * shortcut is created.
     */
    public interface DismissCallback {

        void onDismiss();
    }
}
