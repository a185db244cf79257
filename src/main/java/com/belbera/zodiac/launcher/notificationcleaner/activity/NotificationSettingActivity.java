/*
 * Builds a scrolling column of switches, one for each package that has a launcher activity,
 * leaving out this app's own package. Each switch starts from the provider's blocked answer for
 * its package. Toggling a switch sends the matching unblock-list call to the provider. Every
 * provider request goes through the private call helper, which puts the package name into an
 * extras bundle. The ignore-list flag is written separately to the shared preference store.
 */
package com.belbera.zodiac.launcher.notificationcleaner.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.PreferenceStore;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings screen of the notification cleaner: one switch per app, on while the cleaner blocks its
 * notifications; switched off, the app joins the unblock list and its notifications are let
 * through. Its ignore list (the apps whose notifications are let through) can be switched off,
 * e.g. from IgnoreListTipDialog's "disable" button; the choice is stored.
 */
public class NotificationSettingActivity extends BaseCompatActivity {
    static final String PREF_KEY_IGNORE_LIST_ENABLED = "PREF_KEY_NOTIFICATION_CLEANER_IGNORE_LIST_ENABLED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2.0 this gives 32 px of padding on every side of
        // each row.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        PackageManager pm = getPackageManager();
        Set<String> listed = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            String pkg = info.activityInfo.packageName;
            // Set.add returns false for a package already seen, so an app with several launcher
            // activities gets one switch, labelled by the first activity returned.
            if (pkg.equals(getPackageName()) || !listed.add(pkg)) {
                continue;
            }
            Switch row = new Switch(this);
            row.setText(info.loadLabel(pm));
            row.setPadding(pad, pad, pad, pad);
            // When the provider returns null, for example for an empty package name, call
            // substitutes an empty Bundle, so getBoolean yields false and the switch starts off.
            row.setChecked(call(NotificationCleanerProvider.METHOD_IS_APP_BLOCKED, pkg)
                    .getBoolean(NotificationCleanerProvider.EXTRA_IS_BLOCKED));
            // Checked means blocked: switching on removes the package from the unblock list, and
            // switching off adds it. The provider's reply is discarded.
            row.setOnCheckedChangeListener((view, blocked) -> call(blocked
                    ? NotificationCleanerProvider.METHOD_REMOVE_APP_FROM_UNBLOCK_LIST
                    : NotificationCleanerProvider.METHOD_ADD_APP_TO_UNBLOCK_LIST, pkg));
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private Bundle call(String method, String pkg) {
        Bundle extras = new Bundle();
        extras.putString(NotificationCleanerProvider.EXTRA_APP_PACKAGE_NAME, pkg);
        Bundle result = getContentResolver().call(NotificationCleanerProvider.getProviderUri(this), method, null, extras);
        // Never returns null, so callers can read the result without a null check.
        return result == null ? new Bundle() : result;
    }

    public void setIgnoreListEnabled(boolean enabled) {
        PreferenceStore.getDefault().putBoolean(PREF_KEY_IGNORE_LIST_ENABLED, enabled);
    }
}
