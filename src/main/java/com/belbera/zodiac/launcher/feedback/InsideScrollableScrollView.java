package com.belbera.zodiac.launcher.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.priledor.style.picscollage.PackageUtils;

public class InsideScrollableScrollView extends ScrollView {

  private Rect descendantRect = new Rect();
  private Rect visibleRect = new Rect();

  public InsideScrollableScrollView(Context context) {
    super(context);
  }

  public InsideScrollableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public InsideScrollableScrollView(Context context,
      AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Must be called after layout, because the width and height are zero before that. The rect is in
   * content coordinates and is not refreshed when the descendant moves.
   */
  public void setScrollableDescendant(View view) {
    // first determine the descendant's current location within this view
    int[] location = new int[2];

    PackageUtils.getDescendantCoordinates(view, this, location, true);
    descendantRect.set(location[0],
        location[1],
        location[0] + view.getWidth(),
        location[1] + view.getHeight());
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // set visibleRect to where the descendant would be rendered
    // inside this view's rectangle
    visibleRect.set(descendantRect);
    // Converts from content coordinates to the scrolled viewport, which is the space the touch
    // coordinates are in.
    visibleRect.offset(0, -getScrollY());

    // Until a descendant is set the rect is empty and contains nothing, so the normal ScrollView
    // behavior applies.
    if (visibleRect.contains((int) ev.getX(),
        (int) ev.getY())) {
      // don't intercept if we touched within the descendant
      return false;
    } else {
      // default behavior
      return super.onInterceptTouchEvent(ev);
    }
  }
}
