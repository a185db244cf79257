/*
 * A card with four cleaning actions: CPU, battery, junk and boost. onFinishInflate gives each of
 * the four child views this same listener and sets a rounded background. onClick logs the shared
 * analytics events and sets the page-clicked preference, then dispatches on the view id to a start
 * method. Each start method hands off to the Launcher resolved in the constructor or to a dialog
 * or activity. After the CPU and battery actions, the boost icon on the desktop workspace is also
 * refreshed.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.boost.animation.AnimatedBubbleTextView;
import com.belbera.zodiac.launcher.boost.plus.BoostPlusCleanDialog;
import com.belbera.zodiac.launcher.desktop.Workspace;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.DeviceProfile;
import com.priledor.style.picscollage.BoostAnimatedIcon;
import com.priledor.style.picscollage.BoostHistory;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.JunkCleanManager;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.EventNotifier;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.PrefsStore;

public class MinusOneCleanCenterView extends LinearLayout implements View.OnClickListener {
  /**
   * Resolved once from the constructor context; the junk, CPU and battery actions and the icon
   * refresh all go through it.
   */
  private Launcher launcher;

  public MinusOneCleanCenterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    launcher = Launcher.getLauncher(context);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Each of these ids must be present in the inflated layout, or the setOnClickListener calls
    // below throw.
    View cpu = findViewById(R.id.b6g);
    View battery = findViewById(R.id.b6f);
    View junk = findViewById(R.id.b6d);
    View boost = findViewById(R.id.b6e);
    cpu.setOnClickListener(this);
    battery.setOnClickListener(this);
    junk.setOnClickListener(this);
    boost.setOnClickListener(this);
    Resources resources = getResources();
    setBackground(RoundDrawables.createRoundRect(resources.getColor(R.color.mi),
        resources.getDimensionPixelSize(R.dimen.t0), false));
  }

  /**
   * The three generic events and the click flag are recorded on every click, before the switch, so
   * an id outside the four cases still records them.
   */
  @Override public void onClick(View v) {
    Analytics.logEvent("Clean_Action_Click_From", new String[] { "type", "b1screen" });
    PrefsStore.getInstance(AppContext.context).putBoolean("minus.one.page.click", true);
    Analytics.logEvent("B1Screen_Card_Click", new String[] { "card", "cleancenter" });
    AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "cleancenter");
    switch (v.getId()) {
      case R.id.b6g:
        Analytics.logEvent("B1Screen_CleanCenter_Click", new String[] { "4cleanicon", "cpu" });
        AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_CleanCenter_Click", "cpu");
        startCpuClean(v);
        break;
      case R.id.b6f:
        Analytics.logEvent("B1Screen_CleanCenter_Click", new String[] { "4cleanicon", "battery" });
        AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_CleanCenter_Click", "battery");
        startBatteryClean(v);
        break;
      case R.id.b6d:
        Analytics.logEvent("B1Screen_CleanCenter_Click", new String[] { "4cleanicon", "junk" });
        AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_CleanCenter_Click", "junk");
        startJunkClean(v);
        break;
      case R.id.b6e:
        Analytics.logEvent("B1Screen_CleanCenter_Click", new String[] { "4cleanicon", "boost" });
        AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_CleanCenter_Click", "boost");
        startBoostFlow();
        break;
    }
  }

  /**
   * Routes on current RAM usage. At 35 percent or below, for example 35, it sends the visibility
   * event and opens the result page directly. At 36 or above it shows the boost dialog instead.
   * The boost is recorded in history in both cases.
   */
  private void startBoostFlow() {
    if (DeviceProfile.getInstance().getRamUsagePercent() <= 35) {
      EventNotifier.send("result_page_visible_to_user");
      ResultPageActivity.start(getContext(), 0, false, true);
    } else {
      BoostPlusCleanDialog.show(getContext(), 6, true);
    }
    BoostHistory.record();
  }

  /**
   * With a junk size of exactly 0 a scan is started first; any other size opens the cleaner
   * directly. Both are tagged with the "Clean Center" source.
   */
  private void startJunkClean(View view) {
    if (JunkCleanManager.getInstance().getJunkSize() == 0) {
      launcher.openJunkScan(view, "Clean Center");
    } else {
      launcher.openJunkCleaner(view, "Clean Center");
    }
  }

  private void startCpuClean(View view) {
    launcher.openCpuCooler(view, true);
    refreshBoostIcon();
  }

  private void startBatteryClean(View view) {
    launcher.openBatterySaver(view, true);
    refreshBoostIcon();
  }

  /**
   * Returns without error when there is no workspace or no boost icon on it. The casts assume the
   * found icon is an AnimatedBubbleTextView whose animated icon is a BoostAnimatedIcon. invalidate
   * makes the new icon state and title redraw.
   */
  private void refreshBoostIcon() {
    Workspace workspace = launcher.getWorkspace();
    if (workspace == null) {
      return;
    }
    AnimatedBubbleTextView boostView =
        (AnimatedBubbleTextView) workspace.findBoostIcon((int[]) null);
    if (boostView == null) {
      return;
    }

    BoostAnimatedIcon icon =
        (BoostAnimatedIcon) boostView.getAnimatedIcon();
    icon.updateIcon(null);
    boostView.setText(FeatureInfo.getTitle(launcher, "boost"));
    boostView.invalidate();
  }
}
