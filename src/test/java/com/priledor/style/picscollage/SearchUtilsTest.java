/*
 * A single run covers several SearchUtils helpers against Robolectric's package manager. An app
 * registered for the MAIN/LAUNCHER intent shows up in getSearchResults, and isSearchKeyword
 * separates a phrase from a web address and a single letter. dialNumber and sendSms start
 * activities only once the shadow package manager has a handler for the matching intent.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** minusone-16 (pieces in the build): installed apps are searchable, keywords vs web addresses, dial and SMS. */
@RunWith(RobolectricTestRunner.class)
public class SearchUtilsTest {

    private static ResolveInfo activity(String pkg, String name) {
        // The null and 0 arguments are passed to resolveInfo as they stand.
        return LauncherTestSupport.resolveInfo(pkg, name, null, 0);
    }

    @Test
    public void appsKeywordsDialAndSms() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                activity("com.example.notes", "com.example.notes.Main"));
        List<SearchResult> apps = SearchUtils.getSearchResults();
        // Matches on package name only, so the result's order and label do not matter.
        assertTrue(apps.stream().anyMatch(r -> r.getComponentName().getPackageName().equals("com.example.notes")));

        assertTrue(SearchUtils.isSearchKeyword("weather today"));
        assertFalse(SearchUtils.isSearchKeyword("www.example.com"));
        assertFalse(SearchUtils.isSearchKeyword("a"));

        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Nothing handles the dialer yet: nothing starts; once a dialer is there, the number is filled in.
        SearchUtils.dialNumber(host, "5551234");
        // A null next started activity means dialNumber started nothing while no dialer was
        // registered.
        assertNull(shadowOf(host).getNextStartedActivity());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234"));
        // Registered for the exact dial intent, action plus tel: data, so it resolves the way
        // dialNumber's call resolves.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, activity("com.example.phone", "Dialer"));
        SearchUtils.dialNumber(host, "5551234");
        // Only the data is compared, showing the number was filled into the tel: URI.
        assertEquals(dial.getData(), shadowOf(host).getNextStartedActivity().getData());

        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5551234"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(sms, activity("com.example.sms", "Sms"));
        SearchUtils.sendSms(host, "5551234");
        // Only the action is checked for the SMS start.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(host).getNextStartedActivity().getAction());
    }
}
