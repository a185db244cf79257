/*
 * Robolectric check of the leak service's post-analysis hook. Each test reuses one HeapDump and
 * passes it with three LeakCanary results: no leak, an excluded leak and a failure. It then counts
 * the files in the leak_reports folder under the app's files directory to see which results were
 * saved.
 */
package com.belbera.zodiac.launcher.debug;

import static org.junit.Assert.assertEquals;

import com.priledor.style.picscollage.BaseApplication;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.HeapDump;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** start-21: a failed analysis is saved as a leak report; no leak and excluded leaks are not. */
@RunWith(RobolectricTestRunner.class)
public class UploadLeakServiceTest {
    private UploadLeakService service;
    private HeapDump heapDump;

    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(UploadLeakService.class).create().get();
        // Built with an empty exclusion list and no reachability inspectors; the same dump goes
        // with every result.
        heapDump = HeapDump.builder().heapDumpFile(new File("dump.hprof")).referenceKey("key").referenceName("")
                .excludedRefs(ExcludedRefs.builder().build())
                .reachabilityInspectorClasses(java.util.Collections.emptyList()).build();
    }

    /**
     * File.list() returns null when the folder does not exist, so a missing folder counts as zero
     * reports.
     */
    private int reports() {
        String[] files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "leak_reports").list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void onlyRealLeaksAndFailuresAreReported() {
        service.afterDefaultHandling(heapDump, AnalysisResult.noLeak("a.B", 1), "");
        // The first argument, true, marks the leak as excluded, so neither this result nor the
        // no-leak one may write a report.
        service.afterDefaultHandling(heapDump, AnalysisResult.leakDetected(true, "a.B", null, 0, 1), "");
        assertEquals(0, reports());
        // A failed analysis must add exactly one report.
        service.afterDefaultHandling(heapDump, AnalysisResult.failure(new IllegalStateException("x"), 1), "");
        assertEquals(1, reports());
    }
}
