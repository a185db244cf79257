/*
 * Lists the device's launchable apps by label, checking those AppLockProvider holds as locked, and
 * writes each tap straight back to AppLockProvider. The list rows and the packages field share one
 * order: loadApps fills both together, and the click listener maps a row position to its package
 * through that shared index. Just after the first set-up it shows the locked apps in a dialog.
 * When a password is set it starts the foreground monitor and asks for usage access.
 */
package com.belbera.zodiac.launcher.applock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbera.zodiac.launcher.applock.intruderselfie.IntruderSelfieActivity;
import com.belbera.zodiac.launcher.applock.settings.AppLockSettingActivity;
import com.priledor.style.picscollage.AppInfo;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.AppLockGrantManager;
import com.priledor.style.picscollage.LockSuccessDialog;
import com.priledor.style.picscollage.SelfLockGuardActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App-lock home: every launchable app of the device with a check mark when it is locked; tapping
 * a row locks or unlocks that app. The menu opens the app-lock settings and the intruder photos.
 * The page itself is guarded by the app-lock password (SelfLockGuardActivity).
 */
public class AppLockHomeActivity extends SelfLockGuardActivity {

    /**
     * Item ids for the two menu entries, matched again in onOptionsItemSelected.
     */
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_INTRUDER = 2;

    /**
     * Package of each row, in the same order as the adapter's labels; rebuilt by loadApps.
     */
    private final List<String> packages = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("App Lock");
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(listView);
        // In multiple-choice mode the ListView has already toggled the row's check before this
        // listener runs, so isItemChecked gives the new state: checked locks the package,
        // unchecked unlocks it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String pkg = packages.get(position);
            if (listView.isItemChecked(position)) {
                AppLockProvider.addLockedApp(pkg);
            } else {
                AppLockProvider.removeLockedApp(pkg);
            }
        });
        loadApps();
        // Just after the first set-up (AppLockSetup): the 'apps locked' dialog, five icons and a "more" cell.
        if (getIntent().getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false)) {
            // Only locked packages that still have a launch intent go into the dialog; that
            // intent's component names each app.
            List<AppInfo> lockedApps = new ArrayList<>();
            for (String pkg : AppLockProvider.getLockedApps()) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
                if (launch != null) {
                    AppInfo app = new AppInfo();
                    app.componentName = launch.getComponent();
                    lockedApps.add(app);
                }
            }
            new LockSuccessDialog(this, lockedApps, 6).show();
        }
        // With a password set, the foreground-app monitor runs from here on.
        if (AppLockProvider.isAppLockEnabled()) {
            AppLockController.getInstance().startMonitoring();
            // The monitor sees the app in front only with usage access: ask for it while missing.
            AppLockGrantManager.getInstance().showGrantDialog(this, null);
        }
    }

    /**
     * Queries every activity with MAIN and LAUNCHER and keeps one entry per package, so an app
     * with two launcher activities appears once with the first label found. It leaves this app
     * itself out, then sorts the rest by label.
     */
    private void loadApps() {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        List<String[]> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            String pkg = info.activityInfo.packageName;
            boolean seen = false;
            for (String[] app : apps) {
                seen |= app[0].equals(pkg);
            }
            if (!seen && !pkg.equals(getPackageName())) {
                apps.add(new String[]{pkg, String.valueOf(info.loadLabel(pm))});
            }
        }
        // Case is ignored when sorting: 'camera', 'Browser' and 'Clock' become Browser, camera,
        // Clock.
        Collections.sort(apps, (a, b) -> a[1].compareToIgnoreCase(b[1]));
        List<String> labels = new ArrayList<>();
        // Cleared before refilling so that a repeated load keeps packages aligned with the new
        // labels.
        packages.clear();
        for (String[] app : apps) {
            packages.add(app[0]);
            labels.add(app[1]);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // Check marks are set after the adapter so each row shows the stored state; the locked
        // list is read once for all rows.
        List<String> locked = AppLockProvider.getLockedApps();
        for (int i = 0; i < packages.size(); i++) {
            listView.setItemChecked(i, locked.contains(packages.get(i)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SETTINGS, 0, "Settings");
        menu.add(0, MENU_INTRUDER, 1, "Intruder selfie");
        // Order values 0 and 1 put Settings before Intruder selfie.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                startActivity(new Intent(this, AppLockSettingActivity.class));
                return true;
            case MENU_INTRUDER:
                startActivity(new Intent(this, IntruderSelfieActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
