/*
 * Adapts a ViewGroup's overlay to ViewVisibilityListener: onSuccess and showView add a drawable or
 * a view, and onFailure and hideView remove it. The overlay is read once in the constructor, so
 * every call goes to that group's overlay.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

class ViewGroupOverlayApi18 implements ViewVisibilityListener {
  private final ViewGroupOverlay overlay;

  ViewGroupOverlayApi18(ViewGroup viewGroup) {
    overlay = viewGroup.getOverlay();
  }

  @Override
  public void onSuccess(Drawable drawable) {
    overlay.add(drawable);
  }

  @Override
  public void onFailure(Drawable drawable) {
    overlay.remove(drawable);
  }

  @Override
  public void showView(View view) {
    overlay.add(view);
  }

  @Override
  public void hideView(View view) {
    overlay.remove(view);
  }
}
