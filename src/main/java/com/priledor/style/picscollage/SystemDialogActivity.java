/*
 * Base activity that can close itself when the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS. A
 * subclass opts in by overriding shouldRegisterCloseReceiver to return true. The receiver is then
 * registered in onCreate and unregistered in onDestroy, and both checks must give the same answer.
 * The receiver and onResume both release the launcher float window overlay.
 */
package com.priledor.style.picscollage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belbera.zodiac.launcher.dialog.LauncherFloatWindowManager;

/**
 * 可监听系统弹窗关闭广播的 Activity 基类
 */

public abstract class SystemDialogActivity extends BaseActivity {

    /**
     * 收到关闭系统弹窗广播时置为 true
     */
    protected boolean systemDialogClosed;
    /**
     * 监听关闭系统弹窗的广播
     */
    private BroadcastListener closeReceiver;
    private Dialog dialog;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( shouldRegisterCloseReceiver() ) {
            closeReceiver = new BroadcastListener() {
                // Each receiver keeps its own handler, which routes the intent to one of the five
                // callbacks passed below.
                private SystemEventHandler handler = new SystemEventHandler();

                @Override
                public void onReceive( Context context,  Intent intent) {
                    Runnable dismissAlert = ()->LauncherFloatWindowManager.getInstance().releaseOverlay();

                    Runnable dismissSelf = ()-> {
                        systemDialogClosed = true;
                        dismissAlert.run();
                        finish();
                    };
                    // Only the first callback (Home) also sets systemDialogClosed and closes
                    // the screen. Every callback releases the launcher overlay.
                    handler.dispatch(intent,
                            dismissSelf,
                            dismissAlert,
                            dismissAlert,
                            dismissAlert,
                            dismissAlert);
                }
            };
            ReceiverRegistry.register(this, closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LauncherFloatWindowManager.getInstance().releaseOverlay();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field after unregistering means a later call finds it null and does not
        // unregister twice.
        if ( shouldRegisterCloseReceiver() && closeReceiver != null ) {
            ReceiverRegistry.unregister(this, closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    public void dismissStaleDialog() {
        super.dismissStaleDialog();
        // Dismisses only while the activity is not yet destroyed, then drops the reference so a
        // second call does nothing.
        if ( dialog != null && !ActivityUtils.isActivityDestroyed(this) ) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 是否注册监听 {@link Intent#ACTION_CLOSE_SYSTEM_DIALOGS}
     * @return 默认 false
     */
    protected boolean shouldRegisterCloseReceiver() {
        // Returns false, so no receiver is registered unless a subclass overrides this.
        return false;
    }
}
