package com.priledor.style.picscollage;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

/**
 * Periodic work request of the WorkManager version the code was written against (obfuscated
 * name); its builder S takes the repeat and flex intervals, tags and input data, and T builds it.
 */
public class rp extends PeriodicWork {

    rp(PeriodicWorkRequest request) {
        super(request);
    }

    public static class S {
        private final PeriodicWorkRequest.Builder builder;

        @SuppressWarnings("unchecked")
        public S(Class<? extends rw> workerClass, long repeatInterval, TimeUnit repeatUnit, long flexInterval, TimeUnit flexUnit) {
            builder = new PeriodicWorkRequest.Builder((Class<? extends ListenableWorker>) (Class<?>) workerClass,
                    repeatInterval, repeatUnit, flexInterval, flexUnit);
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
        public rp T() {
            return new rp(builder.build());
        }
    }
}
