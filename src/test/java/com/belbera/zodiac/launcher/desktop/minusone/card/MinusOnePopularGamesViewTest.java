/*
 * Checks that the popular-games card, inflated on a launcher, shows no games and opens the full
 * game list from its title. No games are listed because the game catalogue is empty in the test
 * setup.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.acb.gamecenter.GameListActivity;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-07
/**
 * minusone-07: the popular-games card on the launcher lists the game center's games (none here:
 * the SDK's catalogue is empty) and its title opens the full game list.
 */
@RunWith(RobolectricTestRunner.class)
public class MinusOnePopularGamesViewTest {

    @Test
    public void titleOpensTheGameList() {
        // The card reads the static application context, so it is set before the launcher is
        // built.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        MinusOnePopularGamesView card = LayoutInflater.from(launcher)
                .inflate(R.layout.sb, (ViewGroup) launcher.getContainer(), false).findViewById(R.id.b8_);
        // The game list container must be empty.
        assertEquals(0, ((ViewGroup) card.findViewById(R.id.b8b)).getChildCount());

        // Starts made while the launcher was set up are cleared, so the next one is the title's.
        shadowOf(launcher).clearNextStartedActivities();
        card.findViewById(R.id.b8a).performClick();
        assertEquals(GameListActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
