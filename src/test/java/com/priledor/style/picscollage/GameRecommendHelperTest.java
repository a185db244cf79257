/*
 * Checks when the app drawer promotes the game list. The inputs are a remote-config switch, set
 * per test and cleared after each, and the drawer's last-open time stored in PrefsStore.
 * Backdating that time by two days makes the next open fall on a new day. One test starts a
 * launcher and clicks the promoted entry, another calls shouldRecommendGame directly to see its
 * day rule and index update, and the last leaves the switch off.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.acb.gamecenter.GameListActivity;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// job fun-34
/** The game list is recommended in the app drawer once per new day, never on the first open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GameRecommendHelperTest {

    @After
    public void tearDown() {
        // Remote config set here is static state, so clearing it keeps the GameListInAppdrawer
        // switch from reaching other tests such as offWhenTheConfigSaysSo.
        TestRemoteConfig.clear();
    }

    /** Opened on a new day, the app drawer leads with the game list's entry, which opens the game list. */
    @Test
    public void theDrawerOpenedOnANewDayLeadsWithTheGameList() {
        TestRemoteConfig.set(true, "Application", "GameCenter", "GameListInAppdrawer");
        // 2 * 24 * 3600 * 1000L is 172,800,000 ms, two days before now, so this open counts as a
        // new day.
        PrefsStore.getInstance(AppConstants.context)
                .putLong("pref_key_appdrawer_last_open_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        Launcher launcher = LauncherTestSupport.startLauncher();
        String games = launcher.getString(R.string.za);

        launcher.showAppDrawer();
        // The entry is looked up by its label inside the drawer's paged view, so null means the
        // drawer did not add it.
        TextView entry = LauncherTestSupport.findLabel(EditPhotoActivityTest.find(launcher.getDragLayer(), AllAppsPagedView.class), games);
        assertNotNull(entry);
        entry.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The started intent is resolved through the package manager, so this passes whether it
        // names GameListActivity directly or reaches it by action.
        assertEquals(GameListActivity.class.getName(), launcher.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }

    @Test
    public void recommendsOnTheFirstOpenOfANewDayOnly() {
        TestRemoteConfig.set(true, "Application", "GameCenter", "GameListInAppdrawer");
        PrefsStore prefs = PrefsStore.getInstance(AppConstants.context);

        // With no stored last-open time the first call returns false, and the second call, made
        // the same day, is false as well.
        assertFalse(GameRecommendHelper.shouldRecommendGame()); // first open ever
        assertFalse(GameRecommendHelper.shouldRecommendGame()); // same day

        prefs.putLong("pref_key_appdrawer_last_open_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // An end index of 4 is stored before the new-day call; afterwards the recommend index
        // reads 5, one past that end.
        prefs.putInt("pref_key_appdrawer_game_recommend_end_index", 4);
        assertTrue(GameRecommendHelper.shouldRecommendGame());
        assertEquals(5, prefs.getInt("pref_key_appdrawer_game_recommend_index", 0));
        // The successful call leaves an immediate repeat counted as a same-day open, so it returns
        // false.
        assertFalse(GameRecommendHelper.shouldRecommendGame());
    }

    @Test
    public void offWhenTheConfigSaysSo() {
        PrefsStore.getInstance(AppConstants.context)
                .putLong("pref_key_appdrawer_last_open_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // The switch is not set in this test, so even a two-day-old open gets no recommendation.
        assertFalse(GameRecommendHelper.shouldRecommendGame());
        // The same unset config leaves the auto-clean feature inactive.
        assertFalse(AutoCleanFeature.isAutoCleanActive());
    }
}
