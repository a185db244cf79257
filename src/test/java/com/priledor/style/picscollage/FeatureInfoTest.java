package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// job fun-27
/**
 * A desktop feature icon carries the launch action of its feature; a fixed icon is titled, drawn
 * and locked in place, and goes onto the desktop as a shortcut with the same launch intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext2.class)
public class FeatureInfoTest {

    @Test
    public void featuresStartTheirActionAndBecomeShortcuts() {
        assertEquals("com.belbera.zodiac.launcher.ACTION_FEATURE_BATTERY",
                FeatureInfo.forName("battery").getIntent().getAction());
        assertEquals("com.belbera.zodiac.launcher.ACTION_FEATURE_BOOST",
                FeatureInfo.forId(0).getIntent().getAction());

        FeatureInfo battery = FeatureInfo.load("battery", 2);
        assertEquals(AppContext2.getContext().getString(com.belbera.zodiac.launcher.R.string.a3f), battery.title);
        assertFalse(battery.editable);
        assertFalse(battery.removable);
        assertNotNull(battery.getIcon((AppModel) null)); // drawn with the charge

        ShortcutItem shortcut = FeatureInfo.forName("battery").toShortcut();
        assertEquals(battery.title, shortcut.title);
        assertEquals(battery.getIntent().getAction(), shortcut.intent.getAction());
        assertNotNull(shortcut.iconBitmap);

        assertFalse(FeatureInfo.forName("boost").isCustomizable());
        assertTrue(FeatureInfo.forName("battery").isCustomizable());
        assertFalse(FeatureInfo.forName("all.apps").isVisible());
    }
}
