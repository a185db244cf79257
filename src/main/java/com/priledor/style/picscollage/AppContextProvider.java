package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The contexts the ad SDKs need: the application context, and the activity now in front (some
 * SDKs initialize with an activity). The front activity is followed from the first use on.
 */
public class AppContextProvider {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);
    private static boolean tracking;

    public static Context getContext() {
        startTracking();
        return BaseApplication.getContext();
    }

    /**
     * The resumed activity, or null when none is in front.
     */
    public static Activity getActivity() {
        startTracking();
        return resumed.get();
    }

    private static synchronized void startTracking() {
        Context context = BaseApplication.getContext();
        if (tracking || context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityCallbacksAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumed.get() == activity) {
                    resumed = new WeakReference<>(null);
                }
            }
        });
    }
}
