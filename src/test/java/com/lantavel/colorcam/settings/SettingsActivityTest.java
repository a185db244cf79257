/*
 * Checks three parts of the camera settings screen through its PreferenceFragment, calling
 * preference listeners directly instead of tapping rows. The save-to choice must be stored and
 * shown as the summary. The default-camera switch must refuse the change and open the app's
 * chooser page when another camera answers the secure camera intent. The consent switch on the
 * More page must stay on until the confirm dialog's positive button is pressed. Each test starts
 * with the application set as BaseApplication's context and a SIM country of Germany.
 */
package com.lantavel.colorcam.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.MediaStore;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;

import com.priledor.style.picscollage.AlbumShortcutHelper;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.GdprManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * start-25..27: the camera settings list (save-to album, shutter sound, More), the default-camera
 * switch, and the More page's consent switch that asks before withdrawing consent.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.context = app;
        // A German SIM country puts every test in the GDPR case, which the More entry and the
        // consent page need.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
    }

    private PreferenceFragment start() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idling lets the fragment added during setup attach before it is looked up under the
        // content view.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference find(PreferenceFragment fragment, int keyRes) {
        return fragment.findPreference(app.getString(keyRes));
    }

    // job start-25
    @Test
    public void saveAlbumChoiceIsStored() {
        PreferenceFragment settings = start();
        ListPreference album = (ListPreference) find(settings, AppResources2.StringRes.setting_save_album_key);
        // The list starts at whatever AlbumShortcutHelper has stored.
        assertEquals(AlbumShortcutHelper.getSavePhotoTo(), album.getValue());
        String both = app.getString(com.belbera.zodiac.launcher.R.string.setting_save_album_to_beauty_and_camera);
        // Calling the listener directly runs the same storing path a user's pick would, without
        // opening the list dialog.
        album.getOnPreferenceChangeListener().onPreferenceChange(album, both);
        assertEquals(both, AlbumShortcutHelper.getSavePhotoTo());
        assertEquals(both, album.getSummary());
        // Only the GDPR user (here) gets the More entry; the debug/about categories are gone.
        assertNotNull(find(settings, AppResources2.StringRes.setting_key_more));
        assertNull(settings.findPreference("pref_category_debug"));
    }

    // job start-26
    @Test
    public void defaultCameraSwitchOpensTheChooser() {
        ComponentName other = new ComponentName("com.other.camera", "com.other.camera.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter cameraButton = new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
        cameraButton.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, cameraButton);
        // Two cameras answer the camera button (the other and this app's): the system asks.
        shadowOf(app.getPackageManager()).setShouldShowActivityChooser(true);
        PreferenceFragment settings = start();
        SwitchPreference camera = (SwitchPreference) find(settings, AppResources2.StringRes.setting_set_default_key);
        assertNotNull(camera);
        // Returning false leaves the switch unchanged; the listener starts the chooser page
        // instead, seen here through the application's record of started activities.
        assertFalse(camera.getOnPreferenceChangeListener().onPreferenceChange(camera, true));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lantavel.colorcam.defaultcamera.CameraChooseActivity", chooser.getComponent().getClassName());
    }

    // job start-27
    @Test
    public void moreWithdrawsConsentOnlyAfterConfirming() {
        GdprManager.setConsent(true);
        PreferenceFragment settings = start();
        Preference more = find(settings, AppResources2.StringRes.setting_key_more);
        more.getOnPreferenceClickListener().onPreferenceClick(more);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("More settings", ((SettingsActivity) settings.getActivity()).getSupportActionBar().getTitle().toString());
        PreferenceFragment morePage = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("more");
        // The More page is found by its fragment tag and its consent switch by key; setting
        // consent to true beforehand makes the switch start checked.
        SwitchPreference consent = (SwitchPreference) find(morePage, AppResources2.StringRes.gdpr_notification_key);
        assertTrue(consent.isChecked());

        // Returning false keeps the switch on, and the status stays ACCEPTED until the user
        // confirms.
        assertFalse(consent.getOnPreferenceChangeListener().onPreferenceChange(consent, false));
        assertEquals(GdprManager.ConsentStatus.ACCEPTED, GdprManager.getConsentStatus());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // button1 is the dialog's positive button; pressing it withdraws consent, and idling lets
        // the switch update before it is checked.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GdprManager.ConsentStatus.DECLINED, GdprManager.getConsentStatus());
        assertFalse(consent.isChecked());
    }
}
