/*
 * Shows a tip screen with a Lottie animation, a title and a rounded button; the button and the
 * back icon both close it. The animation plays in onResume, pauses in onPause and is cancelled in
 * onDestroy, following the activity's visibility.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ConditionalAttachRedrawView;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.RoundDrawables;

public class MinusOneSettingTip extends ConditionalAttachRedrawView {

  private LottieAnimationView animationView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.d0);
    ImageView backIcon = (ImageView) findViewById(R.id.u_);
    TextView showcaseButon = (TextView) findViewById(R.id.u9);
    TextView title = (TextView) findViewById(R.id.wz);
    animationView = (LottieAnimationView) findViewById(R.id.wy);
    showcaseButon.setBackground(
        RoundDrawables.createRoundDrawable(Color.parseColor("#448AFF"), DisplayUtils.dp(6), true));
    title.setText(getResources().getString(R.string.a6j));

    showcaseButon.setOnClickListener(
        view -> {
          finish();
        });
    backIcon.setOnClickListener(
        view -> {
          finish();
        });
  }

  @Override
  public void finish() {
    super.finish();
    // Called right after super.finish so every exit path, including both click listeners, closes
    // without a transition animation.
    overridePendingTransition(0, 0);
  }

  @Override
  public void onResume() {
    super.onResume();
    animationView.playAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
    animationView.pauseAnimation();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    animationView.cancelAnimation();
  }
}
