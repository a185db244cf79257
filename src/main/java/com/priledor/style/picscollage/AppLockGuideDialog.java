/*
 * Floating dialog that suggests locking one app, built from an AppLockInfo. The constructor
 * inflates and fills the layout. Both buttons and the back key end in onWindowRemoved, which
 * removes the dialog from GuideManager and posts "tip_dismiss".
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.dialog.FloatWindowDialog;
import com.belbera.zodiac.launcher.dialog.FloatingDialog;

import java.util.Random;

@SuppressLint("ViewConstructor")
public class AppLockGuideDialog extends FloatWindowDialog implements View.OnClickListener {

    /**
     * May be null. In that case bind keeps the layout's own icon and title, and the lock button
     * only logs and closes.
     */
    private AppLockInfo info;

    public AppLockGuideDialog(Context context, AppLockInfo info) {
        super(context);

        bind(context, info);
    }

    protected void bind(Context context, AppLockInfo applockInfo) {
        this.info = applockInfo;

        // The layout is inflated with this view as its root, so its children become children of
        // this dialog.
        LayoutInflater.from(context).inflate(R.layout.fs, this);
        View backgroundMask = ViewUtils.find(this, R.id.a_g);
        backgroundMask.setBackgroundColor(FloatingDialog.BACKGROUND_COLOR);

        View deleteBtn = ViewUtils.find(this, R.id.u9);
        View closeBtn = ViewUtils.find(this, R.id.u_);
        TextView title = (TextView) ViewUtils.find(this, R.id.a_j);
        TextView msg = (TextView) ViewUtils.find(this, R.id.a_k);
        ImageView appIcon = (ImageView) ViewUtils.find(this, R.id.a_i);

        if (applockInfo != null) {
            if (applockInfo.icon != null) {
                appIcon.setImageBitmap(applockInfo.icon);
            }
            // The app name is wrapped in double quotes before it is placed into the title format
            // string.
            title.setText(context.getString(R.string.hi, "\"" + applockInfo.appName + "\""));
        }

        // nextInt(6) gives 0 to 5, so the message shows a number from 90 to 95, drawn anew for
        // each dialog.
        msg.setText(context.getString(R.string.hh, new Random().nextInt(6) + 90));

        deleteBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void show(DialogWindow dialogWindow) {

    }

    @Override
    public void onWindowRemoved() {
        GuideManager.getInstance().remove(this);
        EventBus.post("tip_dismiss");
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        // The default window params are also applied to this view, so the view and its window
        // share one set of params.
        WindowManager.LayoutParams layoutParams = getDefaultWindowLayoutParams();
        setLayoutParams(layoutParams);
        return layoutParams;
    }

    @Override
    public boolean isWindowShowing() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.u9: {
                // With no info or an empty package name, locking and the toast are skipped. The
                // click is still logged and the dialog still closes.
                if (this.info != null && !TextUtils.isEmpty(this.info.packageName)) {
                    AppLockProvider.addLockedApp(this.info.packageName);
                    ToastUtils.showToast(getContext().getString(R.string.j6, info.appName));
                }

                Analytics.logEvent("AppLock_Guide_LockApp_Alert_ProtectBtn_Click");
                onWindowRemoved();
                break;
            }

            case R.id.u_: {
                onWindowRemoved();
                break;
            }
        }
    }

    @Override
    public boolean consumesBack() {
        // Returning true marks the back press as handled, after the dialog has already closed
        // itself.
        onWindowRemoved();
        return true;
    }
}
