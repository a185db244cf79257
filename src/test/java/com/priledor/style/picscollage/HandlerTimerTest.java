/*
 * Drives HandlerTimer against Robolectric's main looper, advancing its clock with ShadowLooper and
 * counting runs in an AtomicInteger. One test checks a 10-second one-shot at its exact boundary
 * and a cancelled one-shot. The other checks a repeating timer with a start delay.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ads-iap-16: the timer behind an ad's expiry and show timeout (BaseAd) fires once after its delay,
 * repeats when asked, and a cancelled timer never fires.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerTimerTest {

    @Test
    public void oneShotFiresOnceAfterDelayAndCancelStopsIt() {
        AtomicInteger runs = new AtomicInteger();
        HandlerTimer timer = new HandlerTimer();
        timer.postDelayed(runs::incrementAndGet, 10_000);
        // 9,999 ms is one short of the delay, so nothing runs yet; the next millisecond reaches
        // 10,000 exactly and fires it.
        ShadowLooper.idleMainLooper(9_999, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(1, runs.get());

        // The same counter is reused, so it must stay at 1 from the first timer.
        HandlerTimer cancelled = new HandlerTimer();
        cancelled.postDelayed(runs::incrementAndGet, 1_000);
        cancelled.cancel();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, runs.get());
    }

    @Test
    public void repeatingRunsEveryIntervalUntilCancelled() {
        AtomicInteger runs = new AtomicInteger();
        HandlerTimer timer = new HandlerTimer();
        // The interval is 1,000 ms and the initial delay 500 ms, so runs at 500, 1,500 and 2,500
        // ms give 3 within the 2,500 ms idled.
        timer.startRepeating(1_000, runs::incrementAndGet, new Handler(Looper.getMainLooper()), 500);
        ShadowLooper.idleMainLooper(2_500, TimeUnit.MILLISECONDS);
        assertEquals(3, runs.get());
        timer.cancel();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(3, runs.get());
    }
}
