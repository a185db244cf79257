package com.belbera.zodiac.launcher.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.priledor.style.picscollage.BaseFloatView;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.Logger;

/**
 * Hosts the manager's current permission guide when no overlay can be drawn (see
 * LauncherFloatWindowManager.showPermissionGuide): a transparent screen over the settings page the
 * guide explains, the guide placed where its window would have been. A touch, leaving the screen
 * or the manager's dismiss event closes it.
 */
public class PermissionGuideActivity extends Activity implements EventReceiver {

  public static String dismissEventKey = "permission_guide_event_dismiss";
  private FrameLayout rootLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    rootLayout = new FrameLayout(this);
    setContentView(rootLayout);

    BaseFloatView guide = LauncherFloatWindowManager.getInstance().getCurrentPermissionGuide();
    if (guide == null) {
      Logger.info("FWM", "PermissionGuideActivity: no guide");
      finish();
      return;
    }
    if (guide.getParent() instanceof ViewGroup) {
      ((ViewGroup) guide.getParent()).removeView(guide);
    }
    int width = ViewGroup.LayoutParams.MATCH_PARENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;
    int gravity = Gravity.CENTER;
    if (guide.getLayoutParams() instanceof WindowManager.LayoutParams) {
      WindowManager.LayoutParams params = (WindowManager.LayoutParams) guide.getLayoutParams();
      width = params.width;
      height = params.height;
      gravity = params.gravity;
    }
    rootLayout.addView(guide, new FrameLayout.LayoutParams(width, height, gravity));
    guide.show(LauncherFloatWindowManager.getInstance().getViewCallback());
    EventBus.register(dismissEventKey, this);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
      finish();
    }
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    overridePendingTransition(0, 0);
    if (!isFinishing()) {
      LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    rootLayout.removeAllViews();
    EventBus.unregister(this);
  }

  @Override
  public void onReceive(String key, EventData data) {
    if (TextUtils.equals(key, dismissEventKey)) {
      finish();
    }
  }
}
