/*
 * Extends LeakCanary's leak display service so that, after the usual handling, real leaks and
 * failed analyses are also uploaded through LeakReporter.
 */
package com.belbera.zodiac.launcher.debug;

import android.text.TextUtils;

import com.priledor.style.picscollage.LeakReporter;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCanary;

public class UploadLeakService extends DisplayLeakService {

    @Override
    public void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        super.afterDefaultHandling(heapDump, result, leakInfo);
        // Excluded leaks are ignored. A result counts if it found a leak or if the analysis
        // failed.
        if (!result.excludedLeak && (result.leakFound || result.failure != null)) {
            // Rebuilds the report text with the detail flag set to true, replacing the text that
            // was passed in.
            leakInfo = LeakCanary.leakInfo(this, heapDump, result, true);
            // Reports about the ReportFragment leak are not uploaded. Empty text still is.
            if (TextUtils.isEmpty(leakInfo) || !leakInfo.contains("android.arch.lifecycle.ReportFragment has leaked")) {
                LeakReporter.upload(leakInfo);
            }

        }
    }

}
