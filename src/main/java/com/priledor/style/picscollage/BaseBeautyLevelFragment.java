/*
 * Base for the beauty-level panel. The static factory packs the initial eye, face, skin and whiten
 * levels, plus tip and background flags, into arguments. onCreate unpacks them into levels, and
 * level changes are forwarded to a parent fragment that implements BeautyLevelListener. When
 * show_tip is set, a guide dialog is shown above the view after layout and is dismissed on tap,
 * after three seconds, or when the view is destroyed. handler and tipDialog are shared by showTip
 * and onDestroyView so that teardown can cancel the pending timeout.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;

public class BaseBeautyLevelFragment extends AnimatedFragment implements BeautyLevelListener {

  /**
   * Holds all four levels in the order skin, whiten, eye, face when PrefetchState is initialized,
   * otherwise only the skin level.
   */
  protected int[] levels;
  protected BeautyLevelListener listener;
  private Handler handler = new Handler();
  private GuideDialog tipDialog;

  public static BaseBeautyLevelFragment newInstance(int eyeLevel, int faceLevel, int skinLevel, int smoothLevel, boolean showTip, boolean backgroundMode) {
    // Builds the concrete BeautyLevelFragment subclass; smoothLevel is stored under the whiten key
    // and read back in onCreate as whitenLevel.
    BeautyLevelFragment fragment = new BeautyLevelFragment();
    Bundle b = new Bundle();
    b.putInt("eye_enlarge_initial_level", eyeLevel);
    b.putInt("face_lift_initial_level", faceLevel);
    b.putInt("skin_initial_level", skinLevel);
    b.putInt("whiten_initial_level", smoothLevel);
    b.putBoolean("show_tip", showTip);
    b.putBoolean("current_background_mode_due_to_preview_ratio", backgroundMode);
    fragment.setArguments(b);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int eyeLevel = getArguments().getInt("eye_enlarge_initial_level", 0);
    int faceLevel = getArguments().getInt("face_lift_initial_level", 0);
    int skinLevel = getArguments().getInt("skin_initial_level", 0);
    int whitenLevel = getArguments().getInt("whiten_initial_level", 0);

    if (PrefetchState.getInstance().isInitialized()) {
      levels = new int[] {
        skinLevel,
        whitenLevel,
        eyeLevel,
        faceLevel
      };
    } else {
      levels = new int[] {
        skinLevel
      };
    }
    // listener stays null when there is no parent or the parent does not implement the interface,
    // and the level setters then do nothing.
    if (getParentFragment() instanceof BeautyLevelListener) {
      listener = (BeautyLevelListener) getParentFragment();
    }
  }

  public void setTipShown(boolean b) {

  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments().getBoolean("show_tip", false)) {
      // Posting defers the tip until after layout, when the view's width and window position are
      // known.
      view.post(() -> showTip(view));
    }
  }

  private void showTip(View view) {
    View tipView = LayoutInflater.from(getContext()).inflate(AppResources2.LayoutRes.layout_tip_beauty_level_guide, null);
    int[] pos = new int[2];
    view.getLocationInWindow(pos);
    // The anchor is the view's horizontal centre, 8 dp above its top edge; a view at window x=100
    // with width 200 gives x=200.
    pos[0] += view.getWidth() / 2;
    pos[1] -= ScreenUtils2.dpToPx(8.0F);
    tipDialog = new GuideDialog(getContext()).setContentView(tipView)
      .setBackgroundColor(ContextCompat.getColor(BaseApplication.getContext(), AppResources2.ColorRes.beauty_guide_dialog_bg))
      .setPosition(pos)
      .setDirection(0)
      .setCancelable(false)
      .setOutsideTouchable(true)
      .setSize(ScreenUtils2.dpToPx(20.0F), ScreenUtils2.dpToPx(20.0F))
      .setAnimation(200, new float[] { 0, 1 })
      .setAnimationType(0)
      .build();
    tipView.setOnClickListener(v -> {
      tipDialog.dismiss();
    });
    // auto-dismiss the tip after three seconds
    handler.postDelayed(() -> {
      if (tipDialog != null && tipDialog.isShowing()) {
        tipDialog.dismiss();
      }
    }, 3000);
  }

  @Override public void onDestroyView() {
    // Cancels the pending three-second dismissal so it cannot run after the view is gone.
    handler.removeCallbacksAndMessages(null);
    if (tipDialog != null && tipDialog.isShowing()) {
      tipDialog.dismiss();
    }
    super.onDestroyView();
  }

  @Override public void onDetach() {
    // After detach, level calls are ignored until onCreate assigns the parent again.
    listener = null;
    super.onDetach();
  }

  @Override public void setEyeEnlargeLevel(int level) {
    if (listener != null) {
      listener.setEyeEnlargeLevel(level);
    }
  }

  @Override public void setFaceLiftLevel(int level) {
    if (listener != null) {
      listener.setFaceLiftLevel(level);
    }
  }

  @Override public void setSkinWhitenLevel(int level) {
    if (listener != null) {
      listener.setSkinWhitenLevel(level);
    }
  }

}
