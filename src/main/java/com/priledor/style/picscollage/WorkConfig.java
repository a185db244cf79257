/*
 * Builds a WorkManager Configuration with a scheduler limit (20 unless set) and
 * PlainWorker.Factory as the worker factory. The result is kept in a package-private field that
 * WorkTaskManager.initialize reads.
 */
package com.priledor.style.picscollage;

import androidx.work.Configuration;

/**
 * WorkManager configuration given to WorkTaskManager.initialize.
 */
public class WorkConfig {
    final Configuration configuration;

    private WorkConfig(Configuration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private int maxSchedulerLimit = 20;

        public Builder setMaxSchedulerLimit(int limit) {
            maxSchedulerLimit = limit;
            return this;
        }

        /**
         * Each build creates a new factory instance.
         */
        public WorkConfig build() {
            return new WorkConfig(new Configuration.Builder()
                    .setMaxSchedulerLimit(maxSchedulerLimit)
                    .setWorkerFactory(new PlainWorker.Factory())
                    .build());
        }
    }
}
