/*
 * Offers three places to run work: a single background thread, a separate single IO thread, and
 * the main thread through a Handler. Each single-thread executor runs its tasks one at a time in
 * the order they were submitted.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AppExecutors {

    private static final Executor backgroundExecutor = Executors.newSingleThreadExecutor();
    private static final Executor ioExecutor = Executors.newSingleThreadExecutor();
    /**
     * mainHandler is read only when execute runs, after class initialization has finished, so it
     * can be declared after this field.
     */
    private static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    };
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    public static void runOnIo(Runnable runnable) {
        ioExecutor.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        mainExecutor.execute(runnable);
    }



}
