package com.priledor.style.picscollage;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import java.util.concurrent.TimeUnit;

/**
 * One-time work request of the WorkManager version the code was written against (obfuscated
 * name); its builder S takes the initial delay, tags and input data, and T builds it.
 */
public class ro extends OneTimeWork {

    ro(OneTimeWorkRequest request) {
        super(request);
    }

    public static class S {
        private final OneTimeWorkRequest.Builder builder;

        @SuppressWarnings("unchecked")
        public S(Class<? extends rw> workerClass) {
            // WorkManager keeps only the class name; rw.Factory creates the worker.
            builder = new OneTimeWorkRequest.Builder((Class<? extends ListenableWorker>) (Class<?>) workerClass);
        }

        /** Initial delay. */
        public S S(long delay, TimeUnit timeUnit) {
            builder.setInitialDelay(delay, timeUnit);
            return this;
        }

        /** Adds a tag. */
        public S S(String tag) {
            builder.addTag(tag);
            return this;
        }

        /** Input data. */
        public S S(Data data) {
            builder.setInputData(data);
            return this;
        }

        /** Builds the request. */
        public ro T() {
            return new ro(builder.build());
        }
    }
}
