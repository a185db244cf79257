package com.priledor.style.picscollage;

import android.text.TextUtils;

import androidx.work.Data;

import java.util.concurrent.TimeUnit;

/**
 * Collects worker class, interval, tag and input data, then hands them to the ro.S or rp.S
 * builders.
 */
public class WorkRequestBuilder {

    private Class<? extends rw> workerClass;
    private long interval;
    private TimeUnit timeUnit;
    private String tag;
    private Data inputData;

    public WorkRequestBuilder(Class<? extends rw> clazz) {
        this.workerClass = clazz;
    }

    public WorkRequestBuilder setInterval(long interval, TimeUnit timeUnit) {
        this.interval = interval;
        this.timeUnit = timeUnit;
        return this;
    }

    /**
     * Stores exactly the same fields as setInterval.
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

    public ro build() {
        ro.S builder = new ro.S(workerClass);
        // Passed even when never set: interval 0 with a null unit.
        builder.S(interval, timeUnit);
        // A null or empty tag is skipped.
        if (!TextUtils.isEmpty(tag)) {
            builder.S(tag);
        }
        if (inputData != null) {
            builder.S(inputData);
        }
        return builder.T();
    }

    public rp buildPeriodic() {
        // The last two arguments are fixed at 5 minutes for every periodic request.
        rp.S builder = new rp.S(workerClass, interval, timeUnit, 5L, TimeUnit.MINUTES);
        if (!TextUtils.isEmpty(tag)) {
            builder.S(tag);
        }
        if (inputData != null) {
            builder.S(inputData);
        }
        return builder.T();
    }
}
