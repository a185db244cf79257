/*
 * Builds a one-button dialog that asks for message permissions. Its button runs pendingAction.
 * That action opens the notification access guide when permissions are present. Otherwise it
 * requests them once and runs again on the user's answer. After that answer it checks the SMS and
 * call-log permissions, toasts each result, and opens the guide only if both pass. Each run logs
 * an event with the elapsed time. Dismissing the dialog advances GuideManager.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.activity.NotificationGuideActivity;

public class NotificationAuthorizeDialog extends BaseDialog {

    private Runnable pendingAction;

    NotificationAuthorizeDialog(Context context) {
        super(context);
    }

    /**
     * The single button sits at index 0 and is the positive one, so no left button style is given.
     */
    @Override
    protected int getButtonCount() {
        return 1;
    }

    @Override
    protected int getPositiveButtonIndex() {
        return 0;
    }

    @Override
    protected DialogText getLeftButtonStyle() {
        return null;
    }

    @Override
    protected DialogText getTitleStyle() {
        return new DialogText(getResources().getString(R.string.o9), Color.parseColor("#454545"), 1f);
    }

    @Override
    protected DialogButton getButtonStyle() {
        return new DialogButton(getResources().getColor(R.color.sg), Color.parseColor("#FFFFFF"), getResources().getString(R.string.akf), (int) getResources().getDimension(R.dimen.m_));
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.as3);
    }

    @Override
    protected void onShown() {
        super.onShown();
        AppConfig.configureWindow(dialog.getWindow());
        Analytics.logEvent("Alert_UnreadMessage_Viewed");
    }

    @Override
    protected void bindView(View v) {
        // Created here, not in the constructor; until bindView runs, pendingAction is null and
        // onButtonClicked only makes the base call.
        pendingAction = new Runnable() {
            /** Start of the click, kept while the user answers the permission request; 0 otherwise. */
            long clickStart;

            @Override
            public void run() {
                boolean answered = clickStart != 0;
                // The first run stores the click time. A re-run from the permission callback keeps
                // that time, so the logged duration spans the whole request.
                if (!answered) clickStart = System.currentTimeMillis();
                if (MessagePermissionHelper.hasAllPermissions(getContext())) {
                    openNotificationGuide();
                } else if (!answered && MessagePermissionHelper.askPermissions(getContext(), this)) {
                    return; // run again on the user's answer
                } else {
                    // Each check gets its own toast: a_7 when it returns true, a_8 otherwise. Two
                    // failed checks therefore show a_8 twice.
                    boolean sms = MessagePermissionHelper.checkSmsPermission(true);
                    ToastUtils.show(sms ? R.string.a_7 : R.string.a_8);

                    boolean calllog = MessagePermissionHelper.checkCallLogPermission(true);
                    MessagePermissionHelper.onPermissionChecked();
                    ToastUtils.show(calllog ? R.string.a_7 : R.string.a_8);


                    Logger.debug("NotificationAuthorizeTip", "Click positive btn, check permission : sms = " + sms + ", call-log = " + calllog);

                    // Without both permissions the guide stays closed, and the toasts are the only
                    // outcome.
                    if (sms && calllog) {
                        openNotificationGuide();
                    }
                }
                // type1 is "Permission" when the click until these checks (run on the user's answer)
                // took 2000 ms or more, e.g. 2500 ms gives "Permission" and 300 ms gives "No
                // Permission". type2 is "brand,model".
                EventLogger.logEvent("Alert_UnreadMessage_OK_BtnClicked", "type1", System.currentTimeMillis() - clickStart >= 2000 ? "Permission" : "No Permission", "type2", Build.BRAND + "," + Build.MODEL);
                // The reset makes the next tap a fresh click, which may request permissions again.
                clickStart = 0;
            }

            private void openNotificationGuide() {
                // When notification access is already granted, neither the guide nor the
                // UnreadMessage_Guide_Click event happens.
                if (!NotificationCleanerUtils.isNotificationAccessGranted(getContext())) {
                    Intent intent = new Intent(getContext(), NotificationGuideActivity.class);
                    intent.putExtra("EXTRA_START_FROM",
                            "unread_message_desktop_tip");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ActivityLauncher.startActivity(getContext(), intent);
                    Analytics.logEvent("UnreadMessage_Guide_Click", new String[]{"type", "Message_Alert"});
                }
            }
        };
        super.bindView(v);
    }

    @Override
    protected void onButtonClicked() {
        super.onButtonClicked();
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Answered or closed: the next queued tip may show.
        GuideManager.getInstance().advance();
    }

    @Override
    protected void onContentViewBound(View contentView) {

    }

    @Override
    protected Drawable getBackground() {
        // Loaded once into the inherited shield field; later calls return the same Drawable.
        if (shield == null) {
            shield = ContextCompat.getDrawable(context, R.drawable.a5l);
        }
        return shield;
    }
}
