/*
 * Runs the desktop settings screen. Its rows open icon settings, the grid dialog and the options
 * dialog, toggle the hotseat label switch, and sign the sync account in or out through FirebaseUI
 * and FirebaseAuth. onResume reloads the row summaries from stored prefs while suppressing the
 * switch listener, so restoring the switch state is not treated as a user change. Sign-in returns
 * through onActivityResult with request code 12. The nested IconPackSelection collects per-app
 * icon choices and applies them to the icon store in one batch.
 */
package com.belbera.zodiac.launcher.settings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.auth.AuthUI;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.settings.icon.IconSettingsActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.IconPackInfo;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.AppConstants;
import com.priledor.style.picscollage.BaseSettingsActivity;
import com.priledor.style.picscollage.DesktopGridDialog;
import com.priledor.style.picscollage.DesktopOptionsDialog;
import com.priledor.style.picscollage.SyncHelper;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.ToastUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity for the Settings-Desktop screen.
 */
public class DesktopSettingsActivity extends BaseSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Used by the nested IconPackSelection for its debug log.
     */
    private static final String LOG_TAG = DesktopSettingsActivity.class.getSimpleName();
    private SwitchCompat hotseatLabelSwitch;
    /**
     * True only while onResume writes stored values into the views, so onCheckedChanged skips
     * logging, saving and syncing.
     */
    private boolean suppressSwitchCallback;
    /**
     * Reflects the account state; it is set in onCreate, after sign-out, and after a successful
     * sign-in result.
     */
    private ImageView accountStatusIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.c5;
    }

    @Override
    public int getTitleResId() {
        return R.string.u1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.sb).setOnClickListener(this);
        findViewById(R.id.sc).setOnClickListener(this);
        findViewById(R.id.sf).setOnClickListener(this);

        findViewById(R.id.si).setOnClickListener(this);
        findViewById(R.id.sk).setOnClickListener(this);


        hotseatLabelSwitch = (SwitchCompat) findViewById(R.id.sj);
        hotseatLabelSwitch.setOnCheckedChangeListener(DesktopSettingsActivity.this);


        accountStatusIcon = (ImageView) findViewById(R.id.sl);
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Only the signed-in image is set here; when no user is signed in, the image from the
        // layout stays.
        if (firebaseUser != null) {
            accountStatusIcon.setImageResource(R.drawable.ic_firebase_user_signed_in);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        suppressSwitchCallback = true;
        // -1 has every bit set, so all three sections (1, 2 and 4) are refreshed.
        refreshSummaries(-1);
        suppressSwitchCallback = false;
    }

    /**
     * which is a bit mask: 1 refreshes the grid summary, 2 the icon pack label, and 4 the hotseat
     * switch. For example, 3 refreshes the grid and the icon pack but leaves the switch alone.
     */
    private void refreshSummaries(int which) {
        // desktop grid
        if ((which & 1) != 0) {
            // With no stored grid, the default "" leaves the summary blank.
            String gridSize = PrefsStore.getInstance(AppConstants.APP_CONTEXT).getString("desktop_grid", "");
            TextView gridSummary = (TextView) findViewById(R.id.se);
            gridSummary.setText(gridSize);
        }

        // icon pack
        if ((which & 2) != 0) {
            int iconPackChoice = PrefsStore.getInstance(AppConstants.APP_CONTEXT).getInt("icon_pack_choice", 0);
            TextView iconPackSummary = (TextView) findViewById(R.id.sh);
            String label = getIconPackLabel(iconPackChoice);
            iconPackSummary.setText(label);
        }

        // hotseat app label
        if ((which & 4) != 0) {
            // setChecked fires onCheckedChanged when the state changes, which is why the caller
            // raises suppressSwitchCallback first.
            hotseatLabelSwitch.setChecked(PageConfig.isHotseatLabelVisible());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb: {
                Analytics.logEvent("LauncherSettings_IconSetting_Clicked");
                startActivity(new Intent(this, IconSettingsActivity.class));
                break;
            }
            case R.id.sc: {
                Analytics.logEvent("LauncherSettings_DesktopGrid_Clicked");
                new DesktopGridDialog(this, hotseatLabelSwitch).show();
                break;
            }
            case R.id.sf: {
                new DesktopOptionsDialog(this).show();
                break;
            }
            case R.id.si: {
                // Clicking the row toggles the switch, so the change goes through onCheckedChanged
                // exactly as a direct tap would.
                hotseatLabelSwitch.performClick();
                break;
            }
            case R.id.sk: {
                // The current Firebase user decides whether this row starts sign-in or offers
                // sign-out.
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser == null) {
                    // Request code 12 must match the check in onActivityResult, or the sign-in
                    // result is ignored.
                    startActivityForResult(
                            AuthUI.getInstance()
                                    .l()
                                    .S(Collections.singletonList(
                                            new AuthUI.IdpConfig.yU().Y()))
                                    .S(),
                            12);
                    Analytics.logEventWithParams(
                            "SyncDesktopSettings_Icon_Click",
                            new String[] {"type", "loggedOut"});
                } else {
                    // Sign-out happens only if the positive button is pressed; cancel just
                    // dismisses the dialog.
                    new AlertDialog.Builder(this, R.style.ic)
                            .setTitle(R.string.db1)
                            .setPositiveButton(R.string.daz, (i, j) -> {
                                        FirebaseAuth.getInstance().signOut();
                                        i.dismiss();
                                        Analytics.logEvent("SyncDesktopSettings_LogOut");
                                        // The icon is switched to signed-out only after signOut
                                        // has been called.
                                        accountStatusIcon.setImageResource(R.drawable.ic_firebase_user_signed_out);
                                        ToastUtils.showToast(R.string.db0);
                                    }
                            ).setNegativeButton(android.R.string.cancel, (i, j) -> i.dismiss())
                            .show();
                    // These events log that the pop-up was shown, separately from the log-out
                    // event fired on confirmation.
                    Analytics.logEvent("SyncDesktopSettings_LogOut_PopUp_Show");
                    Analytics.logEventWithParams(
                            "SyncDesktopSettings_Icon_Click",
                            new String[] {"type", "loggedIn"});
                }

                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes made while suppressSwitchCallback is true come from onResume restoring state, so
        // they are not saved or synced.
        if (buttonView == hotseatLabelSwitch && !suppressSwitchCallback) {
            Analytics.logEventWithParams("LauncherSettings_HotseatLabel_Clicked", new String[]{"type", isChecked ? "Visible" : "Invisible"});
            // The new value is stored first, then listeners are notified, then it is synced, so
            // listeners read the updated value.
            PageConfig.setHotseatLabelVisible(isChecked);
            EventBus.post("hotseat_app_label_visibility_changed");
            SyncHelper.syncHotseatLabel(isChecked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            // Any other result code, including cancelling the sign-in screen, shows the failure
            // toast and leaves the icon unchanged.
            if (resultCode == RESULT_OK) {
                SyncHelper.onSignedIn();
                accountStatusIcon.setImageResource(R.drawable.ic_firebase_user_signed_in);
                ToastUtils.showToast(R.string.db2);
            } else {
                ToastUtils.showToast(R.string.day);
            }
        }
    }

    /**
     * Choices 0 and 1 map to fixed strings, and 2 to the label of the current icon pack; any other
     * value returns an empty string.
     */
    private String getIconPackLabel(int iconPackChoice) {
        String iconpackLabel = "";
        switch (iconPackChoice) {
            case 0: {
                iconpackLabel = getString(R.string.a1m);
                break;
            }
            case 1: {
                iconpackLabel = getString(R.string.a1n);
                break;
            }
            case 2: {
                iconpackLabel = ThemeManager.getInstance().getIconPackInfo().label;
                break;
            }
        }
        return iconpackLabel;
    }

    /**
     * Buffers which components should use launcher icons and which should use system icons, then
     * applies both sets at once through apply().
     */
    public static class IconPackSelection {
        private Set<ComponentName> enabledComponents = new HashSet<>();
        private Set<ComponentName> disabledComponents = new HashSet<>();
        private IconPackInfo callback;

        public IconPackSelection(IconPackInfo callback) {
            this.callback = callback;
        }

        void clear() {
            enabledComponents.clear();
            disabledComponents.clear();
        }

        /**
         * Each call puts the component in one set and removes it from the other, so the last
         * choice wins. For example, true and then false leaves it only in disabledComponents.
         * Every call logs an analytics event, even when it repeats an earlier choice.
         */
        public void recordIconSelection(ComponentName cn, boolean iconLauncherSelected) {
            String text = cn.flattenToShortString();
            String action;
            action = iconLauncherSelected ? "LauncherSettings_IconPack_LauncherIcon_Clicked" : "LauncherSettings_IconPack_SystemIcon_Clicked";
            Analytics.logEventWithParams(action, new String[]{"name", text});

            if(iconLauncherSelected) {
                enabledComponents.add(cn);
                disabledComponents.remove(cn);
            } else {
                disabledComponents.add(cn);
                enabledComponents.remove(cn);
            }
        }

        public void apply() {
            // Nothing was chosen since the last apply, so the icon store is not called.
            if(enabledComponents.isEmpty() && disabledComponents.isEmpty()) {
                return;
            }
            Logger.logDebug(LOG_TAG, "Apply icon pack settings, enabled: " + enabledComponents + ", disabled: " + disabledComponents);
            // Copies are passed so that the clear() below does not empty the sets the icon store
            // received.
            ThemeManager.getInstance().getIconStore().applyIconPackSelection(
                    new HashSet<>(enabledComponents),
                    new HashSet<>(disabledComponents),
                    callback
            );
            // Clearing starts a fresh batch, so choices that were already applied are not sent
            // again.
            clear();
        }
    }
}
