/*
 * Runs a two-entry password setup for a pattern or a PIN. Step 1 takes the first entry into
 * pendingPassword; step 2 is a passing UI state that moves straight to step 3, which waits for the
 * confirmation; step 4 means the password was confirmed and saved. The gesture and PIN listeners
 * advance step and call updateUi, which renders each lockType and step, and countFailure returns
 * to step 1 after two failed confirmations. On a match the lock type and password go to
 * AppLockProvider, RESULT_OK is set through finishWithResult and the activity finishes 500 ms
 * later; back, Up and the toolbar arrow set RESULT_CANCELED.
 */
package com.belbera.zodiac.launcher.applock.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.view.LockPatternView;
import com.belbera.zodiac.launcher.applock.view.PINIndicatorView;
import com.belbera.zodiac.launcher.applock.view.PINKeyboardView;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppLockConfig;
import com.priledor.style.picscollage.BaseLockActivity;
import com.priledor.style.picscollage.DrawableCache;
import com.priledor.style.picscollage.SelfLockGuardActivity;

public class PasswordSetActivity extends BaseLockActivity {

    /**
     * 1 first entry, 2 passing confirm setup, 3 awaiting confirmation, 4 saved; the input
     * listeners act only in steps 1 and 3.
     */
    private int step;
    /**
     * Starts from the stored type but is written to AppLockProvider only on a confirmed match, so
     * switching with changeTypeButton changes nothing stored until then.
     */
    private int lockType;
    /**
     * Failed confirmations since the last restart; reaching 2 sends the user back to step 1.
     */
    private int errorCount = 0;
    /**
     * The first entry, held in memory until the confirmation matches; set to empty on reset and
     * type change.
     */
    private String pendingPassword;

    private Handler handler = new Handler();

    private TextView titleText;
    private TextView hintText;
    private TextView changeTypeButton;
    private TextView resetButton;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fm);

        Toolbar toolbar = (Toolbar) findViewById(R.id.lk);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(DrawableCache.getInstance().getDrawable(this, R.drawable.cm));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // In step 4 the result is already RESULT_OK, so it is not replaced by a cancel.
                if (step != 4) {
                    finishWithResult(Activity.RESULT_CANCELED, getIntent());
                }
                finish();
            }
        });

        // The extra goes on the intent that is later passed as result data, so the caller can tell
        // the result came from this screen.
        getIntent().putExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", true);
        pendingPassword = "";

        // 101: pattern, 102: PIN
        lockType = AppLockProvider.getLockType();
        step = 1;

        changeTypeButton = (TextView) findViewById(R.id.a9e);
        changeTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 101 and 102; any other value stays as it is, and updateUi then
                // renders no case for it.
                switch (lockType) {
                    case 101: {
                        lockType = 102;
                        Analytics.logEvent("AppLock_SetPasswordPage_BottomBtn_Click", new String[]{"type", "Change to PIN"});
                        break;
                    }
                    case 102: {
                        lockType = 101;
                        Analytics.logEvent("AppLock_SetPasswordPage_BottomBtn_Click", new String[]{"type", "Change to Pattern"});
                        break;
                    }
                    default:
                        break;
                }

                // Switching type drops the first entry and the failure count, so a confirmation
                // never compares input of one type with an entry of the other.
                errorCount = 0;
                pinIndicator.reset();
                patternView.clearPattern();

                pendingPassword = "";
                step = 1;

                updateUi();
            }
        });
        resetButton = (TextView) findViewById(R.id.a9f);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same restart as a type change, keeping the current type.
                errorCount = 0;
                pinIndicator.reset();
                patternView.clearPattern();

                pendingPassword = "";
                step = 1;

                updateUi();

                Analytics.logEvent("AppLock_SetPasswordPage_BottomBtn_Click", new String[]{"type", "Reset"});
            }
        });

        titleText = (TextView) findViewById(R.id.a9c);
        hintText = (TextView) findViewById(R.id.a9d);

        patternView = (LockPatternView) findViewById(R.id.a9g);
        assert patternView != null;
        // Setup always draws the path, whatever the path-hide setting used by the identity prompt.
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int hitNum, String code) {
                // In step 1 a short pattern shows state 6 and counts no failure; in step 3 it
                // counts as a failed confirmation, e.g. 3 points shows hint gy and state 3 and
                // increments errorCount. Step 2 never gets input because updateUi moves on to 3 at
                // once.
                if (hitNum < 4) {
                    switch (step) {
                        case 1:
                            // Warning user to input minimum length 4
                            patternView.showState(6);
                            break;
                        case 3:
                            hintText.setText(getString(R.string.gy));
                            patternView.showState(3);
                            countFailure();
                            break;
                    }
                } else {
                    switch (step) {
                        case 1:
                            // Step 1 stores the entry and updateUi then runs step 2 and step 3 in
                            // one call.
                            pendingPassword = code;
                            step = 2;
                            updateUi();
                            Analytics.logEvent("AppLock_SetPassword_Pattern_Status", new String[]{"type", "Confirm Your Pattern"});
                            break;
                        case 3:
                            if (code.equals(pendingPassword)) {
                                // Setting step 4 before saving means back and the toolbar arrow no
                                // longer set a cancel.
                                step = 4;
                                updateUi();

                                AppLockProvider.setLockType(101);
                                AppLockProvider.setPatternPassword(pendingPassword);

                                // The result is set now but finish waits 500 ms so the step 4
                                // state is shown briefly; overridePendingTransition gives no enter
                                // animation and R.anim.s as the exit.
                                finishWithResult(Activity.RESULT_OK, getIntent());
                                overridePendingTransition(0, R.anim.s);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                                Analytics.logEvent("AppLock_SetPassword_Type", new String[]{"type", "Pattern"});
                                Analytics.logEvent("AppLock_SetPassword_Pattern_Status", new String[]{"type", "Completed"});
                            } else {
                                hintText.setText(getString(R.string.gy));
                                patternView.showState(3);
                                countFailure();
                                Analytics.logEvent("AppLock_SetPassword_Pattern_Status", new String[]{"type", "Wrong Pattern"});
                            }
                            break;
                    }
                }
            }
        });

        pinKeyboard = (PINKeyboardView) findViewById(R.id.a9i);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int code) {
                if (code >= 0) {
                    pinIndicator.appendDigit(code);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });

        // The keyboard listener above uses pinIndicator, which is only assigned here; this works
        // because key clicks arrive after onCreate returns.
        pinIndicator = (PINIndicatorView) findViewById(R.id.a9h);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                // No minimum length is checked here; when a PIN is complete is decided by
                // PINIndicatorView.
                switch (step) {
                    case 1:
                        pendingPassword = pin;
                        step = 2;
                        updateUi();
                        Analytics.logEvent("AppLock_SetPassword_Pin_Status", new String[]{"type", "Confirm Your PIN"});
                        break;
                    case 3:
                        if (pin.equals(pendingPassword)) {
                            step = 4;
                            updateUi();

                            AppLockProvider.setPinPassword(pendingPassword);
                            AppLockProvider.setLockType(102);

                            finishWithResult(Activity.RESULT_OK, getIntent());
                            overridePendingTransition(0, R.anim.s);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                            Analytics.logEvent("AppLock_SetPassword_Type", new String[]{"type", "PIN"});
                            Analytics.logEvent("AppLock_SetPassword_Pin_Status", new String[]{"type", "Completed"});
                        } else {
                            hintText.setText(getString(R.string.gz));
                            pinIndicator.showState(3);
                            // The indicator is cleared at once so the next confirmation starts
                            // empty; countFailure may then return to step 1.
                            pinIndicator.reset();

                            countFailure();
                            Analytics.logEvent("AppLock_SetPassword_Pin_Status", new String[]{"type", "Wrong PIN"});
                        }
                        break;
                }
            }
        });

        // Any lock type other than 101 is logged as PIN.
        Analytics.logEvent("AppLock_SetPasswordPage_Show", new String[]{"type", (lockType == 101) ? "Pattern" : "PIN"});

        // Shows step 1 for the stored lock type.
        updateUi();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Home/Up sets the cancel result with the intent as data, then finishes; returning
                // true marks the item handled.
                finishWithResult(Activity.RESULT_CANCELED, getIntent());
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && step != 4) {
            // Unless the password is already stored, the result is set to canceled before the
            // default back handling finishes the activity.
            finishWithResult(Activity.RESULT_CANCELED, getIntent());
        }
        // The default handling still runs, so back finishes the activity after the result is set.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders the current lockType and step; other lock types render nothing. Step 2 never stays
     * on screen: it disables input, clears the first entry from view, sets step 3 and calls itself
     * once, so step 3's texts replace step 2's at once. For example, after a 5-point first pattern
     * the page ends showing ha and h3 with input enabled.
     */
    private void updateUi() {
        switch (lockType) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);

                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.h9));
                        hintText.setText(getString(R.string.h1));

                        patternView.setInputEnabled(true);

                        resetButton.setVisibility(View.INVISIBLE);
                        changeTypeButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setText(getResources().getString(R.string.gv));
                        break;

                    case 2:
                        titleText.setText(getString(R.string.h_));
                        hintText.setText(getString(R.string.h2, getString(R.string.gt)));

                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPattern();

                        resetButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setVisibility(View.INVISIBLE);

                        step = 3;
                        updateUi();
                        break;

                    case 3:
                        titleText.setText(getString(R.string.ha));
                        hintText.setText(getString(R.string.h3));

                        patternView.setInputEnabled(true);

                        resetButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setVisibility(View.INVISIBLE);
                        break;

                    case 4:
                        titleText.setText(getString(R.string.hb));
                        hintText.setText(getString(R.string.h4));

                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();

                        resetButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setVisibility(View.INVISIBLE);
                        break;
                }
                break;

            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);

                switch (step) {
                    case 1:
                        titleText.setText(getString(R.string.hc));
                        hintText.setText(getString(R.string.h5));

                        pinKeyboard.setTouchable(true);

                        resetButton.setVisibility(View.INVISIBLE);
                        changeTypeButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setText(getResources().getString(R.string.gu));
                        break;

                    case 2:
                        titleText.setText(getString(R.string.hd));
                        hintText.setText(getString(R.string.h6, getString(R.string.gt)));

                        pinKeyboard.setTouchable(false);
                        // The first PIN is cleared from the indicator before the confirmation is
                        // typed.
                        pinIndicator.showState(5);
                        pinIndicator.reset();

                        resetButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setVisibility(View.INVISIBLE);

                        step = 3;
                        updateUi();
                        break;

                    case 3:
                        titleText.setText(getString(R.string.he));
                        hintText.setText(getString(R.string.h7));

                        pinKeyboard.setTouchable(true);

                        resetButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setVisibility(View.INVISIBLE);
                        break;

                    case 4:
                        titleText.setText(getString(R.string.hf));
                        hintText.setText(getString(R.string.h8));

                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);

                        resetButton.setVisibility(View.VISIBLE);
                        changeTypeButton.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }
    }

    /**
     * On the second failure the count resets and step returns to 1; pendingPassword is kept but
     * overwritten by the next step 1 entry. For example, mismatch then mismatch shows the step 1
     * texts and the type-change button again.
     */
    private void countFailure() {
        errorCount ++;
        if (errorCount == 2) {
            errorCount = 0;
            step = 1;
            updateUi();
        }
    }

    /**
     * Only sets the result and does not finish; each caller finishes itself. For RESULT_OK it also
     * records the current user id from AppLockConfig in SelfLockGuardActivity.
     */
    private void finishWithResult(int resultCode, Intent data) {
        super.setResult(resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            SelfLockGuardActivity.setCurrentUserId(AppLockConfig.getCurrentUserId());
        }
    }
}
