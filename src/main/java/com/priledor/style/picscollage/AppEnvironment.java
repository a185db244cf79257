package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Threads of the ad layer. The ad handler, the app handler and the main handler all run on the
 * main looper, so ad objects, their timers and the SDK views they build are used from one thread;
 * the background (work) handler runs on one shared "AdWork" thread for SDK setup.
 */
public class AppEnvironment {
    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workHandler;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public Handler getAdHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler mainHandler() {
        return mainHandler;
    }

    public synchronized Handler getBackgroundHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("AdWork");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public Handler getWorkHandler() {
        return getBackgroundHandler();
    }

    public Handler getWorkerHandler() {
        return getBackgroundHandler();
    }
}
