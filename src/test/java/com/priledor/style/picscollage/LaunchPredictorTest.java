/*
 * Checks that an app-launch broadcast makes a LaunchPredictor recompute its predictions off the
 * main thread, and that nothing is recomputed once its receiver is unregistered. A subclass
 * replaces the computation with a semaphore release plus a main-thread check, so the test can wait
 * for each recompute and see which thread ran it.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/** core-06: each app-launch broadcast makes the predictor recompute, in the background, until unregistered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LaunchPredictorTest {

    private static class CountingPredictor extends LaunchPredictor {
        final Semaphore computed = new Semaphore(0);
        volatile boolean onMainThread;

        CountingPredictor(Context context) {
            super(context);
        }

        @Override
        protected void computePredictions() {
            // The |= keeps the flag true once any call has run on the main looper, so a later
            // background call cannot clear it.
            onMainThread |= Looper.myLooper() == Looper.getMainLooper();
            computed.release();
        }
    }

    @Test
    public void launchBroadcastRecomputesUntilUnregistered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountingPredictor predictor = new CountingPredictor(context);
        Intent launch = new Intent("com.android.launcher3.action.LAUNCH").putExtra("intent", "#Intent;end");

        context.sendBroadcast(launch, "com.belbera.zodiac.launcher.permission.RECEIVE_LAUNCH_BROADCASTS");
        // Idling the main looper delivers the broadcast. The compute runs on another thread, so
        // the test then waits up to five seconds for its permit.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(predictor.computed.tryAcquire(5, TimeUnit.SECONDS));
        assertTrue("computed off the main thread", !predictor.onMainThread);

        predictor.unregisterReceiver();
        context.sendBroadcast(launch);
        shadowOf(Looper.getMainLooper()).idle();
        // After unregistering, no permit within 300 ms counts as no recompute. The override never
        // adds predictions, so the list stays empty.
        assertTrue(!predictor.computed.tryAcquire(300, TimeUnit.MILLISECONDS));
        assertEquals(0, predictor.getPredictedItems().size());
    }
}
