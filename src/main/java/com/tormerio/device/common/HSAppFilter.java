package com.tormerio.device.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.priledor.style.picscollage.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter of foreground apps for AppMonitor: init() collects the home apps (launchers) of the
 * device and this app itself, which do not count as apps the user opened.
 */
public class HSAppFilter {
    private final Set<String> ignored = new HashSet<>();

    public void init() {
        Context context = BaseApplication.getContext();
        ignored.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            ignored.add(info.activityInfo.packageName);
        }
    }
}
