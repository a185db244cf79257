package com.belbera.zodiac.launcher.customize.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belbera.zodiac.launcher.customize.activity.ThemeDissertationActivity;
import com.belbera.zodiac.launcher.customize.activity.ThemeOnlineActivity;
import com.belbera.zodiac.launcher.customize.theme.data.bean.CampaignBean;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.BannerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

// job customize-10
/** customize-10: a tap on the theme banner opens the campaign page, or the promoted theme's detail. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAutoScrollCircleLayoutTest {

    @Test
    public void opensTheCampaignOrTheTheme() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerInfo campaignPage = new BannerInfo();
        campaignPage.campaign = new CampaignBean();
        campaignPage.campaign.campaignName = "Spring";
        campaignPage.campaign.image = "file:///nonexistent/spring.png";
        BannerInfo themePage = new BannerInfo();
        themePage.themePackageName = "com.example.theme.red";
        themePage.imageUrl = "file:///nonexistent/red.png";
        themePage.title = "Red";

        ThemeAutoScrollCircleLayout banner = new ThemeAutoScrollCircleLayout(activity);
        activity.setContentView(banner);
        List<View> views = banner.createViews(List.of(campaignPage, themePage));

        views.get(0).performClick();
        Intent campaign = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeDissertationActivity.class.getName(), campaign.getComponent().getClassName());
        assertEquals("Spring", ((CampaignBean) campaign.getParcelableExtra("bundle_key_data_campaign")).campaignName);

        views.get(1).performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeOnlineActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("com.example.theme.red", theme.getStringExtra("theme_package"));
        assertEquals("Hot", theme.getStringExtra("from"));
    }
}
