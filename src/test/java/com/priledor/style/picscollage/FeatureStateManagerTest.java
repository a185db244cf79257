/*
 * Checks that a registered feature's defaults are written to the "function_state" preferences only
 * once both the config-load event and the attribution-result event have been posted, whether the
 * feature registers before or after them. Each test first nulls the manager's static "instance"
 * field by reflection so that getInstance builds a fresh manager. The events are posted through
 * EventBus by their string names, and the checks read both isEnabled and the raw preference keys.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Config events reach their receivers; the feature defaults they trigger are stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeatureStateManagerTest {

    @Test
    public void defaultsAreStoredOnlyAfterBothConfigEvents() throws Exception {
        // A manager made by an earlier test keeps that test's preference file: start afresh.
        java.lang.reflect.Field instance = FeatureStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field takes a null receiver; clearing it makes the next getInstance call build
        // a new manager.
        instance.set(null, null);
        FeatureStateManager manager = FeatureStateManager.getInstance();
        // This config asks for enabled by default and a hidden settings entry, so each stored
        // value can be told apart from the getBoolean fallbacks below.
        manager.register("boost", new FeatureStateManager.FeatureConfig() {
            @Override
            public boolean isDefaultShowSetting() {
                return false;
            }

            @Override
            public boolean isDefaultEnable() {
                return true;
            }
        });

        // After only the config-load event the feature still reads as disabled, so one event alone
        // does not apply the defaults.
        EventBus.post("hs.commons.config.CONFIG_LOAD_FINISHED");
        assertFalse(manager.isEnabled("boost"));

        // The second event completes the pair, and the feature now reads as enabled, as its
        // isDefaultEnable asks.
        EventBus.post("hs.app.appsflyer.result");
        assertTrue(manager.isEnabled("boost"));

        // Each default is stored under the feature name plus a suffix, and the enabled state under
        // the bare name. Each fallback is the opposite of the expected value, so a missing key
        // fails the check.
        SharedPreferences file = RuntimeEnvironment.getApplication()
                .getSharedPreferences("function_state", Context.MODE_PRIVATE);
        assertTrue(file.getBoolean("boost_DefaultEnable", false));
        assertFalse(file.getBoolean("boost_DefaultShowSetting", true));
        assertTrue(file.getBoolean("boost", false));
    }

    @Test
    public void featureRegisteredAfterBothConfigEventsGetsItsDefaults() throws Exception {
        java.lang.reflect.Field instance = FeatureStateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        FeatureStateManager manager = FeatureStateManager.getInstance();
        EventBus.post("hs.commons.config.CONFIG_LOAD_FINISHED");
        EventBus.post("hs.app.appsflyer.result");

        // Both events have already been posted, so registering alone must store the defaults, with
        // no further event.
        manager.register("late", new FeatureStateManager.FeatureConfig() {
            @Override
            public boolean isDefaultShowSetting() {
                return true;
            }

            @Override
            public boolean isDefaultEnable() {
                return false;
            }
        });

        assertTrue(manager.isEnabled("late"));
        SharedPreferences file = RuntimeEnvironment.getApplication()
                .getSharedPreferences("function_state", Context.MODE_PRIVATE);
        // The fallback false makes a missing key fail, so this proves the true show-setting
        // default was written.
        assertTrue(file.getBoolean("late_DefaultShowSetting", false));
    }
}
