/*
 * Robolectric check of the hot-theme banner row. The test builds the row as the grid adapter would
 * and binds it to a list that holds one campaign page followed by the promotions read from remote
 * config. It then taps one page of each kind. A campaign page must start ThemeDissertationActivity
 * with the campaign as a parcelable extra. A promotion page must start ThemeOnlineActivity with
 * the theme package and a "Hot" source. Remote config is static test state and is cleared after
 * each test.
 */
package com.belbera.zodiac.launcher.customize.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.base.BaseItemView;
import com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.HotThemeViewFactory;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.PromotionConfig;
import com.priledor.style.picscollage.PromotionItem;
import com.priledor.style.picscollage.TaggedItem;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// job customize-10
/**
 * customize-10: the hot theme grid's banner row (HotThemeViewFactory's type 4, CarouselItemView)
 * turns the running campaigns and the config's promotions into banner pages; a tap opens the
 * campaign page, or the promoted theme's detail. HotThemeAdapter adds that row in the launcher
 * flavour only (LauncherApplication.isLauncherFlavor(), off in this APK), so the row is made here
 * as the adapter makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeAutoScrollCircleLayoutTest {

    @After
    public void tearDown() {
        // Clears the static remote config so this promotion list does not leak into other tests.
        TestRemoteConfig.clear();
    }

    @Test
    public void bannerRowOpensTheCampaignOrTheTheme() {
        // Set before any view is created so the static context is available while the row is
        // built.
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // A bare Activity hosts the row, so any activity the taps start can be read back through
        // its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One promotion under Themes then Promotions; its background points to a missing file, so
        // no image loads and the page is found by its "Red" label instead.
        TestRemoteConfig.set(Map.of("Items", List.of(Map.of("PackageName", "com.example.theme.red",
                "DisplayName", "Red", "Background", "file:///nonexistent/red.png"))), "Themes", "Promotions");
        PromotionItem campaignPage = new PromotionItem();
        campaignPage.campaign = new CampaignBean();
        campaignPage.campaign.campaignName = "Spring";
        campaignPage.campaign.image = "file:///nonexistent/spring.png";
        List<PromotionItem> pages = new ArrayList<>(List.of(campaignPage));
        // Campaign first, then the promotions from config: two pages in all, which the click
        // checks below depend on.
        pages.addAll(PromotionConfig.getPromotions());

        // Type 4 is the banner row's view type in HotThemeViewFactory.
        BaseItemView row = new HotThemeViewFactory().createView(activity, 4);
        activity.setContentView(row);
        // TaggedItem pairs the page list with the same type 4 the row was created for.
        row.bind(new TaggedItem<>(pages, 4));
        // Runs work that the bind queued on the main looper before the pager is searched.
        ShadowLooper.idleMainLooper();
        // The pager is the first child of the view with id bku.
        ViewPager pager = (ViewPager) ((ViewGroup) row.findViewById(com.belbera.zodiac.launcher.R.id.bku)).getChildAt(0);
        // The "Red" label sits two levels below the page view, so its grandparent is the clickable
        // page.
        View themePage = (View) LauncherTestSupport.findLabel(pager, "Red").getParent().getParent();
        // With two pages, the child that is not the theme page must be the campaign page; for
        // example, if child 0 is the theme page, child 1 is taken.
        View campaignView = pager.getChildAt(pager.getChildAt(0) == themePage ? 1 : 0);

        campaignView.performClick();
        Intent campaign = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDissertationActivity.class.getName(), campaign.getComponent().getClassName());
        // The campaign name is read back from the parcelable extra, showing the tapped campaign is
        // the one passed on.
        assertEquals("Spring", ((CampaignBean) campaign.getParcelableExtra("bundle_key_data_campaign")).campaignName);

        themePage.performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeOnlineActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("com.example.theme.red", theme.getStringExtra("theme_package"));
        // Taps from this row must pass "Hot" as the from extra.
        assertEquals("Hot", theme.getStringExtra("from"));
    }
}
