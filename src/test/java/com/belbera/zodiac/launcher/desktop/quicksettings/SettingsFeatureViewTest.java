package com.belbera.zodiac.launcher.desktop.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.settings.LauncherSettingsActivity;
import com.priledor.style.picscollage.AppContext2;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// job minusone-23
/**
 * minusone-23: in the quick-settings panel the volume slider sets the media volume, and the
 * launcher-settings button opens the launcher settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeatureViewTest {

    @Test
    public void volumeSliderAndLauncherSettings() {
        AppContext2.context = RuntimeEnvironment.getApplication();
        Launcher launcher = LauncherTestSupport.launcher().setup().get();
        SettingsFeatureView panel = (SettingsFeatureView) LayoutInflater.from(launcher)
                .inflate(R.layout.kg, (ViewGroup) launcher.getContainer(), false);

        AudioManager audio = (AudioManager) launcher.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar volume = panel.findViewById(R.id.amy);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 50, true);
        assertEquals((int) (0.5f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(launcher).clearNextStartedActivities();
        panel.findViewById(R.id.amq).performClick();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LauncherSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("launcher_settings_source", 0));
    }
}
