/*
 * Counts existing and started activities through lifecycle callbacks that are registered on the
 * Application when the singleton is first built. When the started count rises from 0 to 1 or falls
 * back to 0, it sends an enter-foreground or enter-background broadcast scoped to this package.
 * When the created count reaches 0, it schedules a main-thread task that clears the image caches
 * after a delay. The next first activity creation cancels that task.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class ForegroundTracker {
  private static volatile ForegroundTracker instance;

  private static Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Both counters are static and change only inside the lifecycle callbacks, which the framework
   * delivers on the main thread.
   */
  private static int activityCount = 0;
  private static int startedCount = 0;

  private static Application.ActivityLifecycleCallbacks lifecycleCallbacks =
      new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
          activityCount++;
          if (activityCount == 1) {
            onFirstActivityCreated();
          }
        }

        @Override
        public void onActivityStarted(Activity activity) {
          startedCount++;
          if (startedCount == 1) {
            onFirstActivityStarted();
          }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
          startedCount--;
          if (startedCount == 0) {
            onAllActivitiesStopped();
          }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          activityCount--;
          if (activityCount == 0) {
            onAllActivitiesDestroyed();
          }
        }
      };

  static void onAllActivitiesStopped() {
    sendEnterBackground();
  }

  static void onFirstActivityCreated() {
    cancelMemoryClear();
  }

  static void onAllActivitiesDestroyed() {
    scheduleMemoryClear();
  }

  static void onFirstActivityStarted() {
    sendEnterForeground();
  }

  public static ForegroundTracker getInstance() {
    if (instance == null) {
      synchronized (ForegroundTracker.class) {
        if (instance == null) {
          instance = new ForegroundTracker();
        }
      }
    }
    return instance;
  }

  /**
   * Counting starts only here, so no broadcasts or cache clears happen until getInstance has been
   * called once.
   */
  private ForegroundTracker() {
    ((Application) BaseApplication.getContext().getApplicationContext())
            .registerActivityLifecycleCallbacks(lifecycleCallbacks);
  }

  private static void cancelMemoryClear() {
    handler.removeCallbacks(clearMemoryTask);
  }

  private static void scheduleMemoryClear() {
    // Waits 5 seconds in debug builds and 300000 ms (5 minutes) otherwise, so a relaunch within
    // that window cancels the clear before it runs.
    long delay = BaseApplication.debug ? 5000 : 5 * 60 * 1000;
    handler.postDelayed(clearMemoryTask, delay);
  }

  private static Runnable clearMemoryTask = () -> {
      // An exception from either cache is printed and swallowed, so it does not propagate out of
      // the main-thread task.
      try {
          UriImageLoader.getInstance().clearCache();
          Glide.get(BaseApplication.getContext()).clearMemory();
      } catch (Exception e) {
          e.printStackTrace();
      }
  };

  private static void sendEnterForeground() {
    Intent intent = new Intent("com.kc.action.enter_foreground");
    // setPackage limits delivery to receivers in this app's own package.
    intent.setPackage(BaseApplication.getContext().getPackageName());
    BaseApplication.getContext().sendBroadcast(intent);
  }

  private static void sendEnterBackground() {
    Intent intent = new Intent("com.kc.action.enter_background");
    intent.setPackage(BaseApplication.getContext().getPackageName());
    BaseApplication.getContext().sendBroadcast(intent);
  }

}
