/*
 * Walks the user through first-time app-lock set-up on one screen. The launcher apps are listed
 * for multiple choice, and Protect stores the checked packages with AppLockSetup and swaps the
 * list for a LockPatternView. Two matching patterns are then stored before AppLockSetup takes
 * over. The packages field and the list rows share indexes, so checked row i means
 * packages.get(i), and firstPattern is null while the first pattern is awaited and holds it while
 * the confirmation is awaited.
 */
package com.belbera.zodiac.launcher.applock.guide;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.applock.view.LockPatternView;
import com.priledor.style.picscollage.AppLockSetup;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.LockPromptDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * First set-up of the app lock: pick the apps to protect, then draw a pattern and draw it again
 * to confirm. The choice is kept by AppLockSetup, which commits it and opens the app-lock home.
 */
public class GuideAppProtectedActivity extends BaseActivity {

    /**
     * Package names in the same order as the list rows; loadApps fills this once, before the
     * Protect listener can read it.
     */
    private final List<String> packages = new ArrayList<>();
    private ListView appList;
    private TextView hint;
    private LockPatternView patternView;
    /**
     * Null until a valid first pattern is drawn; it is reset to null after a mismatch, so
     * confirmation starts over.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        hint.setText("Choose the apps to protect");
        root.addView(hint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout body = new FrameLayout(this);
        appList = new ListView(this);
        appList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        body.addView(appList);
        patternView = new LockPatternView(this);
        patternView.setLineColor(0xFF448AFF);
        patternView.setVisibility(android.view.View.GONE);
        // 300 dp in pixels, for example 600 px at a density of 2, giving a square pattern area.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
        body.addView(patternView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Height 0 with weight 1 lets the list or the pattern fill the space left between the hint
        // and the Protect button.
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button protect = new Button(this);
        protect.setText("Protect");
        root.addView(protect, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        loadApps();
        protect.setOnClickListener(v -> {
            Set<String> chosen = new HashSet<>();
            for (int i = 0; i < packages.size(); i++) {
                if (appList.isItemChecked(i)) {
                    chosen.add(packages.get(i));
                }
            }
            // With nothing checked, the screen stays on the list and no packages are stored.
            if (chosen.isEmpty()) {
                hint.setText("Choose at least one app");
                return;
            }
            AppLockSetup.getInstance().setLockedPackages(chosen);
            // Once hidden, Protect cannot store a new package set while the pattern is being
            // drawn.
            protect.setVisibility(android.view.View.GONE);
            appList.setVisibility(android.view.View.GONE);
            patternView.setVisibility(android.view.View.VISIBLE);
            hint.setText("Draw an unlock pattern");
        });
        patternView.setGestureFinishListener((hitCount, code) -> onPattern(hitCount, code));
    }

    /** Leaving before the apps are protected asks first: lock apps (stay), or leave. */
    @Override
    public void onBackPressed() {
        if (!new LockPromptDialog(this).showDialog()) {
            super.onBackPressed();
        }
    }

    private void loadApps() {
        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            String pkg = info.activityInfo.packageName;
            // A package with several launcher activities is listed once, and this app itself is
            // never offered; labels is appended in step with packages, so both lists keep the same
            // indexes.
            if (!packages.contains(pkg) && !pkg.equals(getPackageName())) {
                packages.add(pkg);
                labels.add(String.valueOf(info.loadLabel(pm)));
            }
        }
        appList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    private void onPattern(int hitCount, String code) {
        // Fewer than 4 dots is refused in both steps without touching firstPattern; state 6 is
        // drawn red, and the view clears itself after 800 ms.
        if (hitCount < 4) {
            patternView.showState(6);
            hint.setText("Connect at least 4 dots");
        } else if (firstPattern == null) {
            firstPattern = code;
            patternView.clearPattern();
            hint.setText("Draw the pattern again to confirm");
        } else if (firstPattern.equals(code)) {
            patternView.showState(2);
            AppLockSetup.getInstance().setPassword(code, 101);
            AppLockSetup.getInstance().launchHomeAndFinish(this);
        } else {
            // A mismatch forgets the first pattern, so the next valid draw becomes a new first
            // pattern rather than a second confirmation try.
            firstPattern = null;
            patternView.showState(3);
            hint.setText("Patterns did not match, draw a new pattern");
        }
    }
}
