/*
 * Private album tab that hides its photo grid behind a numeric passcode, driven by an integer mode
 * that updateUI turns into visible views. Mode 0 shows the photos, modes 1 to 3 set and confirm a
 * new code, modes 4 and 5 ask for the saved code, and mode 6 asks the user to sign in to a Google
 * account. onCreateView picks the starting mode from the stored hash. The keypad listener, the
 * account and database listeners, the forgot-password flow and activity results move it
 * afterwards. Items are moved between albums through PhotoLockUtils with an AlbumAdListener, which
 * calls back into refreshTabState.
 */
package com.priledor.style.picscollage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.ForgetPasscodeActivity;
import com.lantavel.colorcam.SetEmailActivity;
import com.lantavel.colorcam.widget.PassCodeDigitalView;
import com.lantavel.colorcam.widget.PassCodeKeyboardView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement OnImportListener, or onCreate throws. ResultCallback is
 * satisfied by an empty onResult.
 */
public class PrivateAlbumFragment extends BasePhotoPickerFragment implements View.OnClickListener, ResultCallback {

    private String title;
    private AccountManager accountManager;
    /**
     * Stored digest of the passcode, compared with keypad input in modes 4 and 5. It is null when
     * no code is saved, and that case selects mode 6 in onCreateView.
     */
    private byte[] passwordHash;
    /**
     * First entry of a new code, held between mode 1 and the confirming modes 2 and 3.
     */
    private String pendingPassword;
    private PassCodeDigitalView digitalView;
    private PassCodeKeyboardView keyboardView;
    private View passwordLayout;
    private View noPhotoLayout;
    private View forgetPwdTip;
    private TextView pwdTipInfo;
    private FloatingActionButton importFab;
    private View loginTipLayout;

    private PrivateAlbumFragment.OnImportListener listener;
    /**
     * Screen state read by updateUI: 0 photos, 1 new code, 2 confirm, 3 confirm after a mismatch,
     * 4 enter code, 5 enter code after a failure, 6 sign-in tip.
     */
    private int mode = 0;
    /**
     * Cleared in onHide. While it is set, updateUI skips the uninstall alert.
     */
    private boolean importing;    // set once the import button is clicked

    /**
     * Reacts to device account changes but looks only at the first account. For a Google account
     * it reselects the mode from the sign-in and unlock state. For example, a user who is signed
     * in but whose data is not ready gets mode 4, the code entry screen.
     */
    private OnAccountsUpdateListener accountsListener = (Account[] accounts) -> {
        if (accounts != null && accounts.length > 0) {
            Logger.log("PrivateAlbumsFragment onAccountsUpdated account type: " + accounts[0].type);
            if (TextUtils.equals("com.google", accounts[0].type)) {
                if (!PhotoLockUtils.isSignedIn()) {
                    mode = 1;
                } else if (MediaDbHelper.getInstance().isDataReady()){
                    mode = 0;
                } else {
                    mode = 4;
                }
                updateUI();
            }
        }
    };

    /**
     * Implemented by the hosting activity and called when the import button is tapped.
     */
    public interface OnImportListener {
        void onImportClicked();
    }

    /**
     * Handles a choice from the account picker. The add-account label starts adding a Google
     * account. Any other entry is saved as the recovery mailbox, and the user moves to mode 1 to
     * set a new code.
     */
    private final PhotoLockUtils.AccountPickListener accountChooser = (String account) -> {
        if (TextUtils.equals(account, getActivity().getResources().getString(AppResources2.StringRes.login_add_account))) {
            addGoogleAccount();
        } else {
            PhotoLockUtils.saveMailboxAccount(account);
            notifySelectionCleared();
        }
    };

    /**
     * Follows whether a passcode is stored. When one exists, the hash is reloaded so later checks
     * use it, and the photos are shown. When none exists, the user is sent to create one.
     */
    private MediaDbHelper.StatusListener lockStateListener = new MediaDbHelper.StatusListener() {

        @Override
        public void onStatusChanged(boolean  hasMessage) {
            if (hasMessage) {
                passwordHash = MediaDbHelper.getInstance().loadMessage();
                mode = 0;

            } else {
                mode = 1;
            }
            updateUI();
        }
    };


    /**
     * Keypad state machine: each edit is echoed into the digit view, but only a full-length code
     * changes the mode. With a four-digit view, entering 1234 in mode 1 stores it and moves to
     * mode 2. Entering 1234 again saves it; entering 1243 moves to mode 3 for one more try, and a
     * further mismatch restarts at mode 1.
     */
    PassCodeKeyboardView.TextChangeListener keyboardListener = new PassCodeKeyboardView.TextChangeListener() {
        @Override
        public void onTextChanged(String code) {
            // Input longer than the digit view can hold is ignored, so the display never
            // overflows.
            if (code == null || code.length() > digitalView.getDigitCount()) {
                return;
            }
            digitalView.setText(code);
            // The forgot-password link is hidden while the user types; updateUI shows it again
            // only in mode 5.
            forgetPwdTip.setVisibility(View.INVISIBLE);
            if (code.length() == digitalView.getDigitCount()) {
                switch (mode) {
                    case 1:
                        pendingPassword = code;
                        mode = 2;
                        break;
                    case 2:
                        // Mode 2 compares against the first entry. A mismatch moves to mode 3,
                        // where the same first entry is checked once more.
                        if (pendingPassword != null && pendingPassword.equals(code)) {
                            setPassword(code);
                        } else {
                            mode = 3;
                        }
                        break;
                    case 3:
                        if (pendingPassword != null && pendingPassword.equals(code)) {
                            setPassword(code);
                        } else {
                            mode = 1;
                        }
                        break;
                    case 4:
                    case 5:
                        // Both first and repeated tries are checked against the hash read in
                        // onCreateView or reloaded when a new code is saved. A failure moves to
                        // mode 5, which also reveals the forgot-password link.
                        if (PhotoLockUtils.checkDigest(code, passwordHash)) {
                            // A match sets the data-ready flag, which onCreateView and
                            // accountsListener test when choosing mode 0.
                            MediaDbHelper.getInstance().setDataReady(true);
                            TrackerEventLogger.log("PrivateAlbum_Password_Unlock");
                            mode = 0;
                        } else {
                            // A wrong code makes the tip text visible. updateUI then sets its mode
                            // 5 text and reveals the forgot-password link.
                            pwdTipInfo.setVisibility(View.VISIBLE);
                            mode = 5;
                        }
                        break;
                }

                // The keypad is reset after every full-length code so the next attempt starts
                // empty, and then the new mode is drawn.
                keyboardView.clear();
                updateUI();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof PrivateAlbumFragment.OnImportListener) {
            listener = (PrivateAlbumFragment.OnImportListener) getActivity();
        } else {
            // the hosting activity must implement OnImportListener
            throw new RuntimeException("No instance of listener.");
        }
        // The title and account manager are cached here for getTitle and for the account checks in
        // the click handlers.
        title = getString(AppResources2.StringRes.album_toolbar_title_private_album);
        accountManager = (AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE);
        AlbumManager.getInstance().loadAlbums();
    }

    @Override
    public void onDestroy() {
        // With the reference dropped, the import button does nothing if tapped after destroy.
        listener = null;
        super.onDestroy();
    }

    @Override
    protected String getAlbumId() {
        return "com.lantavel.colorcam.private.album";
    }

    @Override
    public void onClick(View view) {
        // Only the forgot-password link is routed here. Without a saved recovery mailbox, the user
        // first picks or adds a Google account. With one, a dialog offers to verify that account.
        if (view.getId() == AppResources2.IdRes.forget_pwd_tip) {
            TrackerEventLogger.log("PrivateAlbum_PageInputPassword_forgetPassword_clicked");
            final String account = PhotoLockUtils.loadMailboxAccount();
            if (TextUtils.isEmpty(account)) {
                if (PhotoLockUtils.hasGoogleAccount(accountManager)) {
                    PhotoLockUtils.showAccountPicker(getActivity(), accountChooser);
                } else {
                    addGoogleAccount();
                }

                return;
            } else {
                // The saved mailbox is treated as a Google account so the system can ask the user
                // to confirm its credentials.
                Account googleAccount = new Account(account, "com.google");
                AlertDialogBuilder.create(getActivity())
                        .setTitle(getString(AppResources2.StringRes.alert_forget_password_title))
                        .setMessage(getString(AppResources2.StringRes.alert_forget_password_message))
                        .setNegativeButton(getString(AppResources2.StringRes.cancel), (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                        })
                        .setPositiveButton(getString(AppResources2.StringRes.alert_verify), (DialogInterface dialog, int which) -> {
                            TrackerEventLogger.log("PrivateAlbum_PageForgetPassword_confirm_clicked");
                            try {
                                // confirmCredentials reports asynchronously. The callback reads
                                // KEY_BOOLEAN_RESULT, and a missing key or any exception from
                                // getResult counts as failure.
                                AccountManager.get(getActivity()).confirmCredentials(googleAccount, new Bundle(), getActivity(), (AccountManagerFuture<Bundle> future) -> {
                                    boolean result = false;

                                    try {
                                        Bundle bnd = future.getResult();
                                        if (bnd.containsKey(AccountManager.KEY_BOOLEAN_RESULT)) {
                                            result = bnd.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        result = false;
                                    }
                                    // Success returns to mode 1 so a new code can be set. Failure
                                    // returns to the code entry screen, shows a toast and opens
                                    // ForgetPasscodeActivity with the mailbox.
                                    if (result) {
                                        notifySelectionCleared();
                                        TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifySucceed");
                                    } else {
                                        TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifyFailed");
                                        mode = 4;
                                        updateUI();
                                        Toast.makeText(getActivity(), getResources().getString(AppResources2.StringRes.verification_failed), Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(getActivity(), ForgetPasscodeActivity.class).putExtra("email", account));
                                    }

                                }, null);
                            } catch (Exception e) {
                                // If starting verification throws, only the failure is logged and
                                // the mode stays as it was.
                                e.printStackTrace();
                                TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifyFailed");
                            } finally {
                                // The dialog is dismissed whether or not the request could be
                                // started.
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                TrackerEventLogger.log("PrivateAlbum_ForgetPassword_identifyRequest");
            }
        }
    }

    @Override
    public void onMediaChanged(List<String> albums) {
        super.onMediaChanged(albums);
        updateUI();
    }

    /**
     * Returns to mode 1, the new-code entry screen; used after an account has been chosen, added
     * or verified.
     */
    private void notifySelectionCleared() {
        mode = 1;
        updateUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources2.LayoutRes.album_fragment_private_album, container, false /* attachToRoot */);

        pwdTipInfo = (TextView) rootView.findViewById(AppResources2.IdRes.pwd_tip_info);
        passwordLayout = rootView.findViewById(AppResources2.IdRes.password_layout);
        forgetPwdTip = rootView.findViewById(AppResources2.IdRes.forget_pwd_tip);
        noPhotoLayout = rootView.findViewById(AppResources2.IdRes.no_photo_layout);
        loginTipLayout = rootView.findViewById(AppResources2.IdRes.login_google_account_tip);
        // The sign-in tip's button asks for account permission first. When permission is granted,
        // it shows the picker if a Google account exists and otherwise starts adding one. Cancel
        // and finish need no action.
        View confirmToLoginButton = loginTipLayout.findViewById(AppResources2.IdRes.confirm_to_login_google_account);
        confirmToLoginButton.setBackground(ButtonDrawables.createRippleFill(getResources().getColor(AppResources2.ColorRes.colorAccent), getResources().getDimension(AppResources2.DimenRes.corner_radius)));
        confirmToLoginButton.setOnClickListener((View v) -> {
            PermissionHelper.requestAccounts(this, new PermissionHelper.PermissionRequestCallback() {
                @Override
                public void onGranted() {
                    if (PhotoLockUtils.hasGoogleAccount(accountManager)) {
                        PhotoLockUtils.showAccountPicker(getActivity(), accountChooser);
                    } else {
                        addGoogleAccount();
                    }
                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onFinished() {

                }
            }, "private_album");
        });
        forgetPwdTip.setOnClickListener(this);
        digitalView = (PassCodeDigitalView) rootView.findViewById(AppResources2.IdRes.pass_code_digital_view);
        digitalView.setText("");
        keyboardView = (PassCodeKeyboardView) rootView.findViewById(AppResources2.IdRes.pass_code_keyboard_view);
        keyboardView.setOnTextChangeListener(keyboardListener);

        // The lock image is hidden while photos are being picked for a collage.
        if (isCollagePhotosMode()) {
            rootView.findViewById(AppResources2.IdRes.lock_img).setVisibility(View.GONE);
        } else {
            rootView.findViewById(AppResources2.IdRes.lock_img).setVisibility(View.VISIBLE);
        }

        importFab = (FloatingActionButton) rootView.findViewById(AppResources2.IdRes.private_album_floating_action_button);
        // Import is forwarded only while the activity listener is attached. The importing flag
        // then stays true until onHide.
        importFab.setOnClickListener((View button) -> {
            if (listener != null) {
                TrackerEventLogger.log("album_privateAlbum_button_import_clicked");
                listener.onImportClicked();
                importing = true;
            }
        });

        setupRecyclerView(rootView);
        recyclerView.setNestedScrollingEnabled(false);
        // The starting mode comes from stored state: no hash gives 6, a hash with data ready gives
        // 0, and otherwise 4. Views are not updated here; updateUI runs later, for example from
        // markActive or onMediaChanged.
        passwordHash = MediaDbHelper.getInstance().loadMessage();
        if (passwordHash == null) {
            mode = 6;
        } else {
            if ( MediaDbHelper.getInstance().isDataReady()){
                mode = 0;
            } else {
                mode = 4;
            }
        }
        if (mode == 4) {
            TrackerEventLogger.log("PrivateAlbum_PageInputPassword_show");
        }

        adapter.setHeaderEnabled(true);
        adapter.setLeadingSpaceEnabled(true);

        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle bundle) {
        super.onViewCreated(v, bundle);
        // Both listeners call updateUI, which touches views made in onCreateView. They are
        // therefore registered only once the view exists and removed again in onDestroyView.
        accountManager.addOnAccountsUpdatedListener(accountsListener, null, false);
        MediaDbHelper.getInstance().addListener(lockStateListener);

    }

    @Override
    public void onDestroyView() {
        accountManager.removeOnAccountsUpdatedListener(accountsListener);
        MediaDbHelper.getInstance().removeListener(lockStateListener);
        super.onDestroyView();
    }


    /**
     * Starts adding a Google account. An empty result means none was added: the sign-in tip is
     * shown and SetEmailActivity is opened with any existing Google accounts, or with null when
     * there are none. Otherwise the user goes on to set a new code.
     */
    private void addGoogleAccount() {
        PhotoLockUtils.addGoogleAccount(accountManager, getActivity(), (String account) -> {
            if (TextUtils.isEmpty(account)) {
                mode = 6;
                updateUI();
                // No account could be added: the recovery e-mail is typed instead (result 1).
                Account[] accounts = accountManager.getAccountsByType("com.google");
                startActivityForResult(new Intent(getActivity(), SetEmailActivity.class)
                        .putExtra("intent_key_account", accounts.length > 0 ? accounts : null), 1);
            } else {
                notifySelectionCleared();
            }
        });
    }



    private void setPassword(String pwd) {
        // The follow-up steps run only when the database reports that the save succeeded; on
        // failure this method does nothing more.
        if (MediaDbHelper.getInstance().saveMessage(pwd)) {
            TrackerEventLogger.log("PrivateAlbum_Password_Set");
            PhotoLockUtils.ensureNoMediaFile();
            loginTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the mode onto views. Only mode 6 shows the sign-in tip, modes 1 to 5 show the keypad
     * with a prompt, and only mode 5 shows the forgot-password link.
     */
    private void updateUI() {
        Logger.log("PrivateAlbumsFragment updateUI currentMode: " + mode);
        switch (mode) {
            case 0:
                passwordLayout.setVisibility(View.GONE);
                forgetPwdTip.setVisibility(View.INVISIBLE);
                break;
            case 1:
                pwdTipInfo.setText(AppResources2.StringRes.album_new_pwd);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPwdTip.setVisibility(View.INVISIBLE);
                break;
            case 2:
                pwdTipInfo.setText(AppResources2.StringRes.album_confirm_new_pwd);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPwdTip.setVisibility(View.INVISIBLE);
                break;
            case 3:
                pwdTipInfo.setText(AppResources2.StringRes.album_not_confirm_new_pwd);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPwdTip.setVisibility(View.INVISIBLE);
                break;
            case 4:
                pwdTipInfo.setText(AppResources2.StringRes.album_input_pwd);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPwdTip.setVisibility(View.INVISIBLE);
                break;
            case 5:
                pwdTipInfo.setText(AppResources2.StringRes.album_input_pwd);
                passwordLayout.setVisibility(View.VISIBLE);
                forgetPwdTip.setVisibility(View.VISIBLE);
                break;
            case 6:
                passwordLayout.setVisibility(View.GONE);
                forgetPwdTip.setVisibility(View.INVISIBLE);
                loginTipLayout.setVisibility(View.VISIBLE);
                break;
            default:
        }

        // Hides any sign-in tip left over from mode 6 once another mode is reached.
        if (mode != 6) {
            loginTipLayout.setVisibility(View.GONE);
        }

        if (mode == 0) { // show photos in the Private album
            recyclerView.setVisibility(View.VISIBLE);

            // The uninstall alert needs a visible tab, an import guide that has already been seen,
            // an alert not yet shown and no import in progress. Because the guide below runs only
            // when its flag is unset, the guide and the alert never start from the same call.
            if (isVisible() && getUserVisibleHint() && CameraPreferences.isPrivateAlbumAddButtonGuideShown() && !CameraPreferences.isPrivateAlbumUninstallAlertShown() && !importing) {
                showUninstallAlert();
            }

            importFab.setVisibility(View.VISIBLE);
            // Posted so the button has been laid out, because showImportTip needs its size and
            // screen position. Visibility is checked again since the tab may have changed before
            // the post runs.
            importFab.post(() -> {
                if (isVisible() && getUserVisibleHint()) {
                    boolean shown = CameraPreferences.isPrivateAlbumAddButtonGuideShown();

                    if (!shown) {
                        showImportTip(importFab);
                    }
                }
            });

        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            importFab.setVisibility(View.GONE);
        }

        // In mode 0 with no items, the empty layout replaces the grid.
        if (mode == 0 && adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            noPhotoLayout.setVisibility(View.VISIBLE);
        } else {
            noPhotoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a one-time bubble pointing at the import button. The flag is set first, so later
     * updateUI passes do not repeat it.
     */
    private void showImportTip(View button) {
        CameraPreferences.setPrivateAlbumAddButtonGuideShown();
        int width = button.getWidth();
        int[] location = new int[2];
        button.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        // The anchor is the button's horizontal centre, 30 dp above its top: a 160 px button at
        // (900, 1600) anchors at (980, 1600 minus 30 dp). x and y keep the original corner for the
        // mask.
        location[0] += width / 2;
        location[1] -= ScreenUtils2.dpToPx(30);
        AppCompatImageView mask = new AppCompatImageView(getContext());

        // The mask is a bitmap copy of the button drawn at the button's position, so the button
        // stays visible above the dialog's overlay.
        mask.setImageBitmap(ScreenUtils2.drawViewToBitmap(button));
        View tipView = (ViewGroup) LayoutInflater.from(getContext()).inflate(AppResources2.LayoutRes.layout_tip_content_for_private_album, null);

        ((TextView) tipView.findViewById(AppResources2.IdRes.tip_top_text_view)).setText(AppResources2.StringRes.tap_for_private_album_select_photo);
        Button gotIt = (Button) tipView.findViewById(AppResources2.IdRes.button);

        gotIt.setBackground(ButtonDrawables.createRippleFill(getResources().getColor(AppResources2.ColorRes.color_accent_primary), getResources().getDimension(AppResources2.DimenRes.got_it_radius)));

        GuideDialog dialog = new GuideDialog(getContext())
                .setContentView(tipView)
                .setBubbleColor(getResources().getColor(AppResources2.ColorRes.white))
                .setAnchor(location)
                .setOffset(ScreenUtils2.dpToPx(30), ScreenUtils2.dpToPx(8))
                .setArrowPosition(0)
                .setCancelable(false)
                .setArrowVisible(true)
                .setAnimation(200, new float[] {0, 1.0f})
                .setOverlayColor(getResources().getColor(AppResources2.ColorRes.outside_color_trans))
                .build();

        dialog.show(mask, x, y, button.getWidth(), button.getHeight());

        // The dialog cannot be cancelled, so this button is the way out; it also hides the mask.
        gotIt.setOnClickListener((View view) -> {
            mask.setVisibility(View.GONE);
            dialog.dismiss();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the SetEmailActivity started in addGoogleAccount. An email is read only on
        // RESULT_OK; when it is missing or empty, nothing changes and the sign-in tip remains.
        if (requestCode == 1) {
            String account = null;

            if (resultCode == Activity.RESULT_OK) {
                account = data.getStringExtra("intent_key_result_email");
            }
            if (!TextUtils.isEmpty(account)) {
                PhotoLockUtils.saveMailboxAccount(account);
                notifySelectionCleared();
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed only to leave selection mode.
        if (inSelectionMode) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    @Override
    public void onResume2() {
        // Items are copied into a new list before being handed over; with no items, nothing is
        // moved.
        ArrayList<MediaItem> selectedItems = new ArrayList<>();
        selectedItems.addAll(adapter.getItems());
        if (!selectedItems.isEmpty()) {
            PhotoLockUtils.moveToMyAlbum(getActivity(), selectedItems, new AlbumAdListener(this));
        }
    }

    public void onSaveClicked() {
        // Moves the adapter's items into the private album; AlbumAdListener later calls
        // refreshTabState.
        PhotoLockUtils.moveToPrivateAlbum(getActivity(), adapter.getItems(), new AlbumAdListener(this));
    }

    /**
     * Called from AlbumAdListener when the ad view finishes; both flags are unused here. The
     * selection is finished, and selection mode is left if it is still active.
     */
    final void refreshTabState(boolean slideUp, boolean isTopAdLoaded) {
        finishSelection();

        if (inSelectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    public void markActive() {
        super.markActive();
        // Redraws on tab activation, since the mode may have changed while the tab was hidden.
        updateUI();
        TrackerEventLogger.log("tab_PrivateAlbum_clicked");
    }

    @Override
    public String getTitle() {
        return title;
    }


    @Override
    public void onResult(AlbumAdapter.AlbumItem item) {
    }

    @Override
    public void onHide() {
        super.onHide();
        // Resets the import flag so the uninstall alert can appear on later visits.
        importing = false;
    }

    /**
     * One-time alert that is marked as shown before it is displayed. It fills the screen width on
     * a transparent background, ignores outside taps and closes from its button.
     */
    private void showUninstallAlert() {
        CameraPreferences.markPrivateAlbumUninstallAlertShown();

        Dialog dialog = new Dialog(getActivity(), AppResources2.Styles.FullScreenWidthDialog);

        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View rootView = LayoutInflater.from(getActivity()).inflate(AppResources2.LayoutRes.private_uninstall_alert, null /* root */);

        ((TextView) rootView.findViewById(AppResources2.IdRes.private_album_uninstall_alert_content)).setText(getString(AppResources2.StringRes.private_album_uninstall_alert_content, getString(AppResources2.StringRes.camera_app_name)));
        ((TextView) rootView.findViewById(AppResources2.IdRes.private_album_uninstall_button)).setOnClickListener((View view) -> {
            dialog.dismiss();
        });
        dialog.addContentView(rootView, dialogParams);
        dialog.show();
    }
}
