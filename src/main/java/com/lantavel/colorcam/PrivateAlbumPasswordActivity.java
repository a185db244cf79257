/*
 * Runs the passcode screen for a private album, either to set a new passcode (enter, then confirm)
 * or to check an entered passcode against a stored digest. A single mode field drives it: the
 * keyboard listener moves it forward when a full-length code is typed, and updateUIByCurrentMode
 * maps it to the prompt text and to whether the forgot-password link shows. The forgot link first
 * makes sure a mailbox account is saved. It then asks AccountManager to confirm that account's
 * credentials, and on success it drops back to mode 1 so a new passcode can be set. Both a saved
 * passcode and a matched one end with RESULT_OK and a back press.
 */
package com.lantavel.colorcam;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lantavel.colorcam.widget.PassCodeDigitalView;
import com.lantavel.colorcam.widget.PassCodeKeyboardView;
import com.priledor.style.picscollage.AlertDialogBuilder;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.BaseActivity;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.MediaDbHelper;
import com.priledor.style.picscollage.PhotoLockUtils;

/**
 * Mode values are 1 (new code, first entry), 2 (confirm it), 3 (confirm again after one mismatch),
 * 4 (enter the existing code) and 5 (enter it again after a wrong try, with the forgot link
 * shown).
 */
public class PrivateAlbumPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Defaults to 1, but onCreate overwrites it from the EXTRA_INIT_MODE intent extra, which also
     * falls back to 1.
     */
    private int mode = 1;
    /**
     * Digest that modes 4 and 5 check against; it is loaded only when the activity starts in mode
     * 4, and stays null otherwise.
     */
    private byte[] storedKey;
    private TextView pwdTipInfo;
    private View forgetPwdTip;
    /**
     * First entry of a new code, kept so the confirming entry in mode 2 or 3 can be compared with
     * it.
     */
    private String firstPassword;
    private PassCodeDigitalView passCodeDigitalView;
    private PassCodeKeyboardView passCodeKeyboardView;

    private PassCodeKeyboardView.TextChangeListener textChangeListener
        = new PassCodeKeyboardView.TextChangeListener() {
        @Override
        public void onTextChanged(String newString) {
            // Input longer than the digit count is ignored and not shown, so the display never
            // holds more digits than it has slots.
            if (newString != null && newString.length() <= passCodeDigitalView.getDigitCount()) {
                passCodeDigitalView.setText(newString);

                // Nothing is checked until every slot is filled; shorter input only updates the
                // display.
                if (newString.length() == passCodeDigitalView.getDigitCount()) {
                    switch (mode) {
                    case 1: // first entry of the new password
                        firstPassword = newString;
                        mode = 2;
                        break;
                    case 2:
                    case 3:
                        // Example with a 4-digit view: "1234" in mode 1 is stored and moves to
                        // mode 2, "1243" fails and moves to mode 3, and "1234" then matches and is
                        // saved.
                        if (TextUtils.equals(firstPassword, newString)) {
                            savePassword(newString);
                        } else {
                            // Only one retry is given: a mismatch in mode 2 moves to mode 3, and a
                            // second mismatch in mode 3 throws away firstPassword's round and
                            // restarts at mode 1.
                            mode = mode == 2 ? 3 : 1;
                        }
                        break;
                    case 4:
                    case 5:
                        if (PhotoLockUtils.checkDigest(newString, storedKey)) {
                            completeAndFinish();
                        } else {
                            // A wrong code keeps asking with no limit on tries, and mode 5 reveals
                            // the forgot-password link.
                            mode = 5;
                        }
                        break;
                    default:
                        Logger.error("wrong mode!");
                        break;
                    }
                    // Runs after every full-length entry, including a successful save or match
                    // that has already called onBackPressed, so the keyboard is empty for the next
                    // mode.
                    passCodeKeyboardView.clear();
                    updateUIByCurrentMode();
                }

            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources2.IdRes.forget_pwd_tip) {
            TrackerEventLogger.log("PrivateAlbum_PageInputPassword_forgetPassword_clicked");
            String mailBoxAccount = PhotoLockUtils.loadMailboxAccount();
            // With no saved mailbox account, the picked or added account is saved and then
            // verified the same way before a new passcode can be set.
            if (TextUtils.isEmpty(mailBoxAccount)) {
                PhotoLockUtils.showAccountPicker(this, new PhotoLockUtils.AccountPickListener() {
                    @Override
                    public void onAccountPicked(String accountName) {
                        // The picker can return its own "add account" entry as a name, so that
                        // label is compared against the string resource instead of being saved as
                        // an account.
                        if (TextUtils.equals(accountName, getResources()
                                .getString(AppResources2.StringRes.login_add_account))) {
                            PhotoLockUtils.addGoogleAccount(AccountManager.get(PrivateAlbumPasswordActivity.this),
                                    PrivateAlbumPasswordActivity.this,
                                    new PhotoLockUtils.EmailCallback() {
                                @Override
                                public void onEmailResolved(String account) {
                                    // An empty result counts as the user cancelling sign-in, and
                                    // nothing is saved.
                                    if (TextUtils.isEmpty(account)) {
                                        Logger.warn("PrivateAlbumPasswordActivity loginGoogleAccount canceled.");
                                    } else {
                                        PhotoLockUtils.saveMailboxAccount(account);
                                        // Calls the handler again with the link view now that an
                                        // account is saved, so the second pass takes the
                                        // confirmation branch below.
                                        PrivateAlbumPasswordActivity.this.onClick(forgetPwdTip);
                                    }
                                }
                            });
                        } else {
                            PhotoLockUtils.saveMailboxAccount(accountName);
                            PrivateAlbumPasswordActivity.this.onClick(forgetPwdTip);
                        }
                    }
                });
            } else {
                // Builds the account as a Google-type account from the saved name alone; no lookup
                // checks that it exists on the device.
                final Account account = new Account(mailBoxAccount, "com.google");
                AlertDialogBuilder.with(this)
                        .setTitle(getString(AppResources2.StringRes.alert_forget_password_title))
                        .setMessage(getString(AppResources2.StringRes.alert_forget_password_message))
                        .setNegativeButton(getString(AppResources2.StringRes.cancel), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(getString(AppResources2.StringRes.alert_verify), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                TrackerEventLogger.log("PrivateAlbum_PageForgetPassword_confirm_clicked");
                                try {
                                    AccountManager.get(PrivateAlbumPasswordActivity.this)
                                            .confirmCredentials(account, new Bundle(), PrivateAlbumPasswordActivity.this,
                                                    new AccountManagerCallback<Bundle>() {
                                                        @Override
                                                        public void run(AccountManagerFuture<Bundle> future) {
                                                            boolean result;
                                                            try {
                                                                Bundle bnd = future.getResult();
                                                                // A result bundle without KEY_BOOLEAN_RESULT is
                                                                // treated as confirmed, while any exception from
                                                                // getResult, such as a cancel, counts as a failure.
                                                                result = bnd.containsKey(AccountManager.KEY_BOOLEAN_RESULT)
                                                                        ? bnd.getBoolean(AccountManager.KEY_BOOLEAN_RESULT) : true;
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                result = false;
                                                            }
                                                            if (result) {
                                                                // Success starts the new-passcode flow in place; the
                                                                // old digest is only overwritten when the new code
                                                                // is confirmed and saved.
                                                                mode = 1;
                                                                updateUIByCurrentMode();
                                                                TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifySucceed");
                                                            } else {
                                                                TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifyFailed");
                                                                // Failure returns to plain entry, which hides the
                                                                // forgot link again until the next wrong code.
                                                                mode = 4;
                                                                updateUIByCurrentMode();
                                                            }
                                                        }
                                                    }, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifyFailed");
                                } finally {
                                    // The dialog closes whether the request started or threw,
                                    // while the callback above runs later.
                                    dialogInterface.dismiss();
                                }
                            }
                        })
                        .create().show();
                // Logged as soon as the dialog is shown, before the user picks either button.
                TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifyRequest");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home behaves like the back button, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.activity_private_album_password);
        Toolbar toolbar = (Toolbar) findViewById(AppResources2.IdRes.toolbar_set_private_password);
        setSupportActionBar(toolbar);

        mode = this.getIntent().getIntExtra("EXTRA_INIT_MODE", 1);

        // Only a start in mode 4 needs the stored digest, since modes 1 to 3 create a new one.
        if (mode == 4) {
            storedKey = MediaDbHelper.getInstance().loadMessage();
        }
        pwdTipInfo = (TextView) findViewById(AppResources2.IdRes.pwd_tip_info);
        forgetPwdTip = findViewById(AppResources2.IdRes.forget_pwd_tip);
        // Stays hidden until a wrong code is entered in verify mode (mode 5).
        forgetPwdTip.setVisibility(View.INVISIBLE);
        forgetPwdTip.setOnClickListener(this);
        passCodeDigitalView = (PassCodeDigitalView) findViewById(AppResources2.IdRes.pass_code_digital_view);

        passCodeDigitalView.setText("");
        passCodeKeyboardView = (PassCodeKeyboardView) findViewById(AppResources2.IdRes.pass_code_keyboard_view);
        // The listener is attached after both passcode views are looked up, since it uses both of
        // them.
        passCodeKeyboardView.setOnTextChangeListener(textChangeListener);

        // Sets the starting prompt from the mode given in the intent.
        updateUIByCurrentMode();

    }

    /**
     * Only sets the prompt and the link visibility; a mode outside 1 to 5 leaves both unchanged.
     */
    private void updateUIByCurrentMode() {
        Logger.debug("PrivateAlbumPasswordActivity updateUIByCurrentMode currentMode: " + mode);
        switch (mode) {
        case 1:
            pwdTipInfo.setText(AppResources2.StringRes.album_new_pwd);
            forgetPwdTip.setVisibility(View.INVISIBLE);
            break;
        case 2:
            pwdTipInfo.setText(AppResources2.StringRes.album_confirm_new_pwd);
            forgetPwdTip.setVisibility(View.INVISIBLE);
            break;
        case 3:
            pwdTipInfo.setText(AppResources2.StringRes.album_not_confirm_new_pwd);
            forgetPwdTip.setVisibility(View.INVISIBLE);
            break;
        case 4:
            pwdTipInfo.setText(AppResources2.StringRes.album_input_pwd);
            forgetPwdTip.setVisibility(View.INVISIBLE);
            break;
        case 5:
            pwdTipInfo.setText(AppResources2.StringRes.album_input_pwd);
            // Mode 5 is the only mode that shows the forgot-password link.
            forgetPwdTip.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * On a successful save it returns RESULT_OK and closes, and on a failed save it restarts at
     * mode 1 so both entries are typed again.
     */
    private void savePassword(String password) {
        if (MediaDbHelper.getInstance().saveMessage(password)) {
            TrackerEventLogger.log("PrivateAlbum_Password_Set");
            PhotoLockUtils.ensureNoMediaFile();
            setResult(RESULT_OK);
            onBackPressed();
        } else {
            // firstPassword is not cleared here, and the next full-length entry in mode 1 replaces
            // it.
            mode = 1;
            updateUIByCurrentMode();
        }
    }

    /**
     * Used only after a code matches the stored digest; it marks the data as ready before closing
     * with RESULT_OK.
     */
    private void completeAndFinish() {
        MediaDbHelper.getInstance().setDataReady(true);
        setResult(RESULT_OK);
        onBackPressed();
    }
}
