package com.belbera.zodiac.launcher.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belbera.zodiac.launcher.desktop.gdpr.GdprEmptyActivity;
import com.priledor.style.picscollage.Analytics;

/**
 * Taps and clean-ups of the launcher's notifications:
 * "action_boost_plus_longtime_no_clear" removes notification_id (NotificationCleanWorker);
 * "action_gdpr" asks for the data consent (GdprEmptyActivity); "action_theme" opens the
 * promoted theme (theme_package) or campaign (theme_campaign); "action_theme_delete" logs the
 * dismissal; "action_settings" (the notification toolbar) opens the quick settings.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /** The customize screens, started by name (the theme pages are built apart from the launcher's start). */
    private static final String THEME_ONLINE_ACTIVITY = "com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity";
    private static final String THEME_DISSERTATION_ACTIVITY = "com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_boost_plus_longtime_no_clear": {
                int id = intent.getIntExtra("notification_id", -1);
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (id != -1 && nm != null) {
                    nm.cancel(id);
                }
                break;
            }
            case "action_gdpr": {
                Analytics.logEvent("GDPR_Notification_Clicked");
                Intent open = new Intent(context, GdprEmptyActivity.class);
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
                break;
            }
            case "action_theme": {
                Intent open;
                String packageName = intent.getStringExtra("theme_package");
                if (!TextUtils.isEmpty(packageName)) {
                    // The extras of ThemeOnlineActivity.createIntent(context, packageName, "Notification").
                    open = new Intent().setClassName(context, THEME_ONLINE_ACTIVITY);
                    open.putExtra("theme_package", packageName);
                    open.putExtra("return_to_theme_new", false);
                    open.putExtra("from", "Notification");
                    Analytics.logEvent("NotificationOther_Clicked", "Type", "Theme", "theme", packageName);
                } else if (intent.hasExtra("theme_campaign")) {
                    open = new Intent().setClassName(context, THEME_DISSERTATION_ACTIVITY);
                    open.putExtra("bundle_key_data_campaign", (android.os.Parcelable) intent.getParcelableExtra("theme_campaign"));
                    Analytics.logEvent("NotificationOther_Clicked", "Type", "Campaign");
                } else {
                    break;
                }
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(open);
                break;
            }
            case "action_settings":
                // The toolbar's settings button: the full-screen quick settings.
                context.startActivity(new Intent(context, SettingsFeatureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "action_theme_delete":
                Analytics.logEvent("NotificationOther_Deleted", "Type",
                        intent.hasExtra("theme_campaign") ? "Campaign" : "Theme");
                break;
            default:
                break;
        }
    }
}
