package com.belbera.zodiac.launcher.resultpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity;
import com.priledor.style.picscollage.AppContext2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** tools-17: after a junk clean or a battery save the result page shows the result, then the tool cards. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext2.context = RuntimeEnvironment.getApplication();
    }

    private static void write(File file, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Runs the main looper until the activity starts another one. */
    private static Intent nextStarted(Activity activity) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static ResultPageActivity showResult(Intent intent) {
        ResultPageActivity page = Robolectric.buildActivity(ResultPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return page;
    }

    @Test
    public void junkCleanDeletesTheJunkAndShowsTheAmountThenTheCards() throws Exception {
        File junk = tmp.newFolder("leftover");
        write(new File(junk, "a.cache"), 2048);
        new File(junk, "sub").mkdir();
        write(new File(junk, "sub/b.log"), 1024);
        JunkCleanAnimationActivity.setPendingJunkPath(junk.getAbsolutePath());

        JunkCleanAnimationActivity clean = Robolectric.buildActivity(JunkCleanAnimationActivity.class).setup().get();
        Intent result = nextStarted(clean);
        assertNotNull(result);
        assertFalse(junk.exists());

        ResultPageActivity page = showResult(result);
        assertEquals("3.0", ((TextView) page.findViewById(R.id.bf8)).getText().toString());
        assertEquals("KB cleaned", ((TextView) page.findViewById(R.id.bf9)).getText().toString());
        ViewGroup cards = page.findViewById(R.id.result_page_cards);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertTrue(cards.getChildCount() > 0);
    }

    @Test
    public void nothingCleanedShowsTheOptimalMessageAndBatterySaveShowsAppsAndMinutes() throws Exception {
        JunkCleanAnimationActivity clean = Robolectric.buildActivity(JunkCleanAnimationActivity.class).setup().get();
        ResultPageActivity page = showResult(nextStarted(clean));
        assertEquals(View.GONE, page.findViewById(R.id.bf6).getVisibility());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResultPageActivity.start(host, false, 3, 12);
        ResultPageActivity battery = showResult(shadowOf(host).getNextStartedActivity());
        assertEquals("3", ((TextView) battery.findViewById(R.id.bew)).getText().toString());
        assertEquals("12", ((TextView) battery.findViewById(R.id.bey)).getText().toString());
        assertEquals(View.VISIBLE, battery.findViewById(R.id.result_page_cards).getVisibility());
    }

    @Test
    public void boostStopsTheRecentlyUsedAppsAndOpensTheResultPage() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);
        android.app.usage.UsageStatsManager usm =
                (android.app.usage.UsageStatsManager) app.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usm).addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY,
                org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.game").setTotalTimeInForeground(45 * 60_000L)
                        .setFirstTimeStamp(now - 3_600_000L).setLastTimeStamp(now - 1000).build());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.belbera.zodiac.launcher.boost.plus.BoostPlusCleanDialog.show(host, 6, true);
        Intent result = nextStarted(host);

        assertNotNull(result);
        assertEquals(ResultPageActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }
}
