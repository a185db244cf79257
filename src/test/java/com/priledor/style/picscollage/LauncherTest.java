/*
 * Robolectric tests of the launcher's desktop: Home resolves to it, installed apps are laid out
 * and opened by a tap, and Back closes panels. They also cover long-press drags that move, remove
 * or fold icons into a folder, install progress on a pending icon, the arrangement kept across a
 * restart, and leave/back reports for panels. Each test starts with Notes and Clock registered in
 * the package manager shadow, and starts the launcher through LauncherTestSupport. Gestures are
 * touch events sent to the drag layer or the window, with the main looper idled wherever the
 * launcher posts work.
 */
package com.priledor.style.picscollage;

import static com.priledor.style.picscollage.LauncherTestSupport.findLabel;
import static com.priledor.style.picscollage.LauncherTestSupport.homeIntent;
import static com.priledor.style.picscollage.LauncherTestSupport.installApp;
import static com.priledor.style.picscollage.LauncherTestSupport.longPress;
import static com.priledor.style.picscollage.LauncherTestSupport.release;
import static com.priledor.style.picscollage.LauncherTestSupport.startLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.desktop.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/** desktop-02 / desktop-03: Home shows the installed apps on desktop pages; a tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Runs before every test, so each test starts with two launchable apps.
     * BaseApplication.context is set first so that code reading it gets the application.
     */
    @Before
    public void setUp() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        installApp("com.example.notes", "Notes");
        installApp("com.example.clock", "Clock");
    }

    @Test
    public void homeIntentResolvesToLauncher() {
        // setPackage limits the resolution to this launcher's own package, so any other Home
        // activity cannot change the result.
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(homeIntent().setPackage("com.belbera.zodiac.launcher"), 0);
        assertNotNull(ri);
        assertEquals(Launcher.class.getName(), ri.activityInfo.name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels' real text metrics
    public void homeShowsAppsAndTapOpensApp() {
        ActivityController<Launcher> controller = LauncherTestSupport.launcher().setup();
        Launcher launcher = controller.get();

        TextView notes = findLabel(launcher.getWorkspace(), "Notes");
        assertNotNull(notes);
        // Apps fill the first page row by row in label order: Clock comes before Notes.
        CellLayout.LayoutParams notesCell = (CellLayout.LayoutParams) notes.getLayoutParams();
        CellLayout.LayoutParams clockCell = (CellLayout.LayoutParams)
                findLabel(launcher.getWorkspace(), "Clock").getLayoutParams();
        // Compares linear cell indices, cellY * COLUMNS + cellX. If COLUMNS were 4, cell (1, 0)
        // gives 1 and cell (0, 1) gives 4, so a smaller index means an earlier row, or an earlier
        // column in the same row.
        assertTrue(clockCell.cellY * Launcher.COLUMNS + clockCell.cellX
                < notesCell.cellY * Launcher.COLUMNS + notesCell.cellX);
        assertTrue(Launcher.isLauncherActive());
        assertTrue(Launcher.isOnDesktop());
        // Each label shows under its own icon: the first row's label ends above the icon below it.
        TextView clock = findLabel(launcher.getWorkspace(), "Clock");
        // The label's grandparent is the page CellLayout. getChildAt(x, y + 1) takes the view in
        // the cell straight below Clock, which assertShows then requires to be present and
        // visible.
        View below = ((CellLayout) clock.getParent().getParent()).getChildAt(clockCell.cellX, clockCell.cellY + 1);
        LauncherTestSupport.assertShows(clock);
        LauncherTestSupport.assertShows(below);
        int[] label = new int[2];
        int[] icon = new int[2];
        clock.getLocationInWindow(label);
        below.getLocationInWindow(icon);
        // The label's first line ends at its window top plus total top padding plus the line's
        // bottom. That must not pass the top of the content below. For example, 100 + 60 + 30 =
        // 190 must be at most the lower view's top plus its top padding.
        assertTrue("the label runs under the icon below",
                label[1] + clock.getTotalPaddingTop() + clock.getLayout().getLineBottom(0) <= icon[1] + below.getPaddingTop());

        notes.performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // installApp registered the activity as pkg + ".MainActivity", so this is exactly what the
        // click must start.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"), started.getComponent());
    }

    @Test
    public void backClosesPanelButNeverLeavesHome() {
        Launcher launcher = startLauncher();
        // A one-element array lets the anonymous state record a call, because captured locals must
        // be effectively final.
        final boolean[] hidden = {false};
        LauncherState panel = new LauncherState() {
            public void activate() {}
            public void deactivate() {}
            public String getDescription() { return "MenuPanel"; }
            // Matches only a null state, so it never counts as equal to a real state.
            public boolean equalsState(LauncherState state) { return state == null; }
            // The launcher hides a panel through setEnabledState, so this flag shows that Back
            // reached the panel.
            public void setEnabledState(boolean animated) { hidden[0] = true; }
            public boolean isEnabledState() { return false; }
            public void setShowing(boolean showing) {}
            public void setAnimated(boolean animated) {}
            public void setParams(java.util.Map<String, Object> map) {}
        };
        launcher.getStateManager().goToState(false, panel);
        assertTrue(launcher.getPanel().isActive());

        // The first Back hides the panel and leaves the state manager with no current state.
        launcher.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(launcher.getStateManager().getCurrentState());
        // A second Back, with nothing open, must not finish the activity, since the launcher is
        // Home.
        launcher.onBackPressed();
        assertTrue(!launcher.isFinishing());
    }

    /** A long press drags an icon: dropped on a free cell it moves there, dropped on Remove it goes. */
    @Test
    public void longPressDragMovesOrRemovesIcon() {
        Launcher launcher = startLauncher();
        TextView notes = findLabel(launcher.getWorkspace(), "Notes");
        CellLayout page = (CellLayout) launcher.getWorkspace().getCurrentPageView();

        longPress(notes);
        assertTrue(launcher.getDragController().isDragging());
        View remove = findLabel(launcher.getDragLayer(), "Remove");
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Bottom-right cell of the page: free, so the icon moves there.
        release(launcher, page, 0.99f, 0.99f);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) notes.getLayoutParams();
        // Cell (3, 4) is where that point falls, and the icon is visible again after the drop.
        assertEquals(3, lp.cellX);
        assertEquals(4, lp.cellY);
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertTrue(!launcher.getDragController().isDragging());

        TextView clock = findLabel(launcher.getWorkspace(), "Clock");
        longPress(clock);
        // Dropping Clock on the middle of Remove takes its label off the workspace while Notes
        // stays.
        release(launcher, remove, 0.5f, 0.5f);
        assertNull(findLabel(launcher.getWorkspace(), "Clock"));
        assertNotNull(findLabel(launcher.getWorkspace(), "Notes"));
    }

    /** desktop-06: an app dropped on another makes a folder; the folder dragged to Release is undone after confirming. */
    @Test
    public void dropOnIconMakesFolderAndReleaseUndoesIt() {
        Launcher launcher = startLauncher();
        TextView notes = findLabel(launcher.getWorkspace(), "Notes");
        TextView clock = findLabel(launcher.getWorkspace(), "Clock");
        longPress(notes);
        // Dropping Notes on Clock's middle, rather than on a free cell, merges both into one
        // folder.
        release(launcher, clock, 0.5f, 0.5f);

        assertEquals(1, launcher.getFolders().size());
        FolderInfo folder = launcher.getFolders().get(0);
        assertEquals(2, folder.items.size());
        assertNull(findLabel(launcher.getWorkspace(), "Notes"));
        TextView folderIcon = (TextView) launcher.getFolderIcon(folder);
        assertEquals("Folder", folderIcon.getText().toString());
        // A tap opens the folder over the desktop with its apps; Back closes it.
        folderIcon.performClick();
        // The folder opens through posted work. Idling adds it to the drag layer as the last
        // child, which is why the next line reads that child.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View open = launcher.getDragLayer().getChildAt(launcher.getDragLayer().getChildCount() - 1);
        assertTrue(open instanceof com.belbera.zodiac.launcher.desktop.folder.SharedFolder);
        assertNotNull(findLabel((ViewGroup) open, "Notes"));
        launcher.onBackPressed();
        // Back detaches the open folder view from the drag layer.
        assertNull(open.getParent());

        // Release is offered only for folders; confirming puts both apps back on the desktop.
        longPress(folderIcon);
        View releaseButton = findLabel(launcher.getDragLayer(), "Release");
        assertEquals(View.VISIBLE, releaseButton.getVisibility());
        assertEquals(View.GONE, findLabel(launcher.getDragLayer(), "Remove").getVisibility());
        // For a folder, Release is visible and Remove is GONE. Dropping on Release only opens a
        // confirm dialog, so the folder still exists below.
        release(launcher, releaseButton, 0.5f, 0.5f);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog waits, the guide manager's current tip is the remove-folder tip.
        assertEquals(GuideManager.GuideType.REMOVE_FOLDER_TIP, GuideManager.getInstance().getCurrentTip().guideType); // the remove-folder tip
        assertEquals(1, launcher.getFolders().size());
        LauncherTestSupport.assertShows(dialog.findViewById(com.belbera.zodiac.launcher.R.id.a1v));
        LauncherTestSupport.assertShows(dialog.findViewById(com.belbera.zodiac.launcher.R.id.base_dialog_body));
        // tap asserts the button shows, then sends DOWN and UP through the dialog's window at its
        // middle and idles the looper.
        LauncherTestSupport.tap(dialog.findViewById(com.belbera.zodiac.launcher.R.id.u9));
        assertNull(GuideManager.getInstance().getCurrentTip().guideType); // its turn is over

        assertTrue(launcher.getFolders().isEmpty());
        assertNull(launcher.getFolderIcon(folder));
        assertNotNull(findLabel(launcher.getWorkspace(), "Notes"));
        assertNotNull(findLabel(launcher.getWorkspace(), "Clock"));
    }

    /** desktop-03: an app being installed shows its install progress on its icon; installed, a tap opens it. */
    @Test
    public void installingAppShowsProgressThenOpens() throws Exception {
        Launcher launcher = startLauncher();
        PackageInstaller installer = launcher.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName("com.example.maps");
        params.setAppLabel("Maps");
        // Creating an install session with this package name and label makes a pending Maps icon
        // appear on the workspace.
        int session = installer.createSession(params);
        shadowOf(installer).setSessionProgress(session, 0.4f);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BubbleTextView maps =
                (BubbleTextView) findLabel(launcher.getWorkspace(), "Maps");
        assertTrue(((ShortcutInfo) maps.getTag()).isPending());
        // Session progress 0.4 becomes icon level 40 (0.4 × 100) once the looper delivers the
        // progress callback.
        assertEquals(40, maps.getIcon().getLevel());

        installer.openSession(session).commit(PendingIntent.getBroadcast(launcher, 0,
                new Intent("installed"), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        // Maps is registered as a launcher activity before the session succeeds, so the same icon
        // can stop being pending and open MainActivity.
        installApp("com.example.maps", "Maps");
        shadowOf(installer).setSessionSucceeds(session);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!((ShortcutInfo) maps.getTag()).isPending());
        maps.performClick();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.MainActivity"),
                shadowOf(launcher).getNextStartedActivity().getComponent());
    }

    /** desktop-02: folders, features and the clock-weather widget stay as arranged after a restart; only apps installed since are added. */
    @Test
    public void arrangementIsKeptAcrossRestart() {
        ActivityController<Launcher> controller = LauncherTestSupport.launcher().setup();
        Launcher launcher = controller.get();
        LauncherTestSupport.dropOn(launcher, findLabel(launcher.getWorkspace(), "Notes"), findLabel(launcher.getWorkspace(), "Clock"));
        launcher.getModel().addFeatureToPage(launcher, FeatureInfo.forName("battery"), 0, null);
        launcher.addClockWeatherWidget(launcher.generateItemId());
        // The first launcher is destroyed, so anything kept must come from stored state, not from
        // this instance.
        controller.pause().stop().destroy();
        // Maps is installed only while no launcher runs, so the restarted launcher has to add it
        // itself.
        installApp("com.example.maps", "Maps");

        launcher = startLauncher();
        assertEquals(1, launcher.getFolders().size());
        assertEquals(2, launcher.getFolders().get(0).items.size());
        assertNotNull(launcher.getFolderIcon(launcher.getFolders().get(0)));
        // Notes stays inside the restored folder, so its label is not on the workspace.
        assertNull(findLabel(launcher.getWorkspace(), "Notes"));
        assertNotNull(findLabel(launcher.getWorkspace(), FeatureInfo.getTitle(launcher, "battery")));
        assertNotNull(findLabel(launcher.getWorkspace(), "Maps"));
        assertTrue(launcher.getModel().findClockWeatherItemId() >= 0);
    }

    /** desktop-02: a panel over the desktop is reported once as leaving it, caused by a launcher view; closing it as coming back. */
    @Test
    public void panelOverDesktopIsReportedOnceAsLeave() {
        Launcher launcher = startLauncher();
        final java.util.List<String> events = new java.util.ArrayList<>();
        // The listener records each callback as "leave" or "back" followed by the cause.
        DesktopStateHandler handler = new DesktopStateHandler(launcher.getStateManager());
        handler.addListener(new DesktopStateHandler.CauseListener() {
            public void onLeave(Launcher.LauncherCause cause) { events.add("leave " + cause); }
            public void onBack(Launcher.LauncherCause cause) { events.add("back " + cause); }
        });
        LauncherState panel = new SpringLoadedState(launcher);
        launcher.getStateManager().goToState(false, panel);
        // Entering the same panel state a second time adds no second leave event.
        launcher.getStateManager().goToState(false, panel);
        assertEquals(java.util.Arrays.asList("leave CAUSED_BY_LAUNCHER_VIEW"), events);
        // The panel closes: the desktop shows again.
        launcher.getStateManager().hide(false, panel);
        assertEquals(java.util.Arrays.asList("leave CAUSED_BY_LAUNCHER_VIEW", "back CAUSED_BY_LAUNCHER_VIEW"), events);
    }

}
