package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;

/**
 * ACTION_WALLPAPER_CHANGED in the main process: logged and posted on the event bus
 * ("wallpaper_changed") for the views that follow the wallpaper.
 */
public class WallpaperChangedReceiver implements BroadcastListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        Analytics.logEvent("Launcher_Action_Wallpaper_Changed");
        EventBus.post("wallpaper_changed");
    }
}
