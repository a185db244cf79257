package com.priledor.style.picscollage;

/**
 * Base of the app's WorkManager workers (schedule/workmanager): scheduled by WorkScheduler through
 * WorkRequestBuilder.
 */
public abstract class AppWorker extends PlainWorker {
}
