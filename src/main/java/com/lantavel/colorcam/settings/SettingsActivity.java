/*
 * Hosts the app's settings screen. onCreate places a SettingsFragment over the content view. That
 * fragment inflates the preference XML, attaches listeners that write changes to the helper
 * stores, and removes entries that do not apply on this device or in this consent mode. When GDPR
 * is enabled, its "More" entry pushes a MoreSettingsFragment onto the back stack; that fragment
 * swaps the action bar title on create and restores it on destroy. The activity reports its
 * lifecycle steps to AppLockConfig, passing a flag that records whether the latest exit came
 * through a back press, and it forwards permission results to the permission helpers.
 */
package com.lantavel.colorcam.settings;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.AlbumShortcutHelper;
import com.priledor.style.picscollage.ChoiceAlertDialog;
import com.priledor.style.picscollage.AppLockConfig;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.CameraController;
import com.priledor.style.picscollage.CameraPreferences;
import com.priledor.style.picscollage.DebugHelper;
import com.priledor.style.picscollage.DelegatingPreferenceActivity;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.GdprManager;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.PermissionStats;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.SetDefaultCameraUtils;
import com.priledor.style.picscollage.ShutterSoundPrefs;
import com.priledor.style.picscollage.StoragePermissionHandler;

import java.util.List;

@SuppressWarnings("deprecation")
public final class SettingsActivity extends DelegatingPreferenceActivity {

    /**
     * Reset to false on the first key-down of the back key and set to true after onBackPressed,
     * then handed to AppLockConfig.activityStopped.
     */
    protected boolean backPressed = false;


    private static boolean isLargeScreen(Context context) {
        // Masks out the screen-size bits and compares them with XLARGE, so only extra-large
        // screens count; a LARGE screen returns false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static boolean isGdprUnavailable() {
        return !GdprManager.isGdprEnabled();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getResources().getString(AppResources2.StringRes.setting_fragment_title));
        // Commits a new fragment on every onCreate, including after the activity has been
        // recreated.
        getFragmentManager().beginTransaction().replace(
                android.R.id.content, new SettingsFragment())
                .commit();
        AppLockConfig.activityCreated(this);
    }

    /**
     * Also called by MoreSettingsFragment to switch titles; when there is no support action bar it
     * does nothing.
     */
    private void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {

    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only the plain PreferenceFragment class name and SettingsFragment's name pass this
        // check.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || SettingsFragment.class.getName().equals(fragmentName);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission in the result is checked through PermissionHelper; only a granted
        // GET_ACCOUNTS is logged, with code 4 and the "settings" source.
        for (final String permission : permissions) {
            PermissionHelper.checkPermission(this, permission, new PermissionHelper.PermissionStatusCallback() {
                @Override
                public void onGranted() {
                    if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
                        PermissionStats.logAccept(4, "settings");
                    }
                }

                @Override
                public void onDenied() {

                }

                @Override
                public void onRationaleNeeded() {

                }
            });
        }
        // Storage results are handed to StoragePermissionHandler with the raw request code and
        // grant results, after the per-permission checks.
        StoragePermissionHandler.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("EmptyMethod")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshes the album list first, then logs the acceptance with code 2 and records a debug
     * event.
     */
    public void onStorageGranted() {
        AlbumManager.getInstance().refresh();
        PermissionStats.logAccept(2, "settings");
        DebugHelper.logDebug("permission_storage_allow");
    }


    public void onStorageDenied() {
        //Todo 存储权限拒绝后的处理
    }

    public void showStoragePermanentlyDenied() {
        // Both dialog callbacks are empty, so the helper's own dialog handling decides what each
        // button does.
        PermissionHelper.showGoToSettingsDialog(this,
                AppResources2.StringRes.permission_storage_neverask_title,
                AppResources2.StringRes.permission_storage_neverask_msg,
                new PermissionHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {
                    }
                }, 5);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so it sets backPressed just as the hardware
            // back key does.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLockConfig.activityDestroyed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLockConfig.activityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLockConfig.activityStopped(this, backPressed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the reset to the initial press, not to auto-repeats.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backPressed = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed, but still before onStop runs, so activityStopped sees
        // true.
        backPressed = true;
    }


    @SuppressWarnings("unused")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Kept as a field so that onResume can either remove this switch or reset it.
         */
        private SwitchPreference defaultPreference;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(AppResources2.XmlRes.preference_settings);
            setHasOptionsMenu(true);

            // The helpers run after the XML has been inflated, because each one looks up
            // preferences by key.
            setupPolicyLinks();
            setupSaveAlbumPreference();
            SwitchPreference shutterSoundPreference = (SwitchPreference) findPreference(getResources().getString(AppResources2.StringRes.setting_shutter_sound_key));
            // Only forces the switch on. When the sound is disabled, the switch keeps whatever
            // state the preference store already holds.
            shutterSoundPreference.setDefaultValue(true);
            if (!ShutterSoundPrefs.isShutterSoundDisabled()) {
                shutterSoundPreference.setChecked(true);
            }
            // hide the setting when the shutter sound can't be disabled
            if (CameraController.canDisableShutterSound()) {
                shutterSoundPreference.setOnPreferenceChangeListener((preference, o) -> {
                    // Flips the stored flag instead of reading the new value o, so it relies on
                    // the switch and the stored flag staying in step; returning true lets the
                    // switch update.
                    ShutterSoundPrefs.setShutterSoundDisabled(!ShutterSoundPrefs.isShutterSoundDisabled());
                    return true;
                });
            } else {
                PreferenceGroup cameraCategory = (PreferenceGroup) findPreference(getResources().getString(AppResources2.StringRes.setting_camera_key));
                cameraCategory.removePreference(shutterSoundPreference);
            }

            // preview quality
            SwitchPreference previewQualityPreference = (SwitchPreference) findPreference(getResources().getString(AppResources2.StringRes.setting_camera_preview_quality_key));
            // The default applies only when no value is stored yet; it is checked when the preview
            // quality is 1.
            previewQualityPreference.setDefaultValue(CameraPreferences.getPreviewQuality() == 1);
            previewQualityPreference.setOnPreferenceChangeListener((preference, o) -> {

                // Maps the switch state to quality 1 when on and 0 when off.
                if ((Boolean) o) {
                    CameraPreferences.setPreviewQuality(1);
                } else {
                    CameraPreferences.setPreviewQuality(0);
                }
                return true;
            });

            setupMorePreference();

            defaultPreference = (SwitchPreference) getPreferenceScreen().findPreference(
                    getResources().getString(AppResources2.StringRes.setting_set_default_key));
            // Turning the switch on logs the action, opens the camera chooser and returns false,
            // so the switch stays off until onResume re-evaluates it. Turning it off is accepted
            // as is.
            defaultPreference.setOnPreferenceChangeListener((preference, o) -> {
                boolean isChecked = (boolean) o;
                if (isChecked) {
                    TrackerEventLogger.log("settings_set_default_switch_on");
                    SetDefaultCameraUtils.openCameraChooser();
                } else {
                    return true;
                }
                return false;
            });


            // Removes the debug, follow-us and about categories from the root screen after the
            // other preferences have been wired.
            final PreferenceScreen screen = (PreferenceScreen) findPreference("pref_screen");
            {
                PreferenceCategory debugCategoryOld = (PreferenceCategory) findPreference("pref_category_debug");
                screen.removePreference(debugCategoryOld);
            }
            {
                PreferenceCategory followUsCategory = (PreferenceCategory) findPreference(getString(AppResources2.StringRes.setting_follow_us_category_key));
                screen.removePreference(followUsCategory);
            }
            {
                PreferenceCategory setting_about_key = (PreferenceCategory) findPreference(getString(AppResources2.StringRes.setting_about_key));
                screen.removePreference(setting_about_key);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so returning from the camera chooser refreshes the
            // default-camera switch.
            updateDefaultPreference();
        }

        private void updateDefaultPreference() {
            PreferenceCategory cameraCategory = (PreferenceCategory) getPreferenceScreen().findPreference(getResources().getString(AppResources2.StringRes.setting_camera_key));
            // The switch is removed when prompting is disabled or this app is already the default
            // camera; otherwise it is reset to unchecked.
            if (!SetDefaultCameraUtils.isPromptEnabled() || SetDefaultCameraUtils.isDefaultCamera()) {
                if (cameraCategory != null) {
                    cameraCategory.removePreference(defaultPreference);
                }
            } else {
                defaultPreference.setChecked(false);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onOptionsItemSelected(MenuItem item) {
            final int id = item.getItemId();
            switch (id) {
                case android.R.id.home: {
                    // Within this fragment, the up arrow finishes the activity directly.
                    this.getActivity().finish();
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }

        private void setupMorePreference() {
            Preference findPreference = findPreference(getResources().getString(AppResources2.StringRes.setting_key_more));
            // Without GDPR the "More" entry is removed from the camera category. Otherwise a click
            // replaces the content with MoreSettingsFragment, tagged "more" and added to the back
            // stack, so back returns to this list.
            if (isGdprUnavailable()) {
                PreferenceCategory cameraCategory = (PreferenceCategory) findPreference(getString(AppResources2.StringRes.setting_camera_key));
                cameraCategory.removePreference(findPreference);
            } else {
                findPreference.setOnPreferenceClickListener(preference -> {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(android.R.id.content, new MoreSettingsFragment(), "more");
                    transaction.addToBackStack(null).commit();
                    return true;
                });
            }
        }

        private void setupPolicyLinks() {

            findPreference(getResources().getString(AppResources2.StringRes.setting_privacy_policy_key)).setOnPreferenceClickListener(preference -> {
                // Picks the policy page by GDPR state and builds the URL from path segments
                // through AssetConfig.buildUrl. Any exception from parsing or starting the viewer
                // is printed, and the click still counts as handled.
                String policy = GdprManager.isGdprEnabled() ? "GdprPrivacyPolicy" : "PrivacyPolicy";
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AssetConfig.buildUrl("", new String[]{"Application", "Policy", policy})));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            });

            findPreference(getResources().getString(AppResources2.StringRes.setting_terms_of_sevice_key)).setOnPreferenceClickListener(preference -> {
                try {
                    // Same pattern as the privacy link, with a fixed "TermsOfService" segment.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AssetConfig.buildUrl("", new String[]{"Application", "Policy", "TermsOfService"})));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            });
        }

        private void setupSaveAlbumPreference() {
            PreferenceCategory photoCategory = (PreferenceCategory) findPreference(getResources().getString(AppResources2.StringRes.setting_photo_key));
            final ListPreference listPreference = (ListPreference) findPreference(getResources().getString(AppResources2.StringRes.setting_save_album_key));
            // Both the summary and the selected value come from the stored save-album setting.
            listPreference.setSummary(AlbumShortcutHelper.getSavePhotoTo());
            listPreference.setValue(AlbumShortcutHelper.getSavePhotoTo());

            listPreference.setOnPreferenceClickListener(preference -> {
                // Resyncs the value before the list dialog opens; returning false lets the default
                // click handling go on and show the dialog.
                listPreference.setValue(AlbumShortcutHelper.getSavePhotoTo());
                return false;
            });

            // Updates the summary and value itself, stores the choice through AlbumShortcutHelper
            // and logs it; returning false stops the framework from applying newValue a second
            // time.
            listPreference.setOnPreferenceChangeListener((preference, newValue) -> {
                listPreference.setSummary((String) newValue);
                listPreference.setValue((String) newValue);
                AlbumShortcutHelper.setSavePhotoTo((String) newValue);
                TrackerEventLogger.log("settings_save_album_clicked",
                        "album", (String) newValue);
                return false;
            });
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class MoreSettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflates the more-settings XML and switches the action bar title; onDestroy restores
            // the main title. Both steps cast the host to SettingsActivity.
            addPreferencesFromResource(AppResources2.XmlRes.pref_settings_more);
            setHasOptionsMenu(true);
            setupGdprPreference();

            ((SettingsActivity) getActivity()).setActionBarTitle(getString(AppResources2.StringRes.setting_item_more_settings));
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            ((SettingsActivity) getActivity()).setActionBarTitle(getResources().getString(AppResources2.StringRes.setting_fragment_title));
        }


        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public boolean onOptionsItemSelected(MenuItem item) {
            final int id = item.getItemId();
            switch (id) {

                case android.R.id.home: {
                    // Goes through the activity's onBackPressed, which pops this fragment off the
                    // back stack and sets backPressed.
                    getActivity().onBackPressed();
                    return true;
                }
            }
            return super.onOptionsItemSelected(item);
        }

        private void setupGdprPreference() {
            final SwitchPreference pref = (SwitchPreference) findPreference(
                    getResources().getString(AppResources2.StringRes.gdpr_notification_key));
            // Without GDPR the consent switch is removed; otherwise it starts checked only when
            // the consent status is ACCEPTED.
            if (!GdprManager.isGdprEnabled()) {
                getPreferenceScreen().removePreference(pref);
            } else {
                pref.setChecked(GdprManager.getConsentStatus() == GdprManager.ConsentStatus.ACCEPTED);
                pref.setOnPreferenceChangeListener((preference, o) -> {
                    boolean isChecked = (boolean) o;
                    // Turning the switch on grants consent at once. Turning it off returns false,
                    // so the switch stays on while a dialog asks to confirm. Only the turn-off
                    // button withdraws consent and unchecks the switch by hand; the keep button
                    // closes the dialog and changes nothing.
                    if (isChecked) {
                        GdprManager.setConsent(true);
                        return true;
                    } else {
                        TrackerEventLogger.log("settings_GDPR_close");
                        (new ChoiceAlertDialog.AlertBuilder(getActivity()))
                                .setTitle(AppResources2.StringRes.gdpr_notification_title)
                                .setMessage(AppResources2.StringRes.gdpr_alert_msg)
                                .setPositiveButton(AppResources2.StringRes.gdpr_turn_off, (dialog, which) -> {
                                    TrackerEventLogger.log("settings_GDPR_turn_off");
                                    GdprManager.setConsent(false);
                                    pref.setChecked(false);
                                })
                                .setNegativeButton(AppResources2.StringRes.gdpr_keep, null)
                                .show();
                    }
                    return false;
                });
            }
        }


    }
}
