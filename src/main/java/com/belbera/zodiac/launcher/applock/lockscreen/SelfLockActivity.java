/*
 * Builds either a pattern grid or a PIN pad, depending on the lock type in AppLockProvider, and
 * compares each finished entry with the stored pattern or PIN. On a match it shows the success
 * state; 200 ms later, unlock records the user id with SelfLockGuardActivity, sets RESULT_OK and
 * finishes. On a miss it shows the error state and waits for another try.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.view.LockPatternView;
import com.belbera.zodiac.launcher.applock.view.PINIndicatorView;
import com.belbera.zodiac.launcher.applock.view.PINKeyboardView;
import com.priledor.style.picscollage.AppLockConfig;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.SelfLockGuardActivity;

/**
 * The app lock's own lock screen for this app's guarded screens (SelfLockGuardActivity): the
 * user's PIN or pattern unlocks the session (RESULT_OK); Back puts the app away instead.
 */
public class SelfLockActivity extends BaseActivity {

    /**
     * Main-thread handler for the delayed unlock; its pending posts are dropped in onDestroy.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFF1B1F2E);
        TextView title = new TextView(this);
        title.setText(R.string.unlock);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        int pad = (int) (32 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (AppLockProvider.getLockType() == AppLockProvider.LOCK_TYPE_PATTERN) {
            final LockPatternView patternView = new LockPatternView(this);
            patternView.setGestureFinishListener((hitCount, patternKey) -> {
                // A pattern of fewer than 4 dots is refused without comparing it to the stored
                // pattern.
                if (hitCount >= 4 && patternKey.equals(AppLockProvider.getPattern())) {
                    patternView.setPatternState(2);
                    // The 200 ms delay lets the success state show before the screen closes.
                    handler.postDelayed(this::unlock, 200L);
                } else {
                    // State 3 draws the pattern red, and LockPatternView clears it after 800 ms,
                    // ready for another try.
                    patternView.setPatternState(3);
                }
            });
            root.addView(patternView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            final PINIndicatorView indicator = new PINIndicatorView(this);
            PINKeyboardView keyboard = new PINKeyboardView(this);
            keyboard.setOnKeyboardClickListener(code -> {
                // Non-negative codes are digits; any negative code removes the last digit.
                if (code >= 0) {
                    indicator.appendDigit(code);
                } else {
                    indicator.deleteDigit();
                }
            });
            indicator.setOnPINFinishedListener(pinKey -> {
                if (pinKey.equals(AppLockProvider.getPin())) {
                    indicator.setIndicatorState(2);
                    handler.postDelayed(this::unlock, 200L);
                } else {
                    // The error state is set and the entered digits are cleared at once.
                    indicator.setIndicatorState(3);
                    indicator.clear();
                }
            });
            // The indicator row is twice the padding, which is 64 dp.
            root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 2));
            root.addView(keyboard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
    }

    private void unlock() {
        SelfLockGuardActivity.setCurrentUserId(AppLockConfig.getUserId());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The whole task goes to the background without finishing, so the lock is still on top
        // when the app returns.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending unlock so that setResult and finish do not run after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
