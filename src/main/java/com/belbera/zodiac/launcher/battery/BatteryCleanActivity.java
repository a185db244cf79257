/*
 * Reads the scanned package list and the minutes gained from the intent, then walks the list with
 * a main-thread Handler. Each step stops one package's background processes, shows its label and
 * position, and schedules the next step after STEP ms. Past the last package it marks the battery
 * cleaned, opens the result page and finishes; onDestroy drops any pending step.
 */
package com.belbera.zodiac.launcher.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.BaseCompatActivity;
import com.priledor.style.picscollage.BatteryHelper;

import java.util.ArrayList;

/**
 * Battery optimization: stops the background processes of the draining apps found by the battery
 * scan, one after another on screen, marks the battery optimized and opens the result page with
 * the number of apps stopped and the minutes gained.
 */
public class BatteryCleanActivity extends BaseCompatActivity {

    private static final long STEP = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> apps;
    private int savedMinutes;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> scanned = getIntent().getStringArrayListExtra("scanned_list");
        // A missing list becomes empty, so stopNext(0) goes straight to the result page with 0
        // apps.
        apps = scanned == null ? new ArrayList<>() : scanned;
        savedMinutes = getIntent().getIntExtra("save_time", 0);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        setContentView(status);
        stopNext(0);
    }

    private void stopNext(int index) {
        // A step that was already queued ends the chain once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (index >= apps.size()) {
            BatteryHelper.markCleaned();
            ResultPageActivity.start(this, false, apps.size(), savedMinutes);
            finish();
            return;
        }
        String pkg = apps.get(index);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(pkg);
        CharSequence label = pkg;
        // Falls back to the package name when the label lookup fails for any reason, including a
        // package that is not installed.
        try {
            label = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(pkg, 0));
        } catch (Exception ignored) {
            // keep the package name
        }
        // With 3 apps the screen shows 1/3, 2/3 and 3/3 about 300 ms apart, and the result page
        // opens after one more delay.
        status.setText("Stopping " + label + " (" + (index + 1) + "/" + apps.size() + ")");
        handler.postDelayed(() -> stopNext(index + 1), STEP);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
