/*
 * Plays the welcome step of the hide-apps guide. show fades in the icon over 600 ms, and the
 * shutters view over 600 ms after a 200 ms delay. 500 ms after that set ends, if the view is still
 * visible, it starts the shutters' own animation and logs a view event. When that animation
 * reports its end, the launcher's hide-apps feature view is refreshed and revealed another 500 ms
 * later. hide resets the fades, stops the shutters and cancels the set.
 */
package com.belbera.zodiac.launcher.desktop.hideapps;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AnimationListener;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ViewFinder;

public class HideAppsGuideWelcomeView extends LinearLayout {

  private ShuttersView shuttersView;
  private AnimatorSet animatorSet;

  public HideAppsGuideWelcomeView(Context context) {
    this(context, null);
  }

  public HideAppsGuideWelcomeView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HideAppsGuideWelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    shuttersView = ViewFinder.find(this, R.id.are);
  }

  public void show() {
    Logger.debug("hideApps show");
    setVisibility(VISIBLE);
    // Registered before anything starts so the callback is in place when shuttersView.show runs
    // later; Looper.myLooper() ties the handler to the calling thread, which therefore needs a
    // looper.
    shuttersView.setOnAnimationEnd(() -> {
      new Handler(Looper.myLooper()).postDelayed(() -> {
        if (getContext() instanceof Launcher) {
          HideAppsFeatureView view = ((Launcher) getContext()).getHideAppsFeatureView();
          if (view != null) {
            view.refreshList();
            view.reveal();
          }
        }
      }, 500);
    });

    Animator iconAnim = AnimatorFactory.createAnimator(ViewFinder.find(this, R.id.ard),
        new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1F)});
    iconAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    iconAnim.setDuration(600);
    Animator shuttersAnim = AnimatorFactory.createAnimator(shuttersView,
        new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1F)});
    shuttersAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    // The set lasts 800 ms in total: the icon fades over 0–600 ms and the shutters over 200–800
    // ms.
    shuttersAnim.setStartDelay(200);
    shuttersAnim.setDuration(600);
    animatorSet = AnimatorFactory.createAnimatorSet();
    animatorSet.playTogether(iconAnim, shuttersAnim);
    animatorSet.addListener(new AnimationListener() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        postDelayed(new Runnable() {
          @Override public void run() {
            // hide sets INVISIBLE, and cancelling a running Android animator set also delivers
            // onAnimationEnd. This check is therefore what stops a hidden view from starting the
            // shutters.
            if (getVisibility() == VISIBLE) {
              shuttersView.show();
              Analytics.track("SmartFolder_HideApps_Guide_Viewed");
            }
          }
        }, 500);
      }

      @Override public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        Logger.warn("hide apps cancel");
      }
    });
    animatorSet.start();
  }

  public void hide() {
    Logger.debug("hideApps hide");
    // Alpha goes back to 0 so the next show fades in from transparent, matching the animators'
    // start value.
    ViewFinder.find(this, R.id.ard).setAlpha(0);
    shuttersView.setAlpha(0);
    shuttersView.hide();
    if (animatorSet != null) {
      // Dropping the reference lets the next show build a new set.
      animatorSet.cancel();
      animatorSet = null;
    }
    setVisibility(INVISIBLE);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return true;
  }
}
