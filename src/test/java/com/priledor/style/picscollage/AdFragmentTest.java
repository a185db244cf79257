package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.HostShadows;
import com.belbera.zodiac.launcher.emoji.EmojiActivity;
import com.belbera.zodiac.launcher.emoji.EmojiToShareAdActivity;
import com.google.android.gms.ads.formats.MediaView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * ads-iap-14, fun-15: a tap on an emoji of the emoji screen (emoji process) opens its share page, whose ad fragment
 * shows the native ad that the shipped config's network for the emoji placement answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    @ClassRule
    public static final ExternalResource EMOJI_PROCESS = HostShadows.startIn("emoji");

    // job ads-iap-14, fun-15, ads-iap-10
    @Test
    public void sharePageShowsTheEmojiPlacementsAd() {
        // An emoji sent before, on the recents page (in the emoji screen's store, which the process's first start opened).
        PrefsStore recents = ReflectionHelpers.getStaticField(EmojiActivity.class, "prefs");
        recents.putStringList("recents", Collections.singletonList("file:///smile.png|smile|png|false||"));
        EmojiActivity emoji = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(emoji.getWindow().getDecorView(), EmojiInfo.class).performClick();

        Intent next = shadowOf(emoji).getNextStartedActivity();
        assertEquals(EmojiToShareAdActivity.class.getName(), next.getComponent().getClassName());
        EmojiToShareAdActivity page = Robolectric.buildActivity(EmojiToShareAdActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The shipped config's AdMob native ad: its picture (the SDK's media view) and its headline.
        View picture = EditPhotoActivityTest.find(page.findViewById(R.id.am9), MediaView.class);
        assertTrue(picture != null && picture.isShown());
        assertTrue(LauncherTestSupport.findLabel(page.findViewById(R.id.am9), "Ad") != null);
    }

    /** The view whose a6 tag is of the given class. */
    private static View find(View view, Class<?> tag) {
        if (tag.isInstance(view.getTag(R.id.a6))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
