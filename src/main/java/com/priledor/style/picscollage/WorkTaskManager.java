/*
 * Holds one WorkManager as a process-wide singleton. initialize must run first, with this app's
 * configuration, and getInstance throws IllegalStateException until it has. The remaining methods
 * pass straight through to WorkManager.
 */
package com.priledor.style.picscollage;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import java.util.UUID;

/**
 * The app's WorkManager: initialised once with a WorkConfig, then enqueues and cancels work.
 */
public class WorkTaskManager {
    private static WorkTaskManager instance;
    private final WorkManager workManager;

    private WorkTaskManager(WorkManager workManager) {
        this.workManager = workManager;
    }

    public static synchronized void initialize(Context context, WorkConfig config) {
        // WorkManager.initialize may run only once per process, so calling initialize twice makes
        // WorkManager throw.
        WorkManager.initialize(context, config.configuration);
        instance = new WorkTaskManager(WorkManager.getInstance(context));
    }

    public static synchronized WorkTaskManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("WorkTaskManager is not initialized");
        }
        return instance;
    }

    public WorkContinuation beginUniqueWork(String uniqueName, UniqueWorkPolicy policy, OneTimeWorkRequest work) {
        // UniqueWorkPolicy is mapped by constant name, so every name it has must also exist in
        // ExistingWorkPolicy, or valueOf throws IllegalArgumentException.
        return workManager.beginUniqueWork(uniqueName, ExistingWorkPolicy.valueOf(policy.name()), work);
    }

    public void enqueue(PeriodicWorkRequest work) {
        workManager.enqueue(work);
    }

    public void cancelAllWorkByTag(String tag) {
        workManager.cancelAllWorkByTag(tag);
    }

    public void cancelWorkById(UUID id) {
        workManager.cancelWorkById(id);
    }
}
