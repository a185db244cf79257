/*
 * Covers two outcomes of ThemeLoader.apply. An empty package name must show no dialog, and its
 * listener throws AssertionError so any call to it fails the test. Applying through a service
 * whose every call throws DeadObjectException must leave the latest dialog shown but no longer
 * showing.
 */
package com.priledor.style.picscollage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.DeadObjectException;

import com.belbera.zodiac.launcher.HostShadows;
import com.themelab.launcher.ICustomizeService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/**
 * customize-07 (its apply through the theme detail is tested in ThemeLocalActivityTest): an empty
 * package is dropped without a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {
    /**
     * HostShadows.startIn builds an ExternalResource that JUnit runs around each test, here with
     * the process name customize.
     */
    @Rule
    public final ExternalResource customizeProcess = HostShadows.startIn("customize");

    @Before
    public void setUp() {
        // Runs before each test so that code reading BaseApplication.context gets the Robolectric
        // application.
        BaseApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anEmptyPackageShowsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThemeLoader.create(activity).setListener((pkg, intent) -> { throw new AssertionError(); }).apply("");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedApplyThroughTheServiceClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The customize service's process has died.
        ICustomizeService deadService = (ICustomizeService) Proxy.newProxyInstance(ICustomizeService.class.getClassLoader(),
                new Class<?>[] {ICustomizeService.class}, (proxy, method, args) -> { throw new DeadObjectException(); });
        // The proxy answers every method of ICustomizeService by throwing DeadObjectException, so
        // any call the loader makes through setService fails.
        ThemeLoader.create(activity).setService(deadService).apply("com.example.theme.blue");
        // getLatestDialog must be non-null here or the call throws, so this proves a dialog was
        // created and then dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
