/*
 * Shows one layout in a transparent activity and finishes on the first touch event of any kind,
 * returning true so that event goes no further.
 */
package com.belbera.zodiac.launcher.dialog;

import android.os.Bundle;
import android.view.MotionEvent;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.TransparentActivity;

public class OppoSetAsDefaultGuideActivity extends TransparentActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.wr);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    finish();
    return true;
  }
}
