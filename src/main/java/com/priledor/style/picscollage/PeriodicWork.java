package com.priledor.style.picscollage;

import androidx.work.PeriodicWorkRequest;

/**
 * A periodic work request, as WorkScheduler hands it to WorkTaskManager.
 */
public class PeriodicWork {
    final PeriodicWorkRequest request;

    PeriodicWork(PeriodicWorkRequest request) {
        this.request = request;
    }
}
