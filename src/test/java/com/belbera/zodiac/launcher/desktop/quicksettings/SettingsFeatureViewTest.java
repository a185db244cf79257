/*
 * Takes one launcher session through the settings feature. It adds the feature to page 0 and
 * clicks its view to enter SETTINGS_FEATURE. It then moves the panel's volume slider and changes
 * the volume from outside, clicks the launcher-settings button, and presses Back to return to
 * WORKSPACE. The main looper is idled after each click and after Back, so state changes finish
 * before they are asserted.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.settings.LauncherSettingsActivity;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

// job minusone-23, customize-14
/**
 * minusone-23: the settings feature on the desktop opens the quick-settings panel as a state of the
 * launcher; its volume slider sets the media volume, its launcher-settings button opens the
 * launcher settings (customize-14), and Back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeatureViewTest {

    @Test
    public void volumeSliderAndLauncherSettings() {
        BaseApplication.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        FeatureInfo settingsFeature = FeatureInfo.forName("settings");
        // The feature is added to page 0 of the model before its view is looked up, so
        // findFeatureView has a view to return.
        launcher.getModel().addFeatureToPage(launcher, settingsFeature, 0, null);
        launcher.findFeatureView(settingsFeature.featureType, -1, null).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(launcher.isInState(Launcher.State.SETTINGS_FEATURE));
        View panel = launcher.getDragLayer().findViewById(R.id.jx);
        assertEquals(View.VISIBLE, panel.getVisibility());

        AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar volume = panel.findViewById(R.id.amy);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 50, true);
        // A user change to 50 of 100 is expected to set the music stream to half its maximum,
        // truncated: for a maximum of 15 that is (int) 7.5 = 7.
        assertEquals((int) (0.5f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume keys turn it up fully: the slider follows.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // Setting the volume directly is followed by a change notice on the volume_music_speaker
        // settings URI and an idle; after that the slider is expected at 100, its full scale.
        launcher.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(100, volume.getProgress());

        // Earlier starts are cleared, so the next started activity read below comes from the
        // button click.
        shadowOf(launcher).clearNextStartedActivities();
        panel.findViewById(R.id.amq).performClick();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The extra launcher_settings_source is expected to be 1 for this entry point; a missing
        // extra would read as the default 0 and fail.
        assertEquals(1, settings.getIntExtra("launcher_settings_source", 0));

        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(launcher.isInState(Launcher.State.WORKSPACE));
    }
}
