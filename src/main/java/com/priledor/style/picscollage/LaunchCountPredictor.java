package com.priledor.style.picscollage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's LaunchPredictor: each app the launcher starts is recorded and announced with the
 * launch broadcast, on which the predictions are computed again: the apps launched most often
 * first, among equals the one launched last.
 */
public class LaunchCountPredictor extends LaunchPredictor {

    public LaunchCountPredictor(Context context) {
        super(context);
    }

    /** Records the start of intent's component and sends the launch broadcast. */
    public void recordLaunch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        synchronized (records) {
            records.add(new LaunchRecord(new AppComponentKey(component, IconPackInfo.getInstance()),
                    System.currentTimeMillis()));
        }
        context.sendBroadcast(new Intent("com.android.launcher3.action.LAUNCH").putExtra("intent", intent.toUri(0)),
                "com.belbera.zodiac.launcher.permission.RECEIVE_LAUNCH_BROADCASTS");
    }

    @Override
    protected void computePredictions() {
        synchronized (records) {
            final Map<AppComponentKey, Integer> counts = new HashMap<>();
            final Map<AppComponentKey, Long> last = new HashMap<>();
            for (LaunchRecord record : records) {
                counts.merge(record.component, 1, Integer::sum);
                last.put(record.component, record.time);
            }
            List<AppComponentKey> keys = new ArrayList<>(counts.keySet());
            Collections.sort(keys, (a, b) -> counts.get(a).equals(counts.get(b))
                    ? Long.compare(last.get(b), last.get(a)) : counts.get(b) - counts.get(a));
            predictedItems.clear();
            predictedItems.addAll(keys);
        }
    }
}
