/*
 * Keeps the stored badge counts and the shown badges in step with package broadcasts. A removal
 * that is not part of an update deletes every stored count whose key names a component of that
 * package and sets each such badge to 0; any other broadcast with a package looks up the package's
 * launcher activities and re-reports each one's stored count through FeatureTracker.updateBadge.
 */
package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Package changes for the icon badges (ComponentBadgeProvider): a removed app's counts are
 * dropped and its badges cleared; an added or changed app's launcher activities get their counts
 * reported again.
 */
public class PackageChangeReceiver implements BroadcastListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        // A broadcast without a package in its data URI has nothing to match, so it is ignored.
        if (pkg == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            SharedPreferences prefs = BadgeCountReader.prefs(context);
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : new ArrayList<>(prefs.getAll().keySet())) {
                // Stored keys are flattened component names; a key that does not parse gives null
                // and is skipped.
                ComponentName component = ComponentName.unflattenFromString(key);
                if (component != null && pkg.equals(component.getPackageName())) {
                    editor.remove(key);
                    FeatureTracker.updateBadge(component, 0);
                }
            }
            // The removals are written once, after the loop, rather than per key.
            editor.apply();
            return;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // Each launcher entry of the package gets its own update, so an app with two launcher
        // activities gets two badge updates.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launch, 0)) {
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            FeatureTracker.updateBadge(component, BadgeCountReader.readCount(context, component));
        }
    }
}
