package com.priledor.style.picscollage;

import androidx.work.OneTimeWorkRequest;

import java.util.UUID;

/**
 * A one-time work request, as WorkScheduler hands it to WorkTaskManager.
 */
public class OneTimeWork {
    final OneTimeWorkRequest request;

    OneTimeWork(OneTimeWorkRequest request) {
        this.request = request;
    }

    public UUID getId() {
        return request.getId();
    }
}
