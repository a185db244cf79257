/*
 * Tests the search settings screen against SearchPrefs and the desktop. The show-on-home row flips
 * its switch, the stored preference and the search bar's visibility. The engine list shows only
 * visible engines, marks the stored choice, stores a new choice, and falls back to the first row
 * for an index out of range. setUp fills the shared context if it is empty and installs the engine
 * list; SearchLayoutTest also uses that list through the public engines method.
 */
package com.belbera.zodiac.launcher.desktop.search.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BaseApplication;
import com.belbera.zodiac.launcher.desktop.search.SearchLayoutTest;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;
import com.priledor.style.picscollage.SearchEngines;
import com.priledor.style.picscollage.SearchPrefs;
import com.priledor.style.picscollage.TestRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

// job minusone-18
/** minusone-18 (search switches stored; the desktop's search bar follows show-on-home) and minusone-17 (engine chosen on the same screen). */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsActivityTest {

    @Before
    public void setUp() {
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
        engines();
    }

    /** The search engines as the remote config lists them: Google, Bing, and a hidden Yahoo. */
    public static void engines() {
        // Three engines are set under the path Application, SearchPartnerEngines, PartnerEngines;
        // the third has Visible false, so the list is expected to show two rows, and index 2 lies
        // past them.
        TestRemoteConfig.set(List.of(
                Map.of("Name", "Google", "Url", "https://www.google.com/search?q=", "Visible", true),
                Map.of("Name", "Bing", "Url", "https://www.bing.com/search?q=", "Visible", true),
                Map.of("Name", "Yahoo", "Url", "https://search.yahoo.com/search?p=", "Visible", false)),
                "Application", "SearchPartnerEngines", "PartnerEngines");
    }

    @Test
    public void showOnHomeRowStoresTheSwitchAndTheDesktopFollows() {
        // The preference starts on, so the bar is visible and the switch checked before the row is
        // clicked.
        SearchPrefs.setShowSearchBar(true);
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        View bar = SearchLayoutTest.searchBar(launcher);
        assertEquals(View.VISIBLE, bar.getVisibility());
        SearchSettingsActivity activity = Robolectric.buildActivity(SearchSettingsActivity.class).setup().get();
        SwitchCompat showOnHome = activity.findViewById(R.id.a13);
        assertTrue(showOnHome.isChecked());

        // The click goes to row a12, not to the switch a13; after idling, the switch, the stored
        // preference and the desktop bar are all expected to have followed.
        activity.findViewById(R.id.a12).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(showOnHome.isChecked());
        assertFalse(SearchPrefs.isShowSearchBar());
        // The launcher built earlier in this test hides its bar with GONE, without being rebuilt.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void choosingAnEngineStoresItsIndex() {
        // With index 0 stored, the first row's child bge is expected VISIBLE, marking it as
        // chosen.
        SearchPrefs.setEngineIndex(0);
        SearchSettingsActivity activity = Robolectric.buildActivity(SearchSettingsActivity.class).setup().get();
        ViewGroup engines = activity.findViewById(R.id.a10);
        assertEquals(View.VISIBLE, engines.getVisibility());
        assertEquals(2, engines.getChildCount());
        assertEquals(View.VISIBLE, engines.getChildAt(0).findViewById(R.id.bge).getVisibility());

        // Clicking the second row stores index 1, which SearchEngines resolves to the second
        // visible engine, and the first row's mark becomes INVISIBLE.
        engines.getChildAt(1).performClick();
        assertEquals(1, SearchPrefs.getEngineIndex());
        assertEquals("Bing", SearchEngines.getSelectedEngine().getName());
        assertEquals(View.INVISIBLE, engines.getChildAt(0).findViewById(R.id.bge).getVisibility());
    }

    @Test
    public void anIndexPastTheShownEnginesMarksTheFirst() {
        SearchPrefs.setEngineIndex(2); // chosen when a third engine was still shown
        SearchSettingsActivity activity = Robolectric.buildActivity(SearchSettingsActivity.class).setup().get();
        ViewGroup engines = activity.findViewById(R.id.a10);
        // With two rows shown, index 2 is out of range, and the screen is expected to mark row 0
        // instead of none.
        assertEquals(View.VISIBLE, engines.getChildAt(0).findViewById(R.id.bge).getVisibility());
    }
}
