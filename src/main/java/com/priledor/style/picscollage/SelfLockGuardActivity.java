/*
 * Lock activity base that makes the user unlock again when the app lock's user ID changes. A
 * static currentUserId records the last accepted ID. A mismatch with AppLockConfig.getUserId while
 * the lock is on opens SelfLockActivity for result with request code 6635. This check runs on
 * start, and on user-present or screen-on broadcasts while started. When a recheck is pending, it
 * is consumed instead and the new ID is accepted without showing the lock. The broadcast receiver
 * lives from onCreate to onDestroy.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.lockscreen.SelfLockActivity;

public class SelfLockGuardActivity extends BaseLockActivity {
    /**
     * Static, so the accepted ID is shared by every instance; it starts at -1.
     */
    private static int currentUserId = -1;
    protected boolean isStarted;
    protected boolean pendingRecheck;

    public static int getCurrentUserId() {
        return currentUserId;
    }

    public static void setCurrentUserId(int currentUserId) {
        SelfLockGuardActivity.currentUserId = currentUserId;
    }

    /**
     * Screen-off is also in the filter, but this receiver ignores it.
     */
    private BroadcastListener screenReceiver = new BroadcastListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) || "unordered_screen_on".equals(intent.getAction())) {
                // isStarted stops broadcasts from opening the lock while the activity isn't
                // between onStart and onStop.
                if (isStarted && AppLockConfig.getUserId() != getCurrentUserId() && AppLockProvider.isLocked()) {
                    if (pendingRecheck) {
                        pendingRecheck = false;
                        setCurrentUserId(AppLockConfig.getUserId());
                    } else {
                        // SINGLE_TOP with CLEAR_TOP reuses an existing lock screen instance in the
                        // task rather than stacking a new one.
                        SelfLockGuardActivity.this.startActivityForResult((new Intent(SelfLockGuardActivity.this, SelfLockActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)), 6635);
                    }
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_on");
        intentFilter.addAction("unordered_screen_off");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        ReceiverRegistry.register(this, screenReceiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        if (AppLockConfig.getUserId() != getCurrentUserId() && AppLockProvider.isLocked()) {
            if (pendingRecheck) {
                pendingRecheck = false;
                setCurrentUserId(AppLockConfig.getUserId());
            } else {
                Intent intent = new Intent(this, SelfLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The two launch flags are passed on only when they are true in this activity's
                // own intent.
                if (getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false)) {
                    intent.putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true);
                }
                if (getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false)) {
                    intent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
                }
                startActivityForResult(intent, 6635);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverRegistry.unregister(this, screenReceiver);
    }
}
