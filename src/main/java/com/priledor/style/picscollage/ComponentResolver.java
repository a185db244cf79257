package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/** The launcher component of an app, which app icons (and their badges) are keyed by. */
public final class ComponentResolver {

    private ComponentResolver() {
    }

    /**
     * The component of the package's activity with that class name; without a class name, the
     * package's first launcher activity (null when it has none).
     */
    public static ComponentName resolve(String packageName, String className) {
        if (packageName == null) {
            return null;
        }
        if (className != null) {
            return new ComponentName(packageName, className);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> infos = BaseApplication.getContext().getPackageManager().queryIntentActivities(launch, 0);
        if (infos.isEmpty()) {
            return null;
        }
        return new ComponentName(infos.get(0).activityInfo.packageName, infos.get(0).activityInfo.name);
    }
}
