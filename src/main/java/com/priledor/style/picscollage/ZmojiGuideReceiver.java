/*
 * Turns a SHOW_GUIDE_DIALOG broadcast into the guide dialog, shown 300 ms later and only when the
 * broadcast carries both the app drawer icon path and the wallpaper path.
 */
package com.priledor.style.picscollage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

public class ZmojiGuideReceiver extends BroadcastReceiver {

    private static final String TAG = ZmojiGuideReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Any other action leaves both paths empty, so it is logged and then dropped by the check
        // below.
        if (!TextUtils.isEmpty(action)) {
            String allAppsIconPath = "";
            String wallpaperPath = "";
            switch (action) {
                case "com.futurebits.zmoji.lib.intent.action.SHOW_GUIDE_DIALOG":
                    allAppsIconPath = intent.getStringExtra("com.futurebits.zmoji.lib.extra.GUIDE_APP_DRAWER");
                    wallpaperPath = intent.getStringExtra("com.futurebits.zmoji.lib.extra.GUIDE_WALLPAPER");
                    break;
                default:
                    break;
            }

            Logger.d(TAG, "Broadcast action: " + action
                    + ", all apps icon path: " + allAppsIconPath
                    + ", wallpaper path: " + wallpaperPath);

            // getStringExtra returns null for a missing extra, and isEmpty treats null as empty.
            if (TextUtils.isEmpty(allAppsIconPath) || TextUtils.isEmpty(wallpaperPath)) {
                return;
            }

            GuideDialogPresenter presenter = new GuideDialogPresenter(wallpaperPath, allAppsIconPath);

            // The Handler binds to the looper of the thread running onReceive. The session id is
            // read when the delayed task runs, not when the broadcast arrives.
            new Handler().postDelayed(() ->
                    presenter.show(AppLockConfig.getSessionId()), 300L);
        }
    }
}
