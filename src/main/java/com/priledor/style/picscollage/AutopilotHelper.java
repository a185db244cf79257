package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Autopilot (the remote A/B config client). initialize() readies the user's config and then
 * broadcasts net.vallara.autopilot.USER_INIT_COMPLETE inside this app; audience properties and
 * the session count are kept in the "autopilot" preferences.
 */
public class AutopilotHelper {
    static final String ACTION_USER_INIT_COMPLETE = "net.vallara.autopilot.USER_INIT_COMPLETE";
    private static Context context;

    public static synchronized void initialize(Context context) {
        boolean first = AutopilotHelper.context == null;
        AutopilotHelper.context = context.getApplicationContext();
        if (first) {
            // The user's config comes from the config AssetConfig already holds, so it is ready
            // at once; the broadcast is delivered after the current main-thread work.
            Intent intent = new Intent(ACTION_USER_INIT_COMPLETE);
            intent.setPackage(context.getPackageName());
            AutopilotHelper.context.sendBroadcast(intent);
        }
    }

    public static void setAudienceProperty(String name, String value) {
        prefs().edit().putString("audience_" + name, value).apply();
    }

    public static void onSessionStart() {
        SharedPreferences prefs = prefs();
        prefs.edit().putInt("session_count", prefs.getInt("session_count", 0) + 1).apply();
    }

    private static SharedPreferences prefs() {
        Context c = context != null ? context : BaseApplication.getContext();
        return c.getSharedPreferences("autopilot", Context.MODE_PRIVATE);
    }
}
