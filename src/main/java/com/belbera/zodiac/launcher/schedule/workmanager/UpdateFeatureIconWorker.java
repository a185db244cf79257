/*
 * Stores a feature icon URL for an app component when scheduled work runs. The component and URL
 * come from the work's input data and are handed to the theme's icon store.
 */
package com.belbera.zodiac.launcher.schedule.workmanager;

import android.content.ComponentName;
import android.text.TextUtils;

import androidx.work.Data;

import com.priledor.style.picscollage.AppWorker;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.WorkScheduler;

public class UpdateFeatureIconWorker extends AppWorker {

    @Override
    public Result doWork() {
        Data input = getInputData();
        String workerName = input.getString("key_worker_name");
        // The worker's done mark is cleared before the input is checked, so it is cleared even
        // when the run fails for missing fields.
        if(!TextUtils.isEmpty(workerName)) {
            WorkScheduler.getInstance().clearWorkerDone(workerName);
        }

        String iconUrl = input.getString("feature_Icon_url");
        String packageName = input.getString("feature_package_name");
        String className = input.getString("feature_class_name");
        // All three values are needed to build the component and save the icon; if any is empty,
        // the work fails without touching the store.
        if(TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return Result.FAILURE;
        }

        ComponentName cn = new ComponentName(packageName, className);
        ThemeManager.getInstance().getIconStore().saveFeatureIcon(cn, iconUrl);
        return Result.SUCCESS;
    }
}
