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
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * ads-iap-14: a tap on an emoji of the emoji screen (emoji process) opens its share page, whose ad fragment shows the
 * ad that the emoji placement's network answers with.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {

    @ClassRule
    public static final ExternalResource EMOJI_PROCESS = HostShadows.startIn("emoji");

    @After
    public void tearDown() {
        TestRemoteConfig.clear();
    }

    // job ads-iap-14
    @Test
    @Config(shadows = ExpressAdViewTest.FilledAdMobBanner.class)
    public void sharePageShowsTheEmojiPlacementsAd() {
        TestRemoteConfig.replace(Map.of("Application", Map.of("NormalAdMainSwitch", Map.of("EmojiShare", true)),
                "adPlacements", Map.of(AdPlacement.EMOJI, List.of(Map.of("vendor", "AdmobBanner", "ids", List.of("ca-banner"))))));
        // An emoji sent before, on the recents page.
        PrefsStore.get(AppContext.EMOJI_PREFS).putStringList("recents", Collections.singletonList("file:///smile.png|smile|png|false||"));
        EmojiActivity emoji = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        find(emoji.getWindow().getDecorView(), EmojiInfo.class).performClick();

        Intent next = shadowOf(emoji).getNextStartedActivity();
        assertEquals(EmojiToShareAdActivity.class.getName(), next.getComponent().getClassName());
        EmojiToShareAdActivity page = Robolectric.buildActivity(EmojiToShareAdActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = EditPhotoActivityTest.find(page.findViewById(R.id.am9), AdView.class);
        assertTrue(banner != null && banner.isShown());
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
