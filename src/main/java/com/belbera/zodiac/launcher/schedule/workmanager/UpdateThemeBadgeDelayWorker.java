/*
 * Delegates to WorkScheduler.scheduleThemeBadgeUpdate, so a delayed run of this worker is what
 * triggers scheduling the badge update.
 */
package com.belbera.zodiac.launcher.schedule.workmanager;

import com.priledor.style.picscollage.AppWorker;
import com.priledor.style.picscollage.WorkScheduler;

public class UpdateThemeBadgeDelayWorker extends AppWorker {

    @Override
    public Result doWork() {
        WorkScheduler.getInstance().scheduleThemeBadgeUpdate();
        return Result.SUCCESS;
    }
}
