/*
 * Drives each quick-settings tile of a real SettingsFeatureActivity by clicking it and checking
 * the Robolectric-shadowed system state it changes. setUp builds the activity before each test,
 * after making sure the shared application context is set. The tile helper finds a tile of a given
 * class under the panel jx and fails the test if there is none. Each test presets a system value,
 * clicks, and asserts the new value. Radio, ringer and torch tiles are clicked twice to check they
 * switch back; the airplane and mobile data tiles are checked by the settings screen they start.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notification.SettingsFeatureActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EditPhotoActivityTest;
import com.priledor.style.picscollage.FlashlightManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

// job minusone-24, minusone-25
/** minusone-24 and minusone-25: each tile of the quick-settings panel switches its system setting when tapped. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingsItemViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Fills the static application context only when it is still null, and does so before the
        // activity is created.
        if (BaseApplication.getContext() == null) {
            BaseApplication.context = RuntimeEnvironment.getApplication();
        }
        // setup() runs the activity through create, start and resume, so the panel and its tiles
        // exist before any test looks them up.
        activity = Robolectric.buildActivity(SettingsFeatureActivity.class).setup().get();
    }

    /** The panel's tile of that kind. */
    private <T extends BaseSettingsItemView> T tile(Class<T> kind) {
        // EditPhotoActivityTest.find searches from the panel view jx for a view of the requested
        // class; a null result fails the assertNotNull below, with the class in the message.
        T tile = EditPhotoActivityTest.find(activity.findViewById(R.id.jx), kind);
        assertNotNull(kind + " is not in the panel", tile);
        return tile;
    }

    private String title(BaseSettingsItemView tile) {
        // A tile's title is the text of its child atx.
        return ((TextView) tile.findViewById(R.id.atx)).getText().toString();
    }

    private Intent nextActivity() {
        // Removes and returns the next Intent the application shadow recorded as started, so
        // successive calls see successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wifiAndBluetoothTilesSwitchTheRadios() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi forced off first, the title is checked against string ak0 in the off state,
        // and the two clicks go off to on to off.
        wifi.setWifiEnabled(false);
        WifiSettingsItemView wifiTile = tile(WifiSettingsItemView.class);
        assertEquals(activity.getString(R.string.ak0), title(wifiTile));
        wifiTile.performClick();
        assertTrue(wifi.isWifiEnabled());
        wifiTile.performClick();
        assertFalse(wifi.isWifiEnabled());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is forced off the same way, so its two clicks also go off to on to off.
        adapter.disable();
        BluetoothSettingsItemView btTile = tile(BluetoothSettingsItemView.class);
        btTile.performClick();
        assertTrue(adapter.isEnabled());
        btTile.performClick();
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void airplaneAndMobileDataTilesOpenSystemSettings() {
        tile(AirplaneModeSettingsItemView.class).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextActivity().getAction());
        tile(MobileDataSettingsItemView.class).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void rotationAndBrightnessTilesWriteTheirSettings() throws Exception {
        // Both settings start at 0, so one click on each tile is expected to write 1.
        Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 0);
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", 0);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A light sensor is registered with the shadow sensor manager before the auto-brightness
        // tile is clicked.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));

        tile(AutoRotateSettingsItemView.class).performClick();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation"));
        tile(AutoBrightnessSettingsItemView.class).performClick();
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), "screen_brightness_mode"));
        // The window's screenBrightness of -1 is
        // WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE: after auto brightness is switched
        // on, the window is expected to drop any manual brightness override.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void silenceAndVibrationTilesChangeTheRinger() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Normal ringer mode and vibrate-when-ringing 0 give the silence tile a normal, silent,
        // normal cycle and the vibration tile a 0 to 1 change.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0);

        SilenceSettingsItemView silence = tile(SilenceSettingsItemView.class);
        silence.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        silence.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        tile(VibrationSettingsItemView.class).performClick();
        // The default of 0 makes a missing setting read as off, so the assertion fails instead of
        // getInt throwing.
        assertEquals(1, Settings.System.getInt(activity.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0));
    }

    @Test
    public void flashlightTileTurnsTheTorchOnAndOff() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // A camera with FLASH_INFO_AVAILABLE set to true is registered under id 0, giving the
        // flashlight a camera with a flash.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);

        FlashlightSettingsItemView tile = tile(FlashlightSettingsItemView.class);
        tile.performClick();
        // The first click is checked both in the FlashlightManager singleton's own state and in
        // the torch mode the camera shadow recorded for camera 0; the second click checks only the
        // manager.
        assertTrue(FlashlightManager.getInstance().isOn());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tile.performClick();
        assertFalse(FlashlightManager.getInstance().isOn());
    }
}
