package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/** A launchable activity found for a package (what the app drawer lists), with its app. */
public class SearchResult {

    private final ResolveInfo resolveInfo;

    public SearchResult(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public ComponentName getComponentName() {
        return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
    }

    public ApplicationInfo getAppInfo() {
        return resolveInfo.activityInfo.applicationInfo;
    }

    public CharSequence getLabel(PackageManager pm) {
        return resolveInfo.loadLabel(pm);
    }
}
