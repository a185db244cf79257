package com.priledor.style.picscollage;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.belbera.zodiac.launcher.R;

import java.util.Arrays;
import java.util.List;

/**
 * The zmoji avatar guide on the launcher: a dialog that walks through three steps (avatar as
 * wallpaper, avatar as all-apps icon, restart into the smart folder). Each button acts for the
 * current step and moves on; after the last step the dialog closes. It is shown at most once per
 * app session, and only while the launcher is running.
 */
public class GuideDialogPresenter {

    private final List<GuideStepBase> steps;
    private int current;
    private Dialog dialog;

    public GuideDialogPresenter(String wallpaperPath, String allAppsIconPath) {
        steps = Arrays.asList(new WallpaperGuideStep(wallpaperPath),
                new AllAppsIconGuideStep(allAppsIconPath), new SmartFolderGuideStep());
    }

    public void show(int sessionId) {
        PrefsStore prefs = PrefsStore.get("zmoji_guide");
        Launcher launcher = Launcher.getInstance(BaseApplication.getContext());
        if (launcher == null || launcher.isFinishing() || prefs.getInt("shown_session", -1) == sessionId) {
            return;
        }
        prefs.putInt("shown_session", sessionId);
        View root = LayoutInflater.from(launcher).inflate(R.layout.zmoji_guide_dialog, null);
        for (GuideStepBase step : steps) {
            step.bindViews(root);
            step.onHide();
        }
        root.findViewById(R.id.zmoji_guide_positive).setOnClickListener(v -> {
            steps.get(current).onPositiveClick();
            next();
        });
        root.findViewById(R.id.zmoji_guide_negative).setOnClickListener(v -> {
            steps.get(current).onNegativeClick();
            next();
        });
        dialog = new Dialog(launcher);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        current = 0;
        steps.get(0).onShow();
        dialog.show();
    }

    private void next() {
        steps.get(current).onHide();
        current++;
        if (current < steps.size()) {
            steps.get(current).onShow();
        } else {
            DialogUtils.dismiss(dialog);
        }
    }
}
