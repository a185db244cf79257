/*
 * Fluent builder that turns a PlainWorker class plus an optional interval, tag and input data into
 * a WorkManager request. The setters only store fields and return this. build uses the interval as
 * a start delay for a one-time request, and buildPeriodic uses it as the repeat period.
 */
package com.priledor.style.picscollage;

import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import java.util.concurrent.TimeUnit;

/**
 * Collects worker class, interval, tag and input data, then hands them to the OneTimeWorkRequest
 * or PeriodicWorkRequest builders.
 */
public class WorkRequestBuilder {

    private Class<? extends PlainWorker> workerClass;
    /**
     * Shared by both builds; it stays 0 with a null unit unless setInterval or setInterval2 is
     * called.
     */
    private long interval;
    private TimeUnit timeUnit;
    private String tag;
    private Data inputData;

    public WorkRequestBuilder(Class<? extends PlainWorker> clazz) {
        this.workerClass = clazz;
    }

    public WorkRequestBuilder setInterval(long interval, TimeUnit timeUnit) {
        this.interval = interval;
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * Stores the same two fields as setInterval.
     */
    public WorkRequestBuilder setInterval2(long interval, TimeUnit timeUnit) {
        this.interval = interval;
        this.timeUnit = timeUnit;
        return this;
    }

    public WorkRequestBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public WorkRequestBuilder setInputData(Data inputData) {
        this.inputData = inputData;
        return this;
    }

    @SuppressWarnings("unchecked")
    public OneTimeWorkRequest build() {
        // WorkManager keeps only the class name; PlainWorker.Factory creates the worker.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(
                (Class<? extends ListenableWorker>) (Class<?>) workerClass);
        // The interval is used only as the initial delay; the request runs once after it.
        builder.setInitialDelay(interval, timeUnit);
        if (!TextUtils.isEmpty(tag)) {
            builder.addTag(tag);
        }
        if (inputData != null) {
            builder.setInputData(inputData);
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    public PeriodicWorkRequest buildPeriodic() {
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(
                (Class<? extends ListenableWorker>) (Class<?>) workerClass, interval, timeUnit, 5L, TimeUnit.MINUTES);
        if (!TextUtils.isEmpty(tag)) {
            builder.addTag(tag);
        }
        if (inputData != null) {
            builder.setInputData(inputData);
        }
        return builder.build();
    }
}
