/*
 * Checks RecommendAppUtils' fallback when no apps are configured: candidates come from the apps
 * that resolve common intents, and only system apps are kept. The package manager shadow resolves
 * ACTION_DIAL to a system dialer and a web link to a non-system browser. Both packages also get a
 * launcher entry marked system, so only the flag of the intent resolver tells them apart.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** desktop-27: without configured apps, the recommendations are the system apps for common intents. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppUtilsTest {

    private static ResolveInfo app(String pkg, boolean system) {
        // FLAG_SYSTEM, or 0, decides whether the resolver counts as a system app. The activity
        // name is the package plus ".Main".
        return LauncherTestSupport.resolveInfo(pkg, pkg + ".Main", null, system ? ApplicationInfo.FLAG_SYSTEM : 0);
    }

    @Test
    public void defaultsAreSystemAppsWithALauncherEntry() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:")), app("com.android.dialer", true));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://www.facebook.com")),
                app("com.example.browser", false));
        for (String pkg : new String[]{"com.android.dialer", "com.example.browser"}) {
            // Both launcher entries are marked system, so the browser is left out because of its
            // ACTION_VIEW resolver's flag, not for lack of an entry.
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), app(pkg, true));
        }

        // Up to 4 apps are requested, but only the dialer qualifies, so the list has one entry.
        List<ApplicationInfo> apps = RecommendAppUtils.getRecommendApps(RuntimeEnvironment.getApplication(), 4,
                "Application", "RecommendApps");
        assertEquals(1, apps.size());
        assertEquals("com.android.dialer", apps.get(0).packageName);
    }
}
