/*
 * Hosts the manager's current normal guide when it cannot be shown as an overlay window. onCreate
 * takes the view from LauncherFloatWindowManager, detaches it from any old parent, adds it at full
 * size and shows it with the manager's callback, then registers for the dismiss event. Pausing
 * dismisses the guide through the manager, which sends that event and makes the activity finish.
 */
package com.belbera.zodiac.launcher.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseTipView;
import com.priledor.style.picscollage.BoostTipView;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.AssetConfig;

public class LauncherNormalGuideActivity extends ConditionalAttachRedrawView implements EventReceiver {

  /**
   * Event key that dismissNormalGuide sends on the activity path; onReceive finishes the activity
   * on it.
   */
  public static String dismissEventKey = "normal_guide_event_dismiss";
  /**
   * Set only for boost tips. It stays 0 otherwise, so the elapsed time checked in onBackPressed is
   * the whole clock value.
   */
  private long showStartTime = 0;
  private FrameLayout rootLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.k5);

    rootLayout = (FrameLayout) findViewById(R.id.jx);
    rootLayout.removeAllViews();

    final BaseTipView baseTipView = LauncherFloatWindowManager.getInstance().getCurrentNormalGuide();
    // If no guide is current, the activity finishes without showing anything.
    if (rootLayout == null || baseTipView == null) {
      Logger.info("FWM", "root == " + rootLayout + "    view == " + baseTipView);
      this.finish();
      return;
    }

    // A view can have only one parent, so it is removed from its old one before being added here.
    if (baseTipView.getParent() != null) {
      ViewParent parent = baseTipView.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(baseTipView);
      }
    }
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

    rootLayout.addView(baseTipView,lp);
    baseTipView.show(LauncherFloatWindowManager.getInstance().getViewCallback());
    EventBus.register(dismissEventKey, this);
    if(baseTipView instanceof BoostTipView) {
      showStartTime = System.currentTimeMillis();
      Logger.debug("BoostTip", "showTime = " + showStartTime);
    }
  }

  @Override
  public void onAttachedToWindow() {
    // Cleared before the superclass hook runs, so that hook reads false.
    redrawOnAttach = false;
    super.onAttachedToWindow();
    AppConfig.setupWindow(getWindow());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removing the views detaches the guide view so it can be added to another parent later.
    rootLayout.removeAllViews();
    EventBus.unregister(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    overridePendingTransition(0, R.anim.s);
    GuideManager.getInstance().reset();
    // dismissNormalGuide sees the activity flag and sends dismissEventKey, and onReceive then
    // finishes this activity.
    LauncherFloatWindowManager.getInstance().dismissNormalGuide();
  }

  @Override
  public void onReceive(String key, EventData data) {
    if (TextUtils.equals(key, dismissEventKey)) {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // Back is ignored until the configured number of seconds has passed since the boost tip
    // appeared. For example, a config value of 3 gives 3000 ms, so a press 2500 ms in is dropped.
    int showDelay = AssetConfig.getInt(0, new String[]{"Application", "ResultPage", "SixInOneNewDelayTime"})*1000;
    if(System.currentTimeMillis() - showStartTime> showDelay) {
      super.onBackPressed();
    }
  }
}
