/*
 * Image view that spins at a steady rate: spinFrom starts a linear turn of 100 × 360° over 200 s,
 * one full turn every 2 s. pause cancels it and keeps the angle, resume restarts from that angle,
 * and the paused flag makes repeated pause or resume calls do nothing.
 */
package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class MuteButton extends AppCompatImageView {

  private float savedRotation = 0f;
  boolean paused = false;
  boolean spinning = false;

  public MuteButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  void start2() {
    spinFrom(0);
    spinning = true;
  }

  void resume() {
    if (paused) {
      spinFrom(savedRotation);
      paused = false;
    }
  }

  void pause() {
    if (!paused) {
      animate().cancel();
      // Saved so resume continues from this angle instead of jumping back to 0.
      savedRotation = getRotation();
      paused = true;
    }
  }

  void stop() {
    animate().cancel();
    spinning = false;
  }

  private void spinFrom(float from) {
    setRotation(from);
    animate()
        .rotationBy(100f * 360)
        .setDuration(200 * 1000 /*200sec*/)
        .setInterpolator(new LinearInterpolator())
        .start();
  }
}
