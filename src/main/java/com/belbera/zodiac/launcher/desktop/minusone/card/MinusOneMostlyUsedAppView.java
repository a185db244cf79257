/*
 * Builds a row of up to four app tiles from today's usage statistics. Each attach clears the row,
 * asks queryMostUsedPackages for packages ordered by foreground time, and adds an icon-and-label
 * tile for each one that has a launch intent and loadable info. Skipped packages don't count
 * toward the cap, so later packages fill in, and the row can end with fewer than four or none. A
 * tap records the shared click preference and analytics events, then starts the app in a new task.
 * appRow is created in onFinishInflate, before refreshApps needs it.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.PrefsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Most-used-apps card: the four launchable apps with the longest foreground time today (usage
 * stats), each a tap away.
 */
public class MinusOneMostlyUsedAppView extends LinearLayout {
  /**
   * Cap on tiles, checked after each tile is added.
   */
  private static final int MAX_APPS = 4;

  private LinearLayout appRow;

  public MinusOneMostlyUsedAppView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    MinusOneNotebookView.setUpCard(this, 0xFFFFFFFF, "Most used apps");
    appRow = new LinearLayout(getContext());
    addView(appRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Rebuilt on every attach so the row follows the day's usage.
    refreshApps();
  }

  private void refreshApps() {
    appRow.removeAllViews();
    PackageManager pm = getContext().getPackageManager();
    // Icon side is four times the t9 dimension.
    int iconSize = getResources().getDimensionPixelSize(R.dimen.t9) * 4;
    for (String pkg : queryMostUsedPackages()) {
      final Intent launch = pm.getLaunchIntentForPackage(pkg);
      // A package with no launcher activity is skipped and leaves room for the next one.
      if (launch == null) {
        continue;
      }
      TextView app = new TextView(getContext());
      app.setGravity(Gravity.CENTER_HORIZONTAL);
      app.setSingleLine(true);
      app.setEllipsize(TextUtils.TruncateAt.END);
      // If the package can't be found while loading its label or icon, the tile is dropped before
      // it is added.
      try {
        app.setText(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
        Drawable icon = pm.getApplicationIcon(pkg);
        icon.setBounds(0, 0, iconSize, iconSize);
        app.setCompoundDrawables(null, icon, null, null);
      } catch (PackageManager.NameNotFoundException e) {
        continue;
      }
      app.setOnClickListener(v -> {
        PrefsStore.getInstance(AppContext.context).putBoolean("minus.one.page.click", true);
        Analytics.logEvent("B1Screen_Card_Click", new String[] { "card", "mostapps" });
        AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "mostapps");
        getContext().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      });
      // Zero width with weight 1 shares the row equally, e.g. three tiles each get a third.
      appRow.addView(app, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
      if (appRow.getChildCount() == MAX_APPS) {
        break;
      }
    }
  }

  /** Packages used today (this app left out), longest foreground time first. */
  private List<String> queryMostUsedPackages() {
    List<String> packages = new ArrayList<>();
    UsageStatsManager manager =
        (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
    if (manager == null) {
      return packages;
    }
    // Local midnight today, the start of the query window.
    Calendar midnight = Calendar.getInstance();
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MINUTE, 0);
    midnight.set(Calendar.SECOND, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
        midnight.getTimeInMillis(), System.currentTimeMillis());
    if (stats == null) {
      return packages;
    }
    List<UsageStats> used = new ArrayList<>();
    for (UsageStats s : stats) {
      // Drops entries with no foreground time and this launcher's own package.
      if (s.getTotalTimeInForeground() > 0 && !getContext().getPackageName().equals(s.getPackageName())) {
        used.add(s);
      }
    }
    // Descending by foreground time, e.g. 300000 ms sorts ahead of 120000 ms.
    Collections.sort(used, (a, b) -> Long.compare(b.getTotalTimeInForeground(), a.getTotalTimeInForeground()));
    // A package can appear in several daily entries; only its first, highest-time entry sets its
    // place.
    for (UsageStats s : used) {
      if (!packages.contains(s.getPackageName())) {
        packages.add(s.getPackageName());
      }
    }
    return packages;
  }
}
