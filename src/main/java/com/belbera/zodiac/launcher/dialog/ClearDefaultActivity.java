/*
 * Opens the system home-app chooser so the user can pick a default launcher, then may show
 * guidance and finishes. A placeholder home activity is enabled only around the
 * startActivityForResult call and disabled again in finally, whether or not the launch succeeds.
 * The guidance depends on the overlay permission, ROM type and API level: a floating guide, a
 * wizard activity, a toast, repeated toasts or an inline view. The activity closes when the
 * chooser returns, on the "finish_clear_default_activity" event, on destroy, or one second after
 * resuming.
 */
package com.belbera.zodiac.launcher.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.belbera.zodiac.launcher.wizard.SetAsDefaultWizardActivity;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.InlineView;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.OverlayPermission;

public class ClearDefaultActivity extends BaseActivity implements EventReceiver, Runnable {
    private Toast toast;
    /**
     * Read from the intent extra, which defaults to true; when false, dismissAndFinish does
     * nothing.
     */
    private boolean shouldShowWizard;
    /**
     * Used only for the delayed finish posted in onResume.
     */
    private Handler handler = new Handler();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityUtils.applyTheme(this);

        // Temporarily enable the fake home so the home chooser is shown
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(this, FakeHomeActivity.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent showHomeSelection = new Intent(Intent.ACTION_MAIN);
        showHomeSelection.addCategory(Intent.CATEGORY_HOME);
        // On ROM types A and B, the chooser intent is sent explicitly to the system resolver
        // activity.
        if (DeviceInfo.isRomTypeA || DeviceInfo.isRomTypeB) {
            showHomeSelection.setComponent(new ComponentName("android", "com.android.internal.app" +
                    ".ResolverActivity"));
        }
        if (AppConfig.needsHomeFlag) {
            showHomeSelection.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        try {
            // If the chooser cannot be launched, the activity closes at once; the finally block
            // still disables the placeholder home.
            startActivityForResult(showHomeSelection, 0);
        } catch (Exception e) {
            finish();
            return;
        } finally {
            pm.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        shouldShowWizard = getIntent().getBooleanExtra("should_show_wizard", true);

        // Guidance is shown only when the extra is true and DefaultLauncherManager reports this
        // app as the default launcher; otherwise the activity closes immediately.
        if (!shouldShowWizard || (!DefaultLauncherManager.isDefaultLauncher())) {
            finish();
        } else {
            if (OverlayPermission.canDrawOverlays(this)) {
                LauncherFloatWindowManager.getInstance().reset();
                // When the floating guide is not shown, the wizard starts 500 ms later from the
                // application context, while this activity finishes right away.
                if (!LauncherFloatWindowManager.getInstance().showNormalGuide(this,
                        LauncherFloatWindowManager.GuideType.WIZARD, false, null)) {
                    MainThreadHandler.postDelayed(() -> startActivity(new Intent(BaseApplication.getContext(),
                            SetAsDefaultWizardActivity.class)), 500);
                    finish();
                }
            } else if (DeviceInfo.isRomTypeA) {
                startWizardActivity();
            } else if (DeviceInfo.isRomTypeB) {
                showToast();
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                flashRepeatedly();
            } else {
                showInlineView();
            }
        }
        // Registered even when onCreate has already finished the activity; onDestroy unregisters
        // it.
        EventBus.register("finish_clear_default_activity", this);
    }


    @Override
    public void run() {
        // Posted repeatedly by flashRepeatedly to show the same toast again.
        if (toast != null) {
            toast.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes one second after each resume unless onPause removes the pending call first.
        handler.postDelayed(this::finish, 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending callback on this handler, including the delayed finish.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the chooser, whatever its code, ends the flow.
        dismissAndFinish();
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also runs on destroy, so the toast, the pending toast posts and the floating guide are
        // cleaned up however the activity ends.
        dismissAndFinish();
        EventBus.unregister(this);
    }


    private void dismissAndFinish() {
        if (shouldShowWizard) {
            // On ROM type B the toast is left showing; otherwise it is cancelled.
            if (toast != null && !DeviceInfo.isRomTypeB) {
                toast.cancel();
            }
            // Removes the pending toast re-shows posted by flashRepeatedly.
            MainThreadHandler.removeCallbacks(this);
            LauncherFloatWindowManager.getInstance().updateNormalGuide(true, false);
            finish();
        }
    }


    private void showInlineView() {
            InlineView inlineView = new InlineView(this, null);
        setContentView(inlineView);
    }


    private void startWizardActivity() {
        MainThreadHandler.postDelayed(() -> startActivity(new Intent(ClearDefaultActivity.this,
                SetAsDefaultWizardActivity.class)), 500);
    }


    private void showToast() {
        int bottom = Gravity.BOTTOM;
        // Moves the toast to the top when the navigation bar is not at the bottom.
        if (!DeviceInfo.isNavigationAtBottom()) {
            bottom = Gravity.TOP;
        }
        createToast(bottom | Gravity.FILL_HORIZONTAL);
        toast.show();
    }


    private void flashRepeatedly() {
        createToast(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        // 40 posts spaced 400 ms apart show the toast again at times from 0 to 15.6 seconds.
        for (int i = 0; i < 40; i++) {
            MainThreadHandler.postDelayed(this, 400 * i);
        }
    }


    private void createToast(int gravity) {
        // Built on the application context, with an InlineView as its content and a long duration.
        toast = new Toast(BaseApplication.getContext());
        InlineView view = new InlineView(BaseApplication.getContext(), null);
        toast.setGravity(gravity, 0, 0);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
    }


    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations finishes without a transition.
        overridePendingTransition(0, 0);
    }


    @Override
    public void onReceive(String event, EventData data) {
        // Only one event name is registered, so any event received dismisses the activity.
        dismissAndFinish();
    }
}
