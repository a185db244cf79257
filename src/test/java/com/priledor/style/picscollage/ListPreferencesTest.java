/*
 * Checks that ListPreferences stores a list under the launcher's preference name in the app's
 * default SharedPreferences, joined by commas, while any other name keeps its own store. It also
 * checks that a name never written reads back as an empty list.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Stored lists land in the app's default preferences or in the named file, and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ListPreferencesTest {

    @Test
    public void launcherListsUseTheDefaultFileAndOtherNamesTheirOwn() {
        // Both lists use the key "recent". Reading "a,b" and ["c"] back separately shows that the
        // two names do not share one store.
        ListPreferences.getInstance("com.honeycomb.launcher_preferences").putList("recent", Arrays.asList("a", "b"));
        ListPreferences.getInstance("emoji").putList("recent", Arrays.asList("c"));

        Context app = RuntimeEnvironment.getApplication();
        // The list a, b is kept as the single string "a,b", and the same value is seen through the
        // platform default file and through PrefsStore for AppContext.context.
        assertEquals("a,b", PreferenceManager.getDefaultSharedPreferences(app).getString("recent", null));
        assertEquals("a,b", PrefsStore.get(AppContext.context).getString("recent", null));
        assertEquals(Arrays.asList("c"), ListPreferences.getInstance("emoji").getList("recent"));
        assertTrue(ListPreferences.getInstance("unused").getList("recent").isEmpty());
    }
}
