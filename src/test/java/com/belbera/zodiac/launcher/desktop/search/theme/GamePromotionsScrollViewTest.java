/*
 * Builds a game strip by hand, gives it two games, and checks that its row holds two GameCardViews
 * and then a third view. Clicking that third view is expected to open GameListActivity and store a
 * flag.
 */
package com.belbera.zodiac.launcher.desktop.search.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.acb.gamecenter.Game;
import com.acb.gamecenter.GameListActivity;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.GameCardView;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** minusone-21: the search page's game strip adds a card per game, then More, which opens the game list. */
@RunWith(RobolectricTestRunner.class)
public class GamePromotionsScrollViewTest {

    @Test
    public void cardsThenMoreOpensTheGameList() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        // The strip is created without inflation, so a LinearLayout row is added as its first
        // child and onFinishInflate is called by hand, the step that is expected to pick up that
        // row.
        GamePromotionsScrollView strip = new GamePromotionsScrollView(launcher, null);
        LinearLayout row = new LinearLayout(launcher);
        strip.addView(row);
        strip.onFinishInflate();

        strip.setGames(List.of(new Game(), new Game()));
        // 400 ms of looper time lets posted card building run before the row's children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(3, row.getChildCount());
        assertTrue(row.getChildAt(0) instanceof GameCardView);
        assertTrue(row.getChildAt(1) instanceof GameCardView);

        row.getChildAt(2).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameListActivity.class.getName(), started.getComponent().getClassName());
        // The click also stores gameIsOpenFromSearch as true in the prefs store named by
        // AppContext.prefsName.
        assertTrue(PrefsStore.getInstance(AppContext.prefsName).getBoolean("gameIsOpenFromSearch", false));
    }
}
