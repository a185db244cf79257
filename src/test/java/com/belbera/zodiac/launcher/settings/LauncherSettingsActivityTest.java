/*
 * Builds LauncherSettingsActivity in four set-ups and checks where its clicks lead: rows that
 * start other screens, the toolbar switch saved in PageConfig, the set-as-default flow with
 * another launcher or with no home app, and the language list. ShadowAmNative stands in for
 * ActivityManagerNative and answers through a proxy IActivityManager. The static refuseConfig
 * chooses how that proxy behaves, and the last configuration it accepted lands in updatedConfig.
 * Each test sets BaseApplication.context before building the activity.
 */
package com.belbera.zodiac.launcher.settings;

import static com.priledor.style.picscollage.DefaultStatusMonitorTest.advance;
import static com.priledor.style.picscollage.DefaultStatusMonitorTest.setHomeEnabled;
import static com.priledor.style.picscollage.EditPhotoActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.badge.BadgeSettingsActivity;
import com.belbera.zodiac.launcher.dialog.SetAsDefaultWarningActivity;
import com.belbera.zodiac.launcher.desktop.search.settings.SearchSettingsActivity;
import com.belbera.zodiac.launcher.weather.WeatherSettingsActivity;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Locale;

// job customize-14, customize-15, customize-16, customize-17, customize-18
/**
 * customize-14/17/18: the launcher settings rows open their screens (desktop, search, badges,
 * weather) and the notification-toolbar switch is saved; while another launcher is the default,
 * set-as-default opens the warning screen and records when it was tried. customize-16: the
 * (hidden) language row sets the system locale through ActivityManagerNative.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsActivityTest {

    /**
     * Reads and takes the next started intent; if nothing was started, the call chain throws and
     * the test fails there.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreensAndTheToolbarSwitchIsSaved() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        LauncherSettingsActivity activity = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        // Drops anything started during setup, so each next() below sees only the launch caused by
        // its own click.
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.vf).performClick();
        assertEquals(DesktopSettingsActivity.class.getName(), next(activity));
        activity.findViewById(R.id.vs).performClick();
        assertEquals(SearchSettingsActivity.class.getName(), next(activity));
        activity.findViewById(R.id.vg).performClick();
        assertEquals(BadgeSettingsActivity.class.getName(), next(activity));
        activity.findViewById(R.id.vu).performClick();
        assertEquals(WeatherSettingsActivity.class.getName(), next(activity));

        // The click is expected to flip the stored flag, and comparing with the value before keeps
        // the check independent of where it starts.
        SwitchCompat toolbar = activity.findViewById(R.id.w0);
        boolean before = PageConfig.isNotificationToolbarEnabled();
        toolbar.performClick();
        assertNotEquals(before, PageConfig.isNotificationToolbarEnabled());
    }

    @Test
    public void setAsDefaultOpensTheWarningScreenWhileAnotherLauncherIsDefault() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // Registering another package for the HOME intent gives the device a different home app,
        // the case in which the warning screen is expected.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                LauncherTestSupport.resolveInfo("com.other.launcher", "com.other.launcher.Home", null, 0));
        LauncherSettingsActivity activity = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();

        activity.findViewById(R.id.vc).performClick();
        assertEquals(SetAsDefaultWarningActivity.class.getName(), next(activity));
        // A time other than 0 under PREF_KEY_LAST_SET_DEFAULT_TIME shows the attempt was recorded,
        // since 0 is the fallback the read returns.
        assertNotEquals(0L, PrefsStore.getInstance(AppContext.DEFAULT_PREFS).getLong("PREF_KEY_LAST_SET_DEFAULT_TIME", 0));
    }

    // job core-08
    /** With no home app set, set-as-default opens the chooser; the app becoming home ends the flow as succeeded. */
    @Test
    public void becomingHomeAfterTheChooserEndsTheFlow() throws InterruptedException {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        // With no home app set, the click is expected to take the chooser path rather than the
        // warning screen.
        setHomeEnabled(false);
        LauncherSettingsActivity activity = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        activity.findViewById(R.id.vc).performClick();
        // This launch was started for a result, so it is read from the for-result queue and not
        // from getNextStartedActivity.
        assertEquals("com.belbera.zodiac.launcher.dialog.ClearDefaultActivity",
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        advance(0);
        advance(600);
        // While the flow is still open, the manager keeps SETTINGS as its entry point.
        assertEquals(DefaultLauncherManager.EntryPoint.SETTINGS, DefaultLauncherManager.getInstance().getEntryPoint());

        setHomeEnabled(true);
        advance(600);
        // Once this app is home, the entry point goes back to null, which is how the end of the
        // flow shows.
        assertEquals(null, DefaultLauncherManager.getInstance().getEntryPoint());
    }

    /**
     * Static because the shadow's static method and its proxy have no test instance to reach;
     * updatedConfig keeps the last configuration accepted.
     */
    static Configuration updatedConfig;
    /**
     * When true, updateConfiguration throws SecurityException instead of recording the
     * configuration.
     */
    static boolean refuseConfig;

    /** The hidden ActivityManagerNative the activity reaches by reflection, serving an IActivityManager that records the update. */
    @Implements(className = "android.app.ActivityManagerNative", isInAndroidSdk = false)
    public static class ShadowAmNative {
        @Implementation
        protected static IActivityManager getDefault() {
            // Each call builds a new proxy; only getConfiguration and updateConfiguration have
            // behaviour, and every other method returns null.
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                        // A blank Configuration for the activity to change and send back.
                        if (method.getName().equals("getConfiguration")) return new Configuration();
                        if (method.getName().equals("updateConfiguration")) {
                            if (refuseConfig) throw new SecurityException("CHANGE_CONFIGURATION");
                            updatedConfig = (Configuration) args[0];
                            return true;
                        }
                        return null;
                    });
        }
    }

    // job customize-16
    @Test
    @Config(shadows = ShadowAmNative.class)
    public void languageListSetsTheSystemLocaleOrToastsWhenRefused() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        LauncherSettingsActivity activity = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
        View row = activity.findViewById(R.id.w9);
        // The row is hidden, yet performClick still runs its listener, and that is how the
        // language list is reached.
        assertEquals(View.GONE, row.getVisibility());

        refuseConfig = true;
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // find locates the dialog's ListView inside its decor view.
        ListView languages = find(dialog.getWindow().getDecorView(), ListView.class);
        languages.performItemClick(null, 7, 7); // "pt-rBR"
        // When refused, the dg_ toast shows, and the dialog and the activity both stay.
        assertEquals(activity.getString(R.string.dg_), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        refuseConfig = false;
        languages.performItemClick(null, 7, 7);
        // When accepted, the recorded configuration carries pt_BR and marks the locale as set by
        // the user.
        assertEquals(new Locale("pt", "BR"), updatedConfig.locale);
        assertTrue(updatedConfig.userSetLocale);
        assertFalse(dialog.isShowing());
        // On success the dialog closes and the activity finishes.
        assertTrue(activity.isFinishing());
    }
}
