/*
 * Shows an airplane-mode tile whose icon follows the airplane_mode_on setting. Taps never write
 * that setting; they only open the system airplane-mode screen. The constructor reads the state
 * once. While the view is attached, a receiver handed to ReceiverRegistry re-reads the state on
 * each airplane-mode broadcast and logs the new value to Analytics.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ReceiverRegistry;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.ActivityLauncher;

public class AirplaneModeSettingsItemView extends BaseSettingsItemView {
    private boolean airplaneModeOn;
    private AirplaneModeReceiver receiver;

    public AirplaneModeSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTitle(R.string.ajr);
        updateState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        receiver = new AirplaneModeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        ReceiverRegistry.register(getContext(), receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver is cleared after unregistering, so a repeated detach does not unregister it
        // a second time.
        if (receiver != null) {
            ReceiverRegistry.unregister(getContext(), receiver);
            receiver = null;
        }
    }

    private void updateState() {
        // The setting is read with a default of 0, so a missing value shows as off; only exactly 1
        // counts as on.
        airplaneModeOn = Settings.System.getInt(getContext().getContentResolver(), "airplane_mode_on", 0) == 1;
        setIcon(airplaneModeOn ? R.drawable.tr: R.drawable.ts);
    }

    public void onClick(View view) {
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "AirplaneMode"});
        ActivityLauncher.launch(getContext(), Settings.ACTION_AIRPLANE_MODE_SETTINGS, false);
    }

    class AirplaneModeReceiver implements BroadcastListener {
        private AirplaneModeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action, but this check keeps any other intent from
            // refreshing state or logging.
            if ("android.intent.action.AIRPLANE_MODE".equals(intent.getAction())) {
                updateState();
                // This runs after updateState, so the "On" or "Off" label matches the freshly read
                // setting.
                Analytics.track("Launcher_Action_AirPlaneMode", new String[]{airplaneModeOn ? "On" : "Off"});
            }
        }
    }

    public boolean onLongClick(View view) {
        ActivityLauncher.launch(getContext(), Settings.ACTION_AIRPLANE_MODE_SETTINGS, false);
        return true;
    }
}
