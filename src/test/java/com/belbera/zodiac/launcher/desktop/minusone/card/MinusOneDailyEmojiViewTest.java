package com.belbera.zodiac.launcher.desktop.minusone.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.emoji.EmojiStoreActivity;
import com.priledor.style.picscollage.AppContext2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-09
/** minusone-09: the daily-emoji card's More opens the emoji store. */
@RunWith(RobolectricTestRunner.class)
public class MinusOneDailyEmojiViewTest {

    @Test
    public void moreOpensTheEmojiStore() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MinusOneDailyEmojiView card = LayoutInflater.from(activity)
                .inflate(R.layout.s3, new FrameLayout(activity), false).findViewById(R.id.b6o);
        card.findViewById(R.id.b6s).performClick();
        assertEquals(EmojiStoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
