/*
 * Shows the mobile-data state and asks PackageUtils to toggle it on tap. When that call returns
 * false, it opens the system mobile-network screen instead. While the view is attached, it listens
 * for the "notification.mobile.data.change" EventBus event, then re-reads the state and logs it.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.ActivityLauncher;

public class MobileDataSettingsItemView extends BaseSettingsItemView implements EventReceiver {
    private boolean mobileDataOn;

    public MobileDataSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTitle(R.string.ajv);
        updateState();
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register("notification.mobile.data.change", this);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    private void updateState() {
        this.mobileDataOn = PackageUtils.isMobileDataEnabled(getContext());
        setIcon(this.mobileDataOn ? R.drawable.u5 : R.drawable.u6);
    }

    public void onClick(View view) {
        boolean activating = !this.mobileDataOn;
        Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "MobileData"});
        // The icon is not refreshed here. It changes only when the EventBus event arrives and
        // onReceive re-reads the state.
        if (!PackageUtils.setMobileDataEnabled(getContext(), activating)) {
            ActivityLauncher.launchMobileNetworkSettings(getContext());
        }
    }

    @Override
    public void onReceive(String event, EventData eventData) {
        // The event name and data are not inspected; any delivery triggers a fresh read.
        updateState();
        Analytics.track("Launcher_Action_MobileNetwork", new String[]{this.mobileDataOn ? "On" : "Off"});
    }

    public boolean onLongClick(View v) {
        ActivityLauncher.launchMobileNetworkSettings(getContext());
        return true;
    }
}
