/*
 * Logs a camera-opened event marked cold or warm from MainApplication.appReady, along with whether
 * ad-free is active, then clears that flag so later opens in the same process are logged as warm.
 * A second event with the install type is logged only when the intent is a MAIN action in the
 * LAUNCHER category.
 */
package com.lantavel.colorcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.InstallInfo;
import com.priledor.style.picscollage.MainApplication;

public class SplashBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackerEventLogger.log(
                "camera_opened",
                "entry",
                "camera_icon_clicked",
                "type",
                MainApplication.appReady ? "cold" : "warm",
                "ad_free",
                CoinCenterManager.getInstance().isAdFreeActive() ? "yes" : "no"
               );
        // Later launches in this process are warm.
        MainApplication.appReady = false;
        // 从桌面图标启动时记录事件
        final Intent intent = getIntent();
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            TrackerEventLogger.log("app_open_icon_clicked", "icon", "camera", "install_type", InstallInfo.getInstallType());
        }
    }
}
