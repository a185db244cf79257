/*
 * Covers two paths to the Fall Master game: reaching it from the game-center feature on the
 * desktop through the game list, and playing one round. The round test dismisses the first-run
 * guide with back, starts play, and then, because nothing is drawn on its own, idles 20 ms and
 * draws both lanes on each step until the result panel appears or 3000 steps pass. It then
 * compares the shown seconds with the best score saved in the game's preferences, and checks that
 * replay resets the counter and that the guide-shown flag was saved.
 */
package com.belbera.zodiac.launcher.fallmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.acb.gamecenter.GameListActivity;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** fun-17: Fall Master runs its game loop until a drop hits an icon, then shows and stores the score. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FallMasterProActivityTest {

    @Before
    public void setUp() {
        // Every MediaPlayer source reports a 500 ms duration and no preparation delay, so sound
        // setup completes under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    // job fun-17
    /** The desktop's game center icon opens the game list, whose Fall Master starts the game as from the game center. */
    @Test
    public void opensFromTheGameCenterOnTheDesktop() {
        Launcher launcher = LauncherTestSupport.startLauncher();
        // Puts the game center feature on page 0 so it has an icon to tap.
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forName("game.center"), 0, null);
        LauncherTestSupport.findLabel(launcher.getWorkspace(), FeatureInfo.getTitle(launcher, "game.center")).performClick();
        Intent gameCenter = shadowOf(launcher).getNextStartedActivity();
        // Resolved through the package manager, so the check holds whether the intent names its
        // component or not.
        assertEquals(GameListActivity.class.getName(), launcher.getPackageManager().resolveActivity(gameCenter, 0).activityInfo.name);

        GameListActivity list = Robolectric.buildActivity(GameListActivity.class, gameCenter).setup().get();
        LauncherTestSupport.findLabel(list.getWindow().getDecorView(), "Fall Master").performClick();
        Intent game = shadowOf(list).getNextStartedActivity();
        assertEquals(FallMasterProActivity.class.getName(), game.getComponent().getClassName());
        // The default 0 stands for a missing extra, so 1 shows the list set it explicitly.
        assertEquals(1, game.getIntExtra("from", 0));
    }

    @Test
    public void roundRunsUntilADropHitsThenScoreIsShownAndKept() {
        FallMasterProActivity activity = Robolectric.setupActivity(FallMasterProActivity.class);
        View guide = activity.findViewById(R.id.tb);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Back hides the guide rather than closing the game; 500 ms of looper time lets the hiding
        // finish.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, guide.getVisibility());

        activity.findViewById(R.id.te).performClick();
        View result = activity.findViewById(R.id.tc);
        // Robolectric shows no frames, so the test draws the two lanes as the display would.
        FallScene left = activity.findViewById(R.id.t7);
        FallScene right = activity.findViewById(R.id.t8);
        // The bitmap is never read; it only gives draw a target for both lanes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(540, 1920, Bitmap.Config.ARGB_8888));
        // 3000 steps of 20 ms cap the wait at 60 s of looper time, so a round that never ends
        // fails at the assert below instead of hanging.
        for (int i = 0; i < 3000 && result.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            left.draw(canvas);
            right.draw(canvas);
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        int seconds = Integer.parseInt(((TextView) activity.findViewById(R.id.az3)).getText().toString());
        // Default -1 never matches parsed seconds, so a missing save fails; a first round must
        // store its own time as the best.
        int best = PrefsStore.get("_fall_master").getInt("pref_key_fall_master_highest_score", -1);
        assertEquals(seconds, best);
        assertTrue(((TextView) activity.findViewById(R.id.az4)).getText().toString().contains(String.valueOf(best)));

        // Replay starts a new round; the guide is not shown again.
        activity.findViewById(R.id.az5).performClick();
        assertEquals(View.GONE, result.getVisibility());
        // The seconds counter shown during play is back to 0 after replay.
        assertEquals("0", ((TextView) activity.findViewById(R.id.t9)).getText().toString());
        // The flag is read from the same preference file, showing dismissing the guide saved it so
        // it is not shown again.
        assertTrue(PrefsStore.get("_fall_master").getBoolean("pref_key_has_show_fall_master_guide", false));
    }
}
