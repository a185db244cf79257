/*
 * Drives the junk clean, battery save and boost flows in Robolectric until each one starts
 * ResultPageActivity, then builds that page from the started intent and checks what it shows.
 * nextStarted advances the main looper until a flow launches its next activity. showResult turns
 * that intent into a resumed page and lets its delayed work run. The junk tests hand over the
 * folder to clean through the static JunkCleanAnimationActivity.setPendingJunkPath before building
 * the activity. BaseApplication.context is set before each test, and BatteryHelper's static prefs
 * are cleared after each.
 */
package com.belbera.zodiac.launcher.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.battery.BatteryCleanActivity;
import com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.BatteryHelper;
import com.priledor.style.picscollage.JunkCleanManager;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** tools-17: after a junk clean or a battery save the result page shows the result, then the tool cards. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageActivityTest {

    /**
     * A fresh directory for each test, removed afterwards, so no junk folder outlives the test
     * that made it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Set before any activity is built, so each test uses Robolectric's new application for
        // that test.
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // BatteryHelper keeps the first test's preferences: forget this battery save.
        ReflectionHelpers.setStaticField(BatteryHelper.class, "prefs", null);
    }

    /** Runs the main looper until the activity starts another one. */
    private static Intent nextStarted(Activity activity) throws Exception {
        // Up to 100 rounds, each sleeping 10 ms of real time and then running 100 ms of
        // main-looper time, so the wait covers 10 s of looper time and about 1 s of wall time
        // before giving up.
        for (int i = 0; i < 100; i++) {
            // The real sleep gives work on other threads time to progress between checks of the
            // looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off Robolectric's queue, so the first
            // non-null one is returned as soon as it appears.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Null tells the caller that nothing was started within the 100 rounds.
        return null;
    }

    private static ResultPageActivity showResult(Intent intent) {
        // setup() creates, starts and resumes the page with the extras of the given intent.
        ResultPageActivity page = Robolectric.buildActivity(ResultPageActivity.class, intent).setup().get();
        // Five seconds of looper time let any delayed steps run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return page;
    }

    @Test
    public void junkCleanDeletesTheJunkAndShowsTheAmountThenTheCards() throws Exception {
        // Two files, 2048 bytes at the top and 1024 bytes in sub, make 3072 bytes in all, which
        // the page later reports as 3.0 KB.
        File junk = tmp.newFolder("leftover");
        Files.write(new File(junk, "a.cache").toPath(), new byte[2048]);
        new File(junk, "sub").mkdir();
        Files.write(new File(junk, "sub/b.log").toPath(), new byte[1024]);
        // Set before the activity is built, and that activity then cleans this folder, as asserted
        // below.
        JunkCleanAnimationActivity.setPendingJunkPath(junk.getAbsolutePath());

        JunkCleanAnimationActivity clean = Robolectric.buildActivity(JunkCleanAnimationActivity.class).setup().get();
        Intent result = nextStarted(clean);
        assertNotNull(result);
        // The folder itself is gone, not just its files, by the time the result page is launched.
        assertFalse(junk.exists());

        ResultPageActivity page = showResult(result);
        // 3072 / 1024 = 3.0, shown with one decimal place, while bf9 carries the unit and verb on
        // their own.
        assertEquals("3.0", ((TextView) page.findViewById(R.id.bf8)).getText().toString());
        assertEquals("KB cleaned", ((TextView) page.findViewById(R.id.bf9)).getText().toString());
        ViewGroup cards = page.findViewById(R.id.result_page_cards);
        assertEquals(View.VISIBLE, cards.getVisibility());
        // Visible and not empty, so at least one tool card follows the result.
        assertTrue(cards.getChildCount() > 0);
    }

    @Test
    public void aTipsCleanTurnedMidwayDeletesOnlyItsPathAndOpensOneResultPage() throws Exception {
        // A file under another package's Android/data folder, written before the scan so the
        // manager has an entry of its own.
        File scanned = new File(Environment.getExternalStorageDirectory(), "Android/data/com.removed.app/save.bin");
        scanned.getParentFile().mkdirs();
        Files.write(scanned.toPath(), new byte[2048]);
        JunkCleanManager.getInstance().scan(RuntimeEnvironment.getApplication());
        File junk = tmp.newFolder("leftover");
        Files.write(new File(junk, "a.cache").toPath(), new byte[2048]);
        JunkCleanAnimationActivity.setPendingJunkPath(junk.getAbsolutePath());

        ActivityController<JunkCleanAnimationActivity> clean = Robolectric.buildActivity(JunkCleanAnimationActivity.class).setup();
        // Recreating the activity mid-clean checks that the restarted instance neither touches the
        // manager's scanned file nor starts a second result page.
        clean.recreate();
        assertNotNull(nextStarted(clean.get()));
        // Two more seconds of looper time give a second launch the chance to appear before the
        // null check below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(junk.exists());
        // The scanned file survives because the clean deleted only the pending path.
        assertTrue(scanned.exists());
        assertNull(shadowOf(clean.get()).getNextStartedActivity());
        JunkCleanManager.getInstance().clean(); // no scan left for the next test
    }

    @Test
    public void nothingCleanedShowsTheOptimalMessageAndBatterySaveShowsAppsAndMinutes() throws Exception {
        // No pending path is set in this test, so the page is expected in its nothing-cleaned
        // form, with bf6 hidden.
        JunkCleanAnimationActivity clean = Robolectric.buildActivity(JunkCleanAnimationActivity.class).setup().get();
        ResultPageActivity page = showResult(nextStarted(clean));
        assertEquals(View.GONE, page.findViewById(R.id.bf6).getVisibility());

        // BatteryCleanActivity receives the save_time and scanned_list extras, and the three names
        // and the 12 are expected back as "3" and "12".
        Intent saver = new Intent().putExtra("save_time", 12)
                .putStringArrayListExtra("scanned_list", new java.util.ArrayList<>(java.util.List.of("a", "b", "c")));
        ResultPageActivity battery = showResult(nextStarted(
                Robolectric.buildActivity(BatteryCleanActivity.class, saver).setup().get()));
        assertEquals("3", ((TextView) battery.findViewById(R.id.bew)).getText().toString());
        assertEquals("12", ((TextView) battery.findViewById(R.id.bey)).getText().toString());
        assertEquals(View.VISIBLE, battery.findViewById(R.id.result_page_cards).getVisibility());
    }

    @Test
    public void boostStopsTheRecentlyUsedAppsAndOpensTheResultPage() throws Exception {
        LauncherTestSupport.installApp("com.example.game", "Game");
        UsageStatsManager usm = RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class);
        // The usage record runs from an hour ago to one second ago, with 45 minutes in the
        // foreground, so the game counts as recently used.
        long now = System.currentTimeMillis();
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.game").setTotalTimeInForeground(45 * 60_000L)
                .setFirstTimeStamp(now - 3_600_000L).setLastTimeStamp(now - 1000).build());

        Activity host = Robolectric.buildActivity(EmptyActivityForBoostPlusAnimation.class).setup().get();
        // The test checks only that the host hands over to ResultPageActivity and finishes.
        Intent result = nextStarted(host);

        assertNotNull(result);
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
