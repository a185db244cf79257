/*
 * For type 1 only, queues delayed GDPR notification work through WorkScheduler and logs a
 * SecurityException instead of letting it propagate; other types do nothing.
 */
package com.priledor.style.picscollage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public class SetDefaultScheduler {

    private static final String TAG = SetDefaultScheduler.class.getSimpleName();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void scheduleSetDefaultReminder(Context context, int type) {
        if (type == 1) {
            try {

                WorkScheduler.getInstance()
                        .scheduleGdprNotification(7200000); // 2 hours
                // Both requests share the unique work name GDPR_NOTIFICATION under the REPLACE
                // policy, so this later 5-hour request takes that name's place.
                WorkScheduler.getInstance()
                        .scheduleGdprNotification(18000000); // 5 hours

            } catch (SecurityException e) {
                Logger.e(TAG,
                        "Failed to schedule set-as-default notification due to SecurityException");
                e.printStackTrace();
            }
        }
    }
}
