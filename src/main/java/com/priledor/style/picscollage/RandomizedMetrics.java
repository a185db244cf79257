/*
 * Produces memory and data figures scaled by random factors, so repeated calls with the same input
 * return different values. All three methods draw from one shared Random.
 */
package com.priledor.style.picscollage;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Random;

public final class RandomizedMetrics {
    private static final Random random = new Random();

    public static int randomMemoryAmount(Context context, int baselineMb) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memInfo);
        // Scales totalMem by baselineMb plus a uniform jitter in [-0.5, 0.5), then divides by 100;
        // for example, a baseline of 10 gives about 10% of totalMem.
        int totalMemory = Math.round(memInfo.totalMem * (baselineMb + random.nextFloat() - 0.5f) / 100f);
        // A non-positive result is replaced by a random value from 1 to 3.
        if (totalMemory <= 0) {
            return random.nextInt(3) + 1;
        }

        return totalMemory;
    }

    public static int randomDataEstimate(int cleanable) {
        int baselineRam = 1440;
        float basePercent = DeviceProfile.getInstance().getCapacityPercent();
        // Example: capacity 50 and cleanable 100 give 0.5 × 1440 × 1 × 0.3 = 216, times a factor
        // in [0.8, 1.2), so about 173 to 259.
        return Math.round(basePercent / 100f * baselineRam * (cleanable / 100F) * 0.3f * (0.8f + 0.4f * random.nextFloat()));
    }

    public static float randomJitterFactor(int cleanable) {
        // Example: cleanable 50 gives 6 times a factor in [0.8, 1.2), so 4.8 to 7.2.
        return 12.0f * (cleanable / 100F) * (0.8f + 0.4f * random.nextFloat());
    }
}
