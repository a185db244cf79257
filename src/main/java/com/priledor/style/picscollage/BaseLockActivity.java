/*
 * Base activity that asks for the lock password through PasswordSetActivity and runs
 * caller-supplied callbacks depending on the outcome. requestPasswordCheck stores the success and
 * cancel callbacks and then launches the password screen. onActivityResult runs the success
 * callback on RESULT_OK and the cancel callback on a plain failure. When the returned data asks
 * for a retry, it shows a dialog instead. onResume runs a stored unlocked or fallback callback
 * once and then clears both. The activity also starts and stops an analytics timer that spans its
 * visible lifetime.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.settings.PasswordSetActivity;

public class BaseLockActivity extends BaseActivity {

    /**
     * Callbacks held between launching the password screen and handling its result in
     * onActivityResult or onResume.
     */
    private Runnable successCallback;
    private Runnable unlockedCallback;
    private Runnable fallbackCallback;
    private Runnable cancelCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer started here runs while the activity is visible; onStop stops it.
        AnalyticsTracker.start("UsefulFeature");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.stop("UsefulFeature");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unlocked callback wins when the app is locked; otherwise a pending fallback runs.
        // Either way both are cleared, so neither runs again on a later resume.
        if (unlockedCallback != null && isLocked()) {
            unlockedCallback.run();
            unlockedCallback = null;
            fallbackCallback = null;
        } else if (fallbackCallback != null) {
            fallbackCallback.run();
            unlockedCallback = null;
            fallbackCallback = null;
        }
    }

    public void requestPasswordCheck(Runnable successCallback, Runnable cancelCallback, boolean shouldWarnForgotPassword) {
        this.successCallback = successCallback;
        // Clears the two callbacks that a plain password check doesn't use, so a stale one from an
        // earlier request can't fire in onResume.
        this.unlockedCallback = null;
        this.cancelCallback = cancelCallback;
        this.fallbackCallback = null;

        openPasswordSet(false, shouldWarnForgotPassword);
    }

    private void openPasswordSet(final boolean retryIfNotSetPassword, final boolean shouldWarnForgotPassword) {
        // Request code 4444 comes back in onActivityResult and is reused when a retry relaunches
        // the screen.
        launchPasswordSet(retryIfNotSetPassword, shouldWarnForgotPassword, null, 4444);
    }

    private void launchPasswordSet(boolean retryIfNotSetPassword, boolean shouldWarnForgotPassword, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, PasswordSetActivity.class);
        if (extras == null) {
            extras = new Bundle();
        }
        // onActivityResult reads this flag back from the returned data to choose between
        // cancelling and offering a retry.
        extras.putBoolean("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", retryIfNotSetPassword);
        intent.putExtras(extras);
        // With FLAG_ACTIVITY_FORWARD_RESULT and startActivity, the password screen's result goes
        // to whatever activity is waiting on this one, not back here. The stored callbacks are
        // then not run by this activity.
        if (shouldWarnForgotPassword) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(R.anim.w, R.anim.y);
    }

    protected boolean isLocked() {
        return AppLockProvider.isLocked();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results not marked as coming from the password screen are ignored, and so is a null data
        // intent. A cancel with no data therefore runs no callback.
        if (data != null && data.getBooleanExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", false)) {
            if (Activity.RESULT_OK == resultCode) {
                if (successCallback != null) {
                    successCallback.run();
                }

                cancelCallback = null;
                fallbackCallback = null;

            } else {
                // Example: a failed check started by requestPasswordCheck carries retry false, so
                // the cancel callback runs and the check ends. Only a launch with retry true shows
                // the dialog below.
                final boolean isRetry = data.getBooleanExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", false);
                if (!isRetry) {
                    if (cancelCallback != null) {
                        cancelCallback.run();
                    }

                    cancelCallback = null;
                    successCallback = null;
                    unlockedCallback = null;

                } else {
                    showDialog(new android.app.AlertDialog.Builder(BaseLockActivity.this)
                            .setMessage(getString(R.string.fz))
                            .setPositiveButton(getString(R.string.g0), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Relaunches with the same request code and the returned
                                    // extras, keeping the retry flag true, so a further failure
                                    // shows this dialog again.
                                    launchPasswordSet(isRetry, false, data.getExtras(), requestCode);

                                    // The dialog is dismissed only while the activity is valid, so
                                    // a finishing activity's window isn't touched.
                                    if (!ActivityUtils.isActivityInvalid(BaseLockActivity.this)) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.fy), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining the retry runs both the cancel and fallback
                                    // callbacks, then clears every callback so none fires on a
                                    // later resume.
                                    if (cancelCallback != null) {
                                        cancelCallback.run();
                                    }
                                    if (fallbackCallback != null) {
                                        fallbackCallback.run();
                                    }

                                    cancelCallback = null;
                                    fallbackCallback = null;
                                    successCallback = null;
                                    unlockedCallback = null;

                                    if (!ActivityUtils.isActivityInvalid(BaseLockActivity.this)) {
                                        dialog.dismiss();
                                    }
                                }
                            }).create()
                    );
                }
            }
        }
    }
    
    @Override
    protected void applyStatusBarColor() {
        // Replaces the base class's status bar color with this activity's own color resource.
        ActivityUtils.setStatusBarColor(this, 
                ContextCompat.getColor(this, R.color.b_));
    }

}
