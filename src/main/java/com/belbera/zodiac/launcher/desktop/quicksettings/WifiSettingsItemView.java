/*
 * Quick-settings Wi-Fi toggle. A click flips the WifiController's enabled state, and the icon and
 * title change only through the controller's listener callbacks. The view is registered as that
 * listener from attach until detach. Wi-Fi off and connecting each have their own icon, a
 * connection shows its SSID or a fallback title, and signal levels 0 to 3 pick one of four icons.
 * A long click opens the system Wi-Fi settings.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.WifiController;

public class WifiSettingsItemView extends BaseSettingsItemView
    implements WifiController.Listener
{
  private WifiController wifiController;

  public WifiSettingsItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);

    wifiController = new WifiController(context);
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();

    wifiController.register(this);
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();

    wifiController.unregister();
  }

  @Override
  public void onClick(View v)
  {
    Analytics.track("QuickSettings_Toggle_Clicked", new String[]{"type", "WiFi"});

    // The new state is the inverse of the controller's current one. The icon is not set here but
    // waits for a callback.
    boolean isEnabled = !wifiController.isEnabled();
    wifiController.setEnabled(isEnabled);
  }

  @Override
  public void onWifiOff()
  {
    setIcon(R.drawable.uk);
    setTitle(R.string.ak0);
  }

  @Override
  public void onSsidChanged(String ssid)
  {
    setIcon(R.drawable.uj);

    // An empty SSID, or one containing "unknown", shows a fixed title instead of the name.
    if(TextUtils.isEmpty(ssid) || ssid.contains("unknown")) {
      setTitle(R.string.a_j);
    } else {
      setTitle(ssid);
    }
  }

  @Override
  public void onWifiConnecting()
  {
    setIcon(R.drawable.ul);
    setTitle(R.string.ak0);
  }

  @Override
  public void onSignalLevelChanged(int level)
  {
    switch (level)
    {
      case 0:
        setIcon(R.drawable.ug);
        break;
      case 1:
        setIcon(R.drawable.uh);
        break;
      case 2:
        setIcon(R.drawable.ui);
        break;
      case 3:
        setIcon(R.drawable.uj);
        break;
      // Levels outside 0 to 3 keep the current icon, but the title is reset either way.
      default:
        // Nothing to do.
    }

    setTitle(R.string.ak0);
  }

  @Override
  public boolean onLongClick(View v)
  {
    ActivityLauncher.launchAction(getContext(), Settings.ACTION_WIFI_SETTINGS, false);
    return true;
  }
}
