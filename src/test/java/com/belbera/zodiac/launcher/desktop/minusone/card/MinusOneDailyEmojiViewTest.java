/*
 * Checks that the More button of the daily-emoji card on the minus-one page opens the emoji store.
 * The test switches the card on through openPage and looks for the start on the application
 * context.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePageViewTest;
import com.belbera.zodiac.launcher.emoji.EmojiStoreActivity;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-09
/** minusone-09: the daily-emoji card's More, on the minus-one page, opens the emoji store. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneDailyEmojiViewTest {

    @After
    public void tearDown() {
        // Clears the config this test merged so later tests do not see the card switched on.
        TestRemoteConfig.clear();
    }

    @Test
    public void moreOpensTheEmojiStore() {
        MinusOnePageViewTest.openPage("Emoji").findViewById(R.id.b6o).findViewById(R.id.b6s).performClick();
        assertEquals(EmojiStoreActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
