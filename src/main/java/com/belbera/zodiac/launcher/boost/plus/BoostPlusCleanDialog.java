/*
 * show builds the dialog and passes it to a BaseActivity's showDialog, or otherwise shows it
 * directly. onStart records the free memory and asks AppUsageScanner for recently used apps. On
 * success or failure, a Handler chain stops one package every STEP ms while the dialog is showing.
 * After the last package, finishBoost records the amount freed with CleanReporter, dismisses the
 * dialog, queues the desktop tip or opens the result page, may offer the default-launcher dialog
 * and may finish the host activity.
 */
package com.belbera.zodiac.launcher.boost.plus;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.BoostType;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.EntryPoint;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.SetAsDefaultBoostedDialog;
import com.priledor.style.picscollage.AppUsageScanner;
import com.priledor.style.picscollage.CleanReporter;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Boost: a full-screen dialog that stops the background processes of the recently used apps one
 * after another, measures the memory the device reports free before and after, and opens the
 * result page with the memory freed (the desktop's boost icon: the boost toast over the desktop).
 * A placeholder activity hosting it closes with it.
 */
public class BoostPlusCleanDialog extends Dialog {

    private static final long STEP = 250;

    private final Context owner;
    private final int from;
    private final boolean finishOnClose;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView status;
    /**
     * Filled by the scan callback and read by stopNext; it starts empty, so a failed scan stops
     * nothing and finishes at once.
     */
    private final List<String> apps = new ArrayList<>();
    private long availableBefore;
    /**
     * Updated by every availableMemory call and used only for the percent in the desktop tip.
     */
    private long totalMemory;

    public static void show(Context context, int from) {
        show(context, from, false);
    }

    /** Over a screen of the app, the dialog goes with it (Home closes Boost Plus's host screen). */
    public static void show(Context context, int from, boolean finishOnClose) {
        BoostPlusCleanDialog dialog = new BoostPlusCleanDialog(context, from, finishOnClose);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    private BoostPlusCleanDialog(Context context, int from, boolean finishOnClose) {
        super(context);
        this.owner = context;
        this.from = from;
        this.finishOnClose = finishOnClose;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        status = new TextView(context);
        status.setGravity(Gravity.CENTER);
        status.setTextColor(Color.WHITE);
        status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        status.setText("Boosting…");
        setContentView(status);
        // Not cancellable, so Back cannot interrupt the chain; within this class, only finishBoost
        // dismisses it.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xFF448AFF));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // A non-activity context has no window to attach to, so the window is typed as an
        // application overlay, which needs the draw-over-other-apps permission.
        if (!(context instanceof Activity) && window != null) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
    }

    private long availableMemory() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        totalMemory = info.totalMem;
        return info.availMem;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Measured before the scan and before any process is stopped, so the later difference
        // covers the whole boost.
        availableBefore = availableMemory();
        AppUsageScanner.getInstance().scan(new AppUsageScanner.Listener() {
            @Override
            public void onScanSuccess(List<HSAppUsageInfo> results) {
                for (HSAppUsageInfo info : results) {
                    apps.add(info.getPackageName());
                }
                stopNext(0);
            }

            @Override
            public void onScanFailed(int error, String message) {
                // A failed scan still runs the chain with an empty list, so the user still reaches
                // a result.
                stopNext(0);
            }
        });
    }

    private void stopNext(int index) {
        // A step that fires after the dialog is gone ends the chain here, so finishBoost does not
        // run for a dismissed dialog.
        if (!isShowing()) {
            return;
        }
        if (index >= apps.size()) {
            finishBoost();
            return;
        }
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(apps.get(index));
        status.setText("Boosting " + (index + 1) + "/" + apps.size());
        handler.postDelayed(() -> stopNext(index + 1), STEP);
    }

    private void finishBoost() {
        // Clamped at 0 because free memory can also fall during the boost: 1.2 GB before and 1.1
        // GB after records 0 and the optimal display type.
        long freed = Math.max(0, availableMemory() - availableBefore);
        CleanReporter.setCleanedSize(freed);
        CleanReporter.setDisplayType(freed > 0 ? "POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED" : "POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        dismiss();
        Launcher launcher = Launcher.getInstance(owner);
        Activity host = owner instanceof Activity ? (Activity) owner : null;
        // The tip path needs both a launcher instance and an activity host started with the
        // feature-boost action; every other case opens the result page.
        if (launcher != null && host != null
                && "com.belbera.zodiac.launcher.ACTION_FEATURE_BOOST".equals(host.getIntent().getAction())) {
            // The desktop's boost icon: its result is the boost toast over the desktop
            // (BoostTipView, "DesktopBoost"), the memory freed in percent, once the desktop is back.
            int percent = totalMemory > 0 ? (int) (freed * 100 / totalMemory) : 0;
            launcher.addOnResumeCallback(() -> GuideManager.getInstance().showTip(launcher,
                    GuideManager.GuideType.BOOST_TIP, BoostType.RAM, percent, EntryPoint.DESKTOP_DRAWABLE, null));
        } else {
            ResultPageActivity.start(owner, 0, false, true);
        }
        if (launcher != null && !DefaultLauncherManager.isDefaultLauncher()) {
            // Boosted while another home is the default: the result offers to make this one home.
            LauncherFloatWindowManager.getInstance().show(new SetAsDefaultBoostedDialog(launcher, System.currentTimeMillis()));
        }
        // The host also finishes when from is 5, whatever finishOnClose says.
        if (host != null && (finishOnClose || from == 5)) {
            host.finish();
        }
    }
}
