/*
 * Shows the result after apps were hidden. The title names the single hidden app or gives the
 * count of several, above a row of up to seven icon slots. setHideApps fills the view, and hide
 * makes it invisible. show makes it visible and, one second later, asks the launcher's hide-apps
 * feature view to refresh and reveal its list. The view consumes every touch, so nothing behind it
 * reacts while it is up.
 */
package com.belbera.zodiac.launcher.desktop.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AppModel;
import com.priledor.style.picscollage.ItemInfo;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.ViewFinder;

import java.util.List;

public class HideAppsGuideSuccessView extends LinearLayout {

  private TextView titleView;
  /**
   * Seven slot ids in display order; index 6 also serves as the overflow slot.
   */
  private int[] itemIds = {
      R.id.ar7, R.id.ar8, R.id.ar9, R.id.ar_,
      R.id.ara, R.id.arb, R.id.arc
  };

  public HideAppsGuideSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public HideAppsGuideSuccessView(Context context) {
    this(context, null);
  }

  public HideAppsGuideSuccessView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    titleView = ViewFinder.find(this, R.id.ar6);
  }

  public void setHideApps(List<ItemInfo> hideApps) {
    // A null or empty list leaves the title and icons as they were.
    if (hideApps != null && hideApps.size() > 0) {
      AppModel appModel = ThemeManager.getInstance().getCurrentAppModel();
      int size = hideApps.size();
      if (size > 1) {
        String format = getContext().getString(R.string.a0c);
        titleView.setText(String.format(format, String.valueOf(size)));
      } else if (size == 1) {
        String format = getContext().getString(R.string.a0d);
        titleView.setText(String.format(format, hideApps.get(0).title));
      }

      boolean showAddItem = false;

      // With 10 apps the title carries "10" and the loop fills all seven slots. Slot 6 is then
      // overwritten with the add drawable, so six app icons show.
      if (size > 7) {
        size = 7;
        showAddItem = true;
      }

      // Slots beyond the list size are hidden below.
      for (int i = 0; i < size; i++) {
        ItemInfo item = hideApps.get(i);
        ImageView itemView = ViewFinder.find(this, itemIds[i]);
        itemView.setImageBitmap(item.toBitmap(appModel));
        itemView.setVisibility(VISIBLE);
      }

      // With 3 apps, slots 3 through 6 become GONE.
      for (int i = size; i < itemIds.length; i++) {
        ViewFinder.<ImageView>find(this, itemIds[i]).setVisibility(GONE);
      }

      if (showAddItem) {
        ImageView itemView = ViewFinder.find(this, itemIds[6]);
        itemView.setImageResource(R.drawable.ab7);
        itemView.setVisibility(VISIBLE);
      }
    }
  }

  public void show() {
    setVisibility(VISIBLE);
    postDelayed(new Runnable() {
      @Override public void run() {
        // The refresh runs only when the view is hosted by Launcher and that launcher has a
        // feature view; otherwise the delayed task does nothing.
        if (getContext() instanceof Launcher) {
          HideAppsFeatureView view = ((Launcher) getContext()).getHideAppsFeatureView();
          if (view != null) {
            view.refreshList();
            view.reveal();
          }
        }
      }
    }, 1000);
  }

  public void hide() {
    setVisibility(INVISIBLE);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    // Returning true swallows every touch that reaches this view.
    return true;
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }
}
