/*
 * Tests the lucky card on the minus-one page, with and without stored rewards. setUp enables the
 * lucky feature in config before openPage merges the page switches over it. The reward test also
 * checks that one button starts nothing, and that another opens the lucky-game link once a
 * component can resolve it.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePageViewTest;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** minusone-10: the lucky card of the minus-one page shows the collected rewards and opens the lucky game. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneLuckyViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before openPage, so this entry is kept by its merge and not replaced.
        TestRemoteConfig.set(true, "Application", "Lucky", "Enabled");
    }

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    private static View openCard() {
        return MinusOnePageViewTest.openPage("Game_Lucky").findViewById(R.id.b74);
    }

    @Test
    public void withoutRewardsTheHintShows() {
        View card = openCard();
        assertEquals(View.VISIBLE, card.findViewById(R.id.b77).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.b75).getVisibility());
    }

    @Test
    public void showsCollectedRewardsAndOpensTheLuckyGameWhenItIsThere() {
        // The count is stored before the card is built, because the card reads it while it is
        // created.
        PrefsStore.getDefault().putInt("lucky_collected_count", 3);
        View card = openCard();
        assertEquals(View.VISIBLE, card.findViewById(R.id.b75).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.b77).getVisibility());
        // The text must be the formatted string for 3 rewards.
        assertEquals(app.getString(R.string.a6l, 3), ((TextView) card.findViewById(R.id.b7_)).getText().toString());

        card.findViewById(R.id.b7a).performClick();
        // No activity has been started at this point.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The intent is tied to the app's package, and resolve info is added for it, so clicking
        // b79 after this can start it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("launcher://feature/lucky?source=13")).setPackage(app.getPackageName());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(link,
                LauncherTestSupport.resolveInfo(app.getPackageName(), "LuckyGameActivity", null, 0));

        card.findViewById(R.id.b79).performClick();
        assertEquals(link.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
