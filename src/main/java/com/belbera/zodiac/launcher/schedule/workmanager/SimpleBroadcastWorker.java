/*
 * Sends a broadcast to a receiver class named in the work's input data, with the action also taken
 * from the input. This lets any receiver be triggered later through the work scheduler.
 */
package com.belbera.zodiac.launcher.schedule.workmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.work.Data;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.priledor.style.picscollage.AppWorker;

public class SimpleBroadcastWorker extends AppWorker {
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String name = inputData.getString("data_key_name");
        String action = inputData.getString("data_key_action");
        // Both the class name and the action are required; a missing or empty value fails the work
        // before any class lookup.
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(action)) {
            return Result.FAILURE;
        }
        try {
            Context context = LauncherApplication.getContext();
            // The class is resolved by name at run time; an unknown name is caught below and the
            // work reports failure.
            Intent intent = new Intent(context, Class.forName(name));
            intent.setAction(action);
            context.sendBroadcast(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return Result.FAILURE;
        }
        return Result.SUCCESS;
    }
}
