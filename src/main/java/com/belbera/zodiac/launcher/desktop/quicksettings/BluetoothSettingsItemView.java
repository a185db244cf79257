/*
 * Shows and toggles the default Bluetooth adapter. The state is read from the adapter in the
 * constructor and after each tap. While the view is attached, it is also read on each adapter
 * state-change broadcast delivered through ReceiverRegistry. A long press opens the system
 * Bluetooth settings screen instead of toggling.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ReceiverRegistry;
import com.priledor.style.picscollage.BroadcastListener;
import com.priledor.style.picscollage.ActivityLauncher;

public class BluetoothSettingsItemView extends BaseSettingsItemView {
    private BluetoothAdapter adapter;
    private boolean enabled;
    private BluetoothStateReceiver stateReceiver;

    public BluetoothSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        setTitle(R.string.ajt);
        updateState();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.stateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ReceiverRegistry.register(getContext(), this.stateReceiver, intentFilter);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.stateReceiver != null) {
            ReceiverRegistry.unregister(getContext(), this.stateReceiver);
            this.stateReceiver = null;
        }
    }

    public void updateState() {
        // 12 and 11 are BluetoothAdapter.STATE_ON and STATE_TURNING_ON, so a radio that is still
        // starting already shows as on. The -1 returned when there is no adapter matches neither,
        // so it shows as off.
        this.enabled = getBluetoothState() == 12 || getBluetoothState() == 11;
        setIcon(this.enabled ? R.drawable.tx : R.drawable.ty);
    }

    public void onClick(View view) {
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "Bluetooth"});
        // The new state is the opposite of the cached flag. The updateState call right after
        // re-reads the adapter, and the state-change receiver refreshes the icon again as the
        // adapter moves through its states.
        setBluetoothStatus(!this.enabled);
        updateState();
    }

    private int getBluetoothState() {
        // With no default adapter this returns -1.
        if (this.adapter != null) {
            return this.adapter.getState();
        }
        return -1;
    }

    private void setBluetoothStatus(boolean enabled) {
        // With no adapter, a tap changes nothing.
        if (this.adapter != null) {
            if (enabled) {
                this.adapter.enable();
                return;
            }
            this.adapter.disable();
        }
    }

    public boolean onLongClick(View v) {
        ActivityLauncher.launch(getContext(), "android.settings.BLUETOOTH_SETTINGS", false);
        return true;
    }

    class BluetoothStateReceiver implements BroadcastListener {
        private BluetoothStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                updateState();
            }
        }
    }
}
