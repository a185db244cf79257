/*
 * A card for the lucky feature that shows one of two styles, chosen by whether the collected count
 * is zero. onFinishInflate sets a rounded background, caches the child views, gives the action
 * button and its container a single shared click handler, then calls refreshLuckyState.
 * refreshLuckyState reads the count and styles the card. onLuckyClick records analytics tagged by
 * the cached count and opens the feature through FeatureRouter.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.LuckyGameAvailability;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.FeatureRouter;

public class MinusOneLuckyView extends RelativeLayout {
  private TextView titleView;
  private LinearLayout actionContainer;
  private TextView subtitleView;
  private TextView actionButton;
  private View collectedBadge;
  private View collectedProgress;
  private View notCollectedHint;

  /**
   * Read only in refreshLuckyState, which runs here only from onFinishInflate; clicks use this
   * cached value.
   */
  private int collectedCount;

  public MinusOneLuckyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    Resources resources = getResources();
    setBackground(RoundDrawables.createRoundRect(resources.getColor(R.color.mr),
        resources.getDimensionPixelSize(R.dimen.ta), false));

    titleView = (TextView) findViewById(R.id.b78);
    actionContainer = (LinearLayout) findViewById(R.id.b79);
    subtitleView = (TextView) findViewById(R.id.b7_);
    actionButton = (TextView) findViewById(R.id.b7a);
    collectedBadge = findViewById(R.id.b75);
    collectedProgress = findViewById(R.id.b76);
    notCollectedHint = findViewById(R.id.b77);

    // One listener serves both views, so a tap on either one takes the same path.
    OnClickListener listener = v -> onLuckyClick();
    actionButton.setOnClickListener(listener);
    actionContainer.setOnClickListener(listener);

    refreshLuckyState();
  }

  /**
   * Zero gives a blue-grey card with translucent white text, a red button and the not-collected
   * hint. Any other count, including a negative one, gives a yellow card with translucent dark
   * text, a dark button with yellow text, the count in the subtitle, and the badge and progress
   * shown.
   */
  private void refreshLuckyState() {
    collectedCount = LuckyGameAvailability.getCollectedCount();

    if (collectedCount == 0) {
      // SRC_IN repaints the drawable in the given colour while keeping its shape, so the rounded
      // corners stay.
      getBackground().setColorFilter(0xFF455D7B, PorterDuff.Mode.SRC_IN);
      titleView.setTextColor(0x99ffffff);
      subtitleView.setText(R.string.a6m);
      subtitleView.setTextColor(0xccffffff);
      actionButton.setText(R.string.a6b);
      actionButton.setTextColor(0xFFFFFFFF);
      // The background resource is set before tinting, so getBackground returns the new drawable
      // that gets the filter.
      actionButton.setBackgroundResource(R.drawable.o_);
      actionButton.getBackground().setColorFilter(0xFFF95959, PorterDuff.Mode.SRC_IN);
      collectedBadge.setVisibility(View.GONE);
      collectedProgress.setVisibility(View.GONE);
      notCollectedHint.setVisibility(View.VISIBLE);
    } else {
      getBackground().setColorFilter(0xFFFACF5B, PorterDuff.Mode.SRC_IN);
      titleView.setTextColor(0x99000000);
      subtitleView.setText(getContext().getString(R.string.a6l, collectedCount));
      subtitleView.setTextColor(0xCC000000);
      actionButton.setText(R.string.a6c);
      actionButton.setTextColor(0xFFFACF5B);
      actionButton.setBackgroundResource(R.drawable.o_);
      actionButton.getBackground().setColorFilter(0xFF3C5069, PorterDuff.Mode.SRC_IN);
      collectedBadge.setVisibility(View.VISIBLE);
      collectedProgress.setVisibility(View.VISIBLE);
      notCollectedHint.setVisibility(View.GONE);
    }
  }

  private void onLuckyClick() {
    PrefsStore.getInstance(AppContext.context)
        .putBoolean("minus.one.page.click", true);
    Analytics.logEvent("B1Screen_Card_Click",
        new String[] { "card", "lucky" });
    AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "lucky");
    Analytics.logEvent("Lucky_Enter_From", new String[] { "type", "b1screen" });
    // The tag follows the count cached at the last refresh, not a fresh read.
    if (collectedCount > 0) {
      Analytics.logEvent("B1Screen_Lucky_Click",
          new String[] { "type", "exist_collect" });
      AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Lucky_Click",
          "exist_collect");
    } else {
      Analytics.logEvent("B1Screen_Lucky_Click",
          new String[] { "type", "notyet_collect" });
      AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Lucky_Click",
          "notyet_collect");
    }
    FeatureRouter.getInstance().open("lucky", 13);
  }
}
