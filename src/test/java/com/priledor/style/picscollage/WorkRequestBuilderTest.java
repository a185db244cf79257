/*
 * Runs EchoWorker through the app's WorkTaskManager and WorkManager. It checks that
 * WorkRequestBuilder carries input data and a tag into the request, and that a worker's
 * Result.FAILURE shows up as WorkInfo.State.FAILED. Before each test, setUp clears
 * WorkManagerImpl's delegate and initializes WorkTaskManager. runUntilDone then polls the
 * request's WorkInfo while advancing the main looper. The static received field is how the worker
 * hands the input it read back to the test.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.TimeUnit;

/**
 * start-16..20: a request built by WorkRequestBuilder runs its worker through WorkManager with the
 * input data and tag it was given, and a worker's failure is WorkManager's FAILED.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRequestBuilderTest {
    /**
     * volatile so that a write from the thread running doWork is seen by the test thread that
     * asserts on it.
     */
    static volatile String received;

    public static class EchoWorker extends AppWorker {
        @Override
        public Result doWork() {
            received = getInputData().getString("key");
            // A request built without the key reads null here and so fails;
            // workerFailureIsReported relies on that.
            return received == null ? Result.FAILURE : Result.SUCCESS;
        }
    }

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // Reset so that a value from the previous test cannot satisfy this test's assertion.
        received = null;
        // WorkManager is a process singleton; each test starts a fresh one, as a new process would.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        // Runs after the delegate is cleared, in every test, with BaseApplication.context already
        // set to this test's application.
        WorkTaskManager.initialize(BaseApplication.context, new WorkConfig.Builder().setMaxSchedulerLimit(50).build());
    }

    /**
     * Polls up to 200 rounds, each advancing the main looper one second and sleeping 20 ms for
     * worker threads. It returns the first finished state (SUCCEEDED, FAILED or CANCELLED), or
     * null if the work is still unfinished after 200 rounds, which makes the caller's assertEquals
     * fail.
     */
    private WorkInfo.State runUntilDone(OneTimeWorkRequest work) throws Exception {
        WorkManager wm = WorkManager.getInstance(BaseApplication.context);
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // get() blocks on the future; info is null while WorkManager has no work under this
            // id.
            WorkInfo info = wm.getWorkInfoById(work.getId()).get();
            if (info != null && info.getState().isFinished()) {
                return info.getState();
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void workRunsWithItsInputDataAndTag() throws Exception {
        OneTimeWorkRequest work = new WorkRequestBuilder(EchoWorker.class)
                .setInterval(0, TimeUnit.MILLISECONDS)
                .setTag("test_tag")
                .setInputData(new Data.Builder().putString("key", "value").build())
                .build();
        // Enqueued as unique work named echo with the REPLACE policy; nothing is scheduled until
        // enqueue is called.
        WorkTaskManager.getInstance().beginUniqueWork("echo", UniqueWorkPolicy.REPLACE, work).enqueue();

        assertEquals(WorkInfo.State.SUCCEEDED, runUntilDone(work));
        assertEquals("value", received);
        assertEquals(true, WorkManager.getInstance(BaseApplication.context).getWorkInfoById(work.getId()).get()
                .getTags().contains("test_tag"));
    }

    @Test
    public void workerFailureIsReported() throws Exception {
        // No input data is set, so EchoWorker reads null for key and returns FAILURE.
        OneTimeWorkRequest work = new WorkRequestBuilder(EchoWorker.class).setInterval(0, TimeUnit.MILLISECONDS).build();
        WorkTaskManager.getInstance().beginUniqueWork("echo", UniqueWorkPolicy.REPLACE, work).enqueue();

        assertEquals(WorkInfo.State.FAILED, runUntilDone(work));
    }
}
