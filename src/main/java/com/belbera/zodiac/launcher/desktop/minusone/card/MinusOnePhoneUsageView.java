/*
 * Shows a card with the day's total usage text from AppUsageStats under a title taken from a
 * string resource. The text is re-read on every attach. A tap on the card records the shared click
 * preference and analytics events, then opens MinusOnePhoneUsageActivity.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.MinusOnePhoneUsageActivity;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.AppUsageStats;
import com.priledor.style.picscollage.PrefsStore;

/**
 * Phone-usage card: today's total screen time (AppUsageStats); a tap opens the per-app usage
 * screen (MinusOnePhoneUsageActivity).
 */
public class MinusOnePhoneUsageView extends LinearLayout {
  private TextView totalView;

  public MinusOnePhoneUsageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Same white rounded card look as the other small cards; the total view is added below its
    // title.
    MinusOneNotebookView.setUpCard(this, 0xFFFFFFFF, getResources().getString(R.string.a6y));
    totalView = new TextView(getContext());
    totalView.setTextColor(0xdd000000);
    totalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    addView(totalView);
    setOnClickListener(v -> {
      // Same click preference key the most-used card writes.
      PrefsStore.getInstance(AppContext.context).putBoolean("minus.one.page.click", true);
      Analytics.logEvent("B1Screen_Card_Click", new String[] { "card", "phoneusage" });
      AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "phoneusage");
      Intent intent = new Intent(getContext(), MinusOnePhoneUsageActivity.class);
      // Starting an activity from a non-Activity context requires a new task, or the platform
      // throws.
      if (!(getContext() instanceof android.app.Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      getContext().startActivity(intent);
    });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Read each time the page shows the card, so the total follows the day's use.
    totalView.setText(AppUsageStats.getInstance().getTotalUsageText());
  }
}
