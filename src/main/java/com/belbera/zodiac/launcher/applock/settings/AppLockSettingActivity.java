/*
 * Builds the app lock settings screen: a toolbar whose arrow closes the page, buttons for password
 * reset and forgotten password, and two re-lock options shown as radios. Each option row's click
 * clears both radios, checks its own and stores re-lock mode 1 or 2 through AppLockProvider.
 * onStart reads the stored mode back, so the radios match it each time the page becomes visible.
 * When the launching intent carries the float-window extra, the three password buttons and the a7n
 * view are hidden. User actions log Analytics events, and onStart/onStop open and close a tracking
 * session.
 */
package com.belbera.zodiac.launcher.applock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.forgetpassword.ForgetPasswordActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.BaseLockActivity;
import com.priledor.style.picscollage.ToastUtils;

/**
 * App lock setting page.
 * Settings including password reset, forgotten password and auto re-locking.
 */
public class AppLockSettingActivity extends BaseLockActivity {

    /* Whether launched from float window. */
    private boolean launchedFromFloatWindow;
    /**
     * Checked state is set only in code, by the row click handlers and syncRadioSelection;
     * clearRadioChecks runs before each set, so at most one of the two is checked.
     */
    private RadioButton screenOffRadio;
    private RadioButton relockAfterCloseRadio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fd);

        Toolbar toolbar = (Toolbar) findViewById(R.id.lk);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.ix));
        assert (toolbar != null);
        toolbar.setNavigationIcon(R.drawable.co);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow only finishes the page; no setting is changed.
                finish();
            }
        });

        View changePasswordButton = findViewById(R.id.a7j);
        View resetPasswordButton = findViewById(R.id.a7k);
        assert (resetPasswordButton != null);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[]{"type", "ResetPassword"});
                // The toast is the runnable given to the inherited requestPasswordCheck, so
                // whether and when it shows is decided by that method; the other two arguments are
                // null and false.
                requestPasswordCheck(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(R.string.ik);
                    }
                }, null, false);
            }
        });
        View forgetPasswordButton = findViewById(R.id.a7l);
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[]{"type", "Forget Password"});
                // The extra is set to true so the opened ForgetPasswordActivity can read it.
                startActivity(new Intent(AppLockSettingActivity.this, ForgetPasswordActivity.class).putExtra("INTENT_KEY_IS_SETTING_QUESTION", true));
            }
        });

        // Redirect from floating window.
        launchedFromFloatWindow = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
        // From the float window only the re-lock options stay usable; the intent extra defaults to
        // false, so a normal launch shows everything.
        if (launchedFromFloatWindow) {
            changePasswordButton.setVisibility(View.GONE);
            resetPasswordButton.setVisibility(View.GONE);
            forgetPasswordButton.setVisibility(View.GONE);
            findViewById(R.id.a7n).setVisibility(View.GONE);
        }

        screenOffRadio = (RadioButton) findViewById(R.id.a7q);
        View screenOffButton = findViewById(R.id.a7p);
        assert (screenOffButton != null);
        screenOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[]{"type", "Screen Off"});
                // Clearing both first leaves exactly one radio checked after the click.
                clearRadioChecks();
                screenOffRadio.setChecked(true);
                // 1: re-lock when the screen turns off
                AppLockProvider.setRelockMode(1);
                if (launchedFromFloatWindow) {
                }
            }
        });
        relockAfterCloseRadio = (RadioButton) findViewById(R.id.a7s);
        View relockAfterCloseButton = findViewById(R.id.a7r);
        assert (relockAfterCloseButton != null);
        relockAfterCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent("AppLock_SettingsPage_Parameter_Operation", new String[]{"type", "Re-Lock After App Closed"});
                clearRadioChecks();
                relockAfterCloseRadio.setChecked(true);
                // 2: re-lock after the app is closed
                AppLockProvider.setRelockMode(2);
                if (launchedFromFloatWindow) {
                }
            }
        });

        Analytics.logEvent("AppLock_SettingsPage_Show");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the stored mode on every start, so a value changed while this page was stopped
        // is shown correctly on return.
        syncRadioSelection();

        // Paired with stopTracking in onStop under the same key, so each visible period is one
        // tracked session.
        AnalyticsTracker.startTracking("UsefulFeature");
    }

    @Override
    public void onStop() {
        super.onStop();

        AnalyticsTracker.stopTracking("UsefulFeature");
    }

    private void clearRadioChecks() {
        screenOffRadio.setChecked(false);
        relockAfterCloseRadio.setChecked(false);
    }


    /**
     * Maps the stored mode to the radios: 1 checks screen-off, 2 checks re-lock-after-close; any
     * other value matches no case and leaves both radios as they were.
     */
    private void syncRadioSelection() {
        switch (AppLockProvider.getRelockMode()) {
            case 1:
                clearRadioChecks();
                screenOffRadio.setChecked(true);
                break;

            case 2:
                clearRadioChecks();
                relockAfterCloseRadio.setChecked(true);
                break;
        }
    }
}
