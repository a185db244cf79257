/*
 * Robolectric check of the campaign activity's carousel. Remote config gives each theme package a
 * list of image URLs, and the campaign names two packages. The test reads the title under the
 * carousel and checks that the Download button has an opaque background and readable text. It then
 * moves the pager one page, expects the title to follow, and taps the page tagged with the second
 * theme, which must start a market link for that package. TestRemoteConfig is static and is
 * cleared after each test.
 */
package com.belbera.zodiac.launcher.customize.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;
import com.priledor.style.picscollage.TestRemoteConfig;
import com.priledor.style.picscollage.ThemeInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** customize-09: the campaign page names the theme under its carousel, with a readable Download button; a tap opens its download page. */
@RunWith(RobolectricTestRunner.class)
public class DissertationAutoScrollCircleLayoutTest {

    @After
    public void tearDown() {
        // Remote config set in a test is static, so it is wiped here to keep these theme
        // descriptions from reaching other tests.
        TestRemoteConfig.clear();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void showsTheThemeUnderTheCarouselAndTapDownloadsIt() {
        var app = RuntimeEnvironment.getApplication();
        // Both maps are stored under the path Themes then OnlineDescriptions; each entry is keyed
        // by a package name and gives one image URL.
        TestRemoteConfig.set(Map.of("t.red", Map.of("ImageUrls", List.of("file:///r.png")),
                "t.blue", Map.of("ImageUrls", List.of("file:///b.png"))), "Themes", "OnlineDescriptions");
        CampaignBean campaign = new CampaignBean();
        campaign.themePackages = List.of("t.red", "t.blue");
        ThemeDissertationActivity page = Robolectric.buildActivity(ThemeDissertationActivity.class,
                new Intent().putExtra("bundle_key_data_campaign", campaign)).setup().visible().get();
        TextView title = page.findViewById(R.id.a38);
        // The first package in themePackages is the first page, so the title starts as t.red.
        assertEquals("t.red", title.getText().toString());
        // The Download button reads on any campaign picture: an opaque background of its own, text that stands out on it.
        TextView download = page.findViewById(R.id.a31);
        assertEquals(android.graphics.PixelFormat.OPAQUE, download.getBackground().getOpacity());
        com.priledor.style.picscollage.LauncherTestSupport.assertReadable(download);

        ViewPager pager = (ViewPager) ((DissertationAutoScrollCircleLayout) page.findViewById(R.id.a37)).getChildAt(0);
        // smoothScroll is false, so the page change is dispatched at once and the title can be
        // read on the next line without idling the looper.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals("t.blue", title.getText().toString());
        // Each page view carries its ThemeInfo as its tag; the loop clicks the one whose id is
        // t.blue, because pager child order need not match adapter order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("t.blue".equals(((ThemeInfo) pager.getChildAt(i).getTag()).id)) {
                pager.getChildAt(i).performClick();
            }
        }
        // The tap must start a market details view for exactly the tapped package.
        assertEquals("market://details?id=t.blue", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
