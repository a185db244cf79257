package com.priledor.style.picscollage;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

/**
 * The worker base of the WorkManager version the code was written against:
 * workers have a no-argument constructor, read their input through getInputData and answer
 * doWork with Result.SUCCESS or Result.FAILURE. WorkManager (androidx.work) runs them through
 * {@link Factory}, which WorkConfig installs.
 */
public abstract class PlainWorker {

    public enum Result {
        SUCCESS,
        FAILURE
    }

    private Data inputData = Data.EMPTY;

    public abstract Result doWork();

    public final Data getInputData() {
        return inputData;
    }

    /**
     * Creates the androidx worker that runs a request whose worker class is a PlainWorker.
     */
    static class Factory extends WorkerFactory {
        @Override
        public ListenableWorker createWorker(@NonNull Context appContext, @NonNull String workerClassName,
                                             @NonNull WorkerParameters workerParameters) {
            Class<?> clazz;
            try {
                clazz = Class.forName(workerClassName);
            } catch (ClassNotFoundException e) {
                return null;
            }
            if (!PlainWorker.class.isAssignableFrom(clazz)) {
                return null;
            }
            return new Runner(appContext, workerParameters, clazz.asSubclass(PlainWorker.class));
        }
    }

    static class Runner extends Worker {
        private final Class<? extends PlainWorker> workerClass;

        Runner(Context context, WorkerParameters params, Class<? extends PlainWorker> workerClass) {
            super(context, params);
            this.workerClass = workerClass;
        }

        @NonNull
        @Override
        public ListenableWorker.Result doWork() {
            PlainWorker worker;
            try {
                worker = workerClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return ListenableWorker.Result.failure();
            }
            worker.inputData = getInputData();
            return worker.doWork() == PlainWorker.Result.SUCCESS ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
        }
    }
}
