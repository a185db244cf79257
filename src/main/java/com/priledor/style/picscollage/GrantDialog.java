/*
 * Dialog that asks the user to grant usage access for the app lock. It is built on BaseDialog by
 * supplying its icon, text and button styles. Its wording depends on whether the lock is enabled,
 * which is read once when the views are built. The primary button dismisses the dialog, opens the
 * system usage access page with a floating guide, registers a receiver and then runs the caller's
 * callback. The receiver removes the guide on a home-key close of system dialogs. It unregisters
 * itself on any close-system-dialogs broadcast, and onDismiss unregisters it too.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

public class GrantDialog extends BaseDialog {
    private Runnable onEnableCallback;
    private boolean lockEnabled;

    GrantDialog(Context context, Runnable onEnableCallback) {
        super(context);
        this.onEnableCallback = onEnableCallback;
    }

    @Override
    protected void initViews() {
        // Captured once here, before super builds the title and body that pick their strings from it.
        lockEnabled = AppLockProvider.isLockEnabled();
        super.initViews();

        // Hides one element of the base layout that this dialog doesn't use.
        rootView.findViewById(R.id.wx).setVisibility(View.GONE);
    }

    /**
     * Title and body line counts handed to BaseDialog: 5 for the title and 3 for the body.
     */
    @Override
    protected int getTitleLines() {
        return 5;
    }

    @Override
    protected int getBodyLines() {
        return 3;
    }

    @Override
    protected DialogText createTitleStyle() {
        String title = context().getString(lockEnabled ? R.string.fv : R.string.fx);
        TypedValue typedValue = new TypedValue();
        // The size multiple is stored as a float in a dimension resource, so it is read raw
        // through TypedValue with references resolved.
        context().getValue(R.dimen.n0, typedValue, true);
        float multiple = typedValue.getFloat();
        return new DialogText(title, context().getColor(R.color.id), multiple);
    }

    @Override
    protected DialogText createBodyStyle() {
        // The body string is formatted with another app string resource as its argument, whichever
        // lock state is chosen.
        String body = context().getString(lockEnabled ? R.string.fu : R.string.fw, BaseApplication.getAppContext().getResources().getString(R.string.d56));
        TypedValue typedValue = new TypedValue();
        context().getValue(R.dimen.mw, typedValue, true);
        float multiple = typedValue.getFloat();
        return new DialogText(body, context().getColor(R.color.id), multiple);
    }

    @Override
    protected DialogButton createPrimaryButtonStyle() {
        return new DialogButton(Color.parseColor("#448AFF"), Color.WHITE, context().getString(R.string.g1), (int)context().getDimension(R.dimen.m_));
    }


    @Override
    protected void onPrimaryClick(View view) {
        super.onPrimaryClick(view);

        Analytics.logEvent("AppLock_Grant_Dialog_Enable_Click");

        // The dialog is dismissed only while the activity is valid; the settings page still opens
        // either way.
        if (!ActivityUtils.isActivityInvalid(activity)) {
            dismiss();
        }

        openUsageAccessPage(activity);

        // The caller's callback runs only after the settings page has been asked to open.
        if (onEnableCallback != null) {
            onEnableCallback.run();
        }
    }

    @Override
    protected Drawable getIconDrawable() {
        return ContextCompat.getDrawable(activity, R.drawable.a4v);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Pairs with the registration in openUsageAccessPage, so the receiver doesn't outlive the
        // dialog.
        ReceiverRegistry.unregister(activity, closeDialogReceiver);
    }


    private BroadcastListener closeDialogReceiver = new BroadcastListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Unregisters on the first close-system-dialogs broadcast, whatever its reason, so
                // later home presses no longer remove the guide.
                ReceiverRegistry.unregister(context, this);
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                    LauncherFloatWindowManager.getInstance().releaseOverlay();
                }
            }
        }
    };


    /**
     * Same steps as AppLockGrantManager.openUsageAccessSettings, but uses the field receiver so it
     * can be unregistered later.
     */
    private void openUsageAccessPage(Activity activity) {
        Analytics.logEvent("AppLock_SystemGrantPage_Show");
        AppLockProvider.allowPackage("com.android.settings");
        UsageAccessChecker.openSettings(activity);
        Analytics.logEvent("Authority_UsageAccess_Guide_showed ");
        LauncherFloatWindowManager.getInstance().showPermissionGuide(BaseApplication.getAppContext(), LauncherFloatWindowManager.PermissionGuideType.APP_LOCK, false);

        IntentFilter closeDialogFilter = new IntentFilter();
        closeDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ReceiverRegistry.register(activity, closeDialogReceiver, closeDialogFilter);
    }

}
