/*
 * Registers one fake widget provider with the shadow AppWidgetManager, allows binding and installs
 * a phone app as the dialer, then starts the launcher and opens the widget picker. The picker is
 * taken as the drag layer's last child and is measured and laid out by hand, so its list creates
 * and binds cells; the first cell's size label is then checked. Tapping the cell places the widget
 * on the current workspace page and detaches the picker. Finally the launcher is paused and two
 * fresh instances run in turn, and the widget, the dock app and a newly installed app are looked
 * up on the last one.
 */
package com.belbera.zodiac.launcher.desktop.widget;

import static com.priledor.style.picscollage.EditPhotoActivityTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** desktop-13: the widget picker lists the installed widgets with their sizes; a tap puts one on the desktop (kept across restarts, desktop-02). */
@RunWith(RobolectricTestRunner.class)
public class WidgetPickerTest {

    @Test
    public void tappedWidgetIsPlacedOnTheDesktop() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        provider.label = "Clock";
        // The ActivityInfo and its ApplicationInfo repeat the package and label, so code that
        // reads the provider through providerInfo finds the same package as code that reads
        // provider.
        provider.providerInfo = new android.content.pm.ActivityInfo();
        provider.providerInfo.packageName = "com.example.clock";
        provider.providerInfo.name = "com.example.clock.ClockWidget";
        provider.providerInfo.nonLocalizedLabel = "Clock";
        provider.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        provider.providerInfo.applicationInfo.packageName = "com.example.clock";
        // These minimums are what the picker turns into the span shown on the cell's size label.
        provider.minWidth = 200;
        provider.minHeight = 60;
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).addInstalledProvider(provider);
        // Makes the shadow manager report binding as allowed, so placing the widget needs no
        // permission step.
        shadowOf(manager).setAllowedToBindAppWidgets(true);

        // desktop-02: a dock app (the dialer) beside the widget.
        LauncherTestSupport.installApp("com.example.phone", "Phone");
        // Makes the phone app the answer to ACTION_DIAL; the hotseat check at the end expects its
        // label there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL),
                LauncherTestSupport.resolveInfo("com.example.phone", "com.example.phone.MainActivity", "Phone", 0));
        ActivityController<Launcher> controller = LauncherTestSupport.launcher().setup();
        Launcher launcher = controller.get();
        launcher.showWidgetPicker();
        // Assumes the picker is the view added last to the drag layer.
        View picker = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertTrue(picker instanceof WidgetsRecyclerView);
        // A phone-sized 1080 by 1920 pass gives the list room to create its cells; the idle that
        // follows runs work they post while binding.
        picker.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        WidgetCell cell = find(picker, WidgetCell.class);
        assertNotNull(cell);
        android.widget.TextView size = cell.findViewById(com.belbera.zodiac.launcher.R.id.bo6);
        // The format is checked apart from the exact value, so a failure shows whether the label's
        // form or the computed span is off.
        assertTrue(size.getText().toString().matches("\\d+ × \\d+"));
        // 200 x 60 at 70 dp cells (about 70n - 30 each) needs 4 x 2 cells, not 3 x 1.
        assertEquals("4 × 2", size.getText().toString());

        cell.performClick();
        CellLayout page = (CellLayout) launcher.getWorkspace().getCurrentPageView();
        AppWidgetHostView widget = find(page, AppWidgetHostView.class);
        assertNotNull(widget);
        assertEquals(provider.provider, widget.getAppWidgetInfo().provider);
        // A null parent shows that placing the widget also took the picker off screen.
        assertNull(picker.getParent());

        // desktop-02: the widget, the dock app and an app installed since stay through restarts.
        controller.pause();
        // This app is installed while the first launcher is paused, after the first setup, so it
        // must be picked up by a later load.
        LauncherTestSupport.installApp("com.example.maps", "Maps");
        // This instance is set up and paused; the instance started next is the one inspected, so
        // what it shows comes from state the earlier instances left, not from the first launcher's
        // views.
        LauncherTestSupport.launcher().setup().pause();
        launcher = LauncherTestSupport.startLauncher();
        // The whole workspace is searched because the page the widget lands on after reloading is
        // not asserted.
        assertNotNull(find(launcher.getWorkspace(), AppWidgetHostView.class));
        assertNotNull(LauncherTestSupport.findLabel(launcher.getHotseat(), "Phone"));
        assertNotNull(LauncherTestSupport.findLabel(launcher.getWorkspace(), "Maps"));
    }
}
