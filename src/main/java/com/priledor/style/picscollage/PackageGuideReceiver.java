package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Package installs and removals for the launcher's guides: a newly installed app (not an update
 * of one) is handed to GuideManager as an AppLockInfo, and AppLockInstallGuide decides whether its
 * app-lock offer shows now; its installer APK left in Download is then offered for cleaning. A
 * removed app's leftover folder is offered for cleaning.
 */
public class PackageGuideReceiver implements BroadcastListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (pkg == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            JunkCleanManager.getInstance().offerResidualFiles(context, pkg);
            return;
        }
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app;
        try {
            app = pm.getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        AppLockInfo info = new AppLockInfo(pkg, pm.getApplicationLabel(app),
                BitmapHelper.drawableToBitmap(pm.getApplicationIcon(app)));
        GuideManager.getInstance().show(context, GuideManager.GuideType.APP_LOCK_GUIDE_APP_INSTALL, info);
        // Its installer APK left in Download takes the screen from the lock offer.
        JunkCleanManager.getInstance().offerObsoleteApk(context, pkg, pm.getApplicationLabel(app));
    }
}
