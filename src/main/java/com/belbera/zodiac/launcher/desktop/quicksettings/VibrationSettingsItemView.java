/*
 * Quick-settings toggle for vibration. The icon shows whether the phone would vibrate: on in
 * vibrate mode, off in silent mode, and in normal mode whatever VIBRATE_WHEN_RINGING says. In
 * normal mode a click writes that setting, which needs write-settings permission, and also sets
 * the ringer vibrate setting. In other modes it switches the ringer between silent and vibrate
 * instead. The icon is refreshed only when the click changed something, and a long click opens the
 * system sound settings.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.PackageUtils;

public class VibrationSettingsItemView extends BaseSettingsItemView
{
  private boolean vibrateEnabled;
  private AudioManager audioManager;

  public VibrationSettingsItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    setTitle(R.string.ajz);
    refreshState();
  }

  private void refreshState()
  {
    vibrateEnabled = getVibrationStatus();
    setIcon(vibrateEnabled ? R.drawable.uc : R.drawable.ud);
  }

  @Override
  public void onClick(View v)
  {
    Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "Vibration"});

    // Becomes true only when something changed: permission was granted in normal mode, or the
    // ringer mode was switched.
    boolean needsRefreshStats = false;

    if (vibrateEnabled)
    {
      if(!getSilenceStatus()) {
        needsRefreshStats = checkWriteSettingsPermission();
        if (needsRefreshStats)
          putSetting(Settings.System.VIBRATE_WHEN_RINGING, 0);
        // Runs whether or not permission was granted, but the icon is refreshed only when it was.
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
      } else {
        // With vibration on and a non-normal ringer, the mode can only be vibrate, because silent
        // reads as off; so this moves the ringer to silent.
        PackageUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        needsRefreshStats = true;
      }
    } else
    {
      // A 60 ms buzz gives feedback as vibration is turned on.
      Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null)
        vibrator.vibrate(60);
      if(!getSilenceStatus()) {
        needsRefreshStats = checkWriteSettingsPermission();
        if (needsRefreshStats)
          putSetting(Settings.System.VIBRATE_WHEN_RINGING, 1);
        audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
      } else {
        // Here the ringer is silent or another non-normal mode, and it moves to vibrate.
        PackageUtils.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        needsRefreshStats = true;
      }
    }

    if(needsRefreshStats) {
      refreshState();
    }
  }

  private boolean getVibrationStatus()
  {
    boolean isOn;
    switch (audioManager.getRingerMode())
    {
      case AudioManager.RINGER_MODE_SILENT:
        isOn = false;
        break;
      case AudioManager.RINGER_MODE_VIBRATE:
        isOn = true;
        break;
      case AudioManager.RINGER_MODE_NORMAL:
      default:
        isOn = 1 == Settings.System
            .getInt(getContext().getApplicationContext().getContentResolver(),
                Settings.System.VIBRATE_WHEN_RINGING, 0);
        break;
    }

    return isOn;
  }

  /**
   * Uses the same split as the silence toggle: only normal mode counts as not silenced.
   */
  private boolean getSilenceStatus() {
    switch (audioManager.getRingerMode()) {
      case AudioManager.RINGER_MODE_NORMAL:
        return false;
      case AudioManager.RINGER_MODE_SILENT:
      case AudioManager.RINGER_MODE_VIBRATE:
      default:
        return true;
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  private boolean checkWriteSettingsPermission()
  {
    // Below API 23 this returns true. From API 23 on, a missing permission opens the
    // manage-write-settings screen and returns false, which leaves the icon unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System
        .canWrite(getContext()))
    {
      ActivityLauncher.launchAction(getContext(), Settings.ACTION_MANAGE_WRITE_SETTINGS, true);
      return false;
    }

    return true;
  }

  private void putSetting(String setting, int value)
  {
    ContentResolver cr = getContext().getContentResolver();
    try
    {
      // A SecurityException is logged and swallowed.
      Settings.System.putInt(cr, setting, value);
    } catch (SecurityException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onLongClick(View v)
  {
    ActivityLauncher.launchAction(getContext(), Settings.ACTION_SOUND_SETTINGS, false);
    return true;
  }
}
