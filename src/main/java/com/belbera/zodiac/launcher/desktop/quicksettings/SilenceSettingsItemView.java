/*
 * Quick-settings toggle for silent ringing. The icon shows silenced for any ringer mode except
 * normal, and a click switches between normal and a quiet mode. The quiet mode is vibrate when
 * vibration is currently on and silent otherwise, so the toggle keeps the current vibration
 * choice. A ringer-mode broadcast receiver, registered while the view is attached, re-reads the
 * state after changes made elsewhere. A long click opens the system sound settings.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.ReceiverRegistry;

public class SilenceSettingsItemView extends BaseSettingsItemView {
    private AudioManager audioManager;
    private RingerModeReceiver receiver;
    private boolean silenced;

    public SilenceSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setTitle(R.string.ajy);
        // Runs in the constructor so the icon matches the ringer mode before the receiver is
        // registered.
        refreshState(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        receiver = new RingerModeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ReceiverRegistry.register(getContext(), receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (receiver != null) {
            ReceiverRegistry.unregister(getContext(), receiver);
            // Cleared after unregistering, so a repeated detach does nothing.
            receiver = null;
        }
    }

    /**
     * This function works based on the listener for broadcast signal AudioManager.RINGER_MODE_CHANGED_ACTION
     * @param userClick  This function will be called in two cases: 1. by the receiver function, 2. The user clicks the button.
     */
    private void refreshState(boolean userClick){
        boolean silencedOld = silenced;
        // Silent, vibrate and any unrecognised mode all count as silenced; only normal does not.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                silenced = false;
                break;
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_VIBRATE:
            default:
                silenced = true;
        }
        // With userClick set, the flag is inverted from its previous value rather than taken from
        // getRingerMode, so the icon flips even if the mode read here still shows the old state.
        if(userClick)
            silenced = !silencedOld;
        setIcon(silenced ? R.drawable.u8 : R.drawable.u9);
    }

    @Override
    public void onClick(View v) {
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "Silence"});
        // From normal mode with VIBRATE_WHEN_RINGING at 1, the ringer goes to vibrate; with 0, it
        // goes to silent. From silent or vibrate, it returns to normal.
        if (!silenced) {
            if(getVibrationStatus()) {
                PackageUtils.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }else {
                PackageUtils.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            PackageUtils.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        // Reads the mode back straight after the change. The receiver refreshes again when the
        // broadcast arrives.
        refreshState(false);
    }

    // This function is cloned from VibrationSettingsItemView class
    private boolean getVibrationStatus() {
        boolean isOn;
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isOn = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isOn = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
            default:
                // In normal mode, vibration follows VIBRATE_WHEN_RINGING. It is read with a
                // default of 0, so a missing setting counts as off.
                isOn = 1 == Settings.System
                        .getInt(getContext().getApplicationContext().getContentResolver(),
                                Settings.System.VIBRATE_WHEN_RINGING, 0);
                break;
        }
        return isOn;
    }

    @Override
    public boolean onLongClick(View v) {
        ActivityLauncher.launchAction(getContext(), Settings.ACTION_SOUND_SETTINGS, false);
        return true;
    }

    class RingerModeReceiver implements BroadcastListener {
        private RingerModeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored.
            if(AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
            refreshState(false);
        }
    }
}
