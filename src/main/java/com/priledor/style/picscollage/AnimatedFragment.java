/*
 * Fragment base that slides its view in over 200 ms whenever the view is created or the fragment
 * is unhidden. It keeps the last started animation so callers can ask whether it is still running.
 * onCreate reads a background-mode flag from the arguments, so the fragment must be created with
 * an arguments bundle.
 */
package com.priledor.style.picscollage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

public class AnimatedFragment extends Fragment {

  /**
   * Last animation passed to startAnimation2, kept even when there was no view to run it on.
   */
  private Animation animation;
  protected boolean backgroundMode = false;

  public void startAnimation2(Animation animation) {
    this.animation = animation;
    if (getView() != null) {
      getView().startAnimation(animation);
    }
  }

  public boolean isAnimating() {
    // False when no animation was ever set, when the animation has not started yet, or when it has
    // ended.
    return animation != null && animation.hasStarted() && !animation.hasEnded();
  }

  @Override public void onHiddenChanged(boolean hidden) {
    if (!hidden) {
      Animation animation = SlideAnimations.createSlideInAnimation(200);
      startAnimation2(animation);
    }
    super.onHiddenChanged(hidden);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    backgroundMode = getArguments().getBoolean("current_background_mode_due_to_preview_ratio", false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Animation animation = SlideAnimations.createSlideInAnimation(200);
    startAnimation2(animation);
  }
}
