/*
 * A single-line text view that scrolls overflowing text as a marquee, repeating up to three times.
 * It reports itself as focused at all times and forwards true to every focus callback, so the
 * marquee keeps running when another view or window holds focus.
 */
package com.belbera.zodiac.launcher.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.superapps.view.TypefacedTextView;

public class MarqueeTextView extends TypefacedTextView {

  public MarqueeTextView(Context context) {
    this(context, null);
  }

  public MarqueeTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setEllipsize(TextUtils.TruncateAt.MARQUEE);
    setSingleLine();
    setFocusable(true);
    setMarqueeRepeatLimit(3);
  }

  @Override
  public boolean isFocused() {
    return true;
  }

  @Override
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    // The real focus state is ignored, so the marquee is never stopped by losing focus.
    super.onFocusChanged(true, direction, previouslyFocusedRect);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(true);
  }

}
