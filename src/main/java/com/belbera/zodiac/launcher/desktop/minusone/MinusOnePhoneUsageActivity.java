/*
 * Shows per-app usage details: a toolbar with its own title view, the total usage text, and a list
 * of apps from AppUsageStats.queryUsageStats(0), each with a bar whose width follows the app's
 * share. onStart records when the screen became visible. onStop buckets the time on screen and the
 * total usage in hours into ranges and logs them in one analytics event, together with the app
 * count captured in onCreate.
 */
package com.belbera.zodiac.launcher.desktop.minusone;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.desktop.minusone.view.MinusOneAdjustableBar;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AppUsageStats;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.FontManager;
import com.priledor.style.picscollage.TextStyles;
import com.superapps.view.TypefacedTextView;
import com.vertical.color.phone.views.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class MinusOnePhoneUsageActivity extends AttachRedrawView {

  /**
   * Rows 0, 1 and 2 get their own colors; row 3 and every row after it share the last color.
   */
  private static final int[] barColors =
      new int[]{0xFFFACE5A, 0xFF52D0AE, 0xFFA185D1, 0xFFC0C4CB};

  /**
   * Set in onStart and read in onStop, so each visible period is measured separately.
   */
  private long startTime;
  private int appCount;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cz);
    Toolbar toolbar = findViewById(R.id.lo);
    // The built-in title is blanked so only the custom TextView added below shows.
    toolbar.setTitle("");
    TextView title = new TextView(this);
    TextStyles.applyFont(title, false);
    title.setTextColor(0xcc000000);
    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
    title.setText(
        getString(R.string.a6y));
    title.setMaxLines(1);
    title.setTypeface(
        FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD, Typeface.BOLD));
    toolbar.addView(title);
    setupToolbar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    ActivityUtils.applyWindowStyle(this);
    TextView totalTime = (TextView) findViewById(R.id.wv);
    totalTime.setText(AppUsageStats.getInstance().getTotalUsageText());

    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ww);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    recyclerView.setNestedScrollingEnabled(false);
    List<AppUsageStats.AppUsageItem> appUsageList =
        AppUsageStats.getInstance().queryUsageStats(0);
    // Kept for the analytics event in onStop, because the list is not retained outside the
    // adapter.
    appCount = appUsageList.size();
    recyclerView.setAdapter(new UsageAdapter(appUsageList));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onStart() {
    super.onStart();
    startTime = System.currentTimeMillis();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Buckets have inclusive upper bounds in milliseconds; e.g. 3000 ms falls in "1~3" and 3001 ms
    // in "3~5".
    int stayTime = (int) (System.currentTimeMillis() - startTime);
    String stayTimeRange;
    if (stayTime <= 1000) {
      stayTimeRange = "0~1";
    } else if (stayTime <= 3000) {
      stayTimeRange = "1~3";
    } else if (stayTime <= 5000) {
      stayTimeRange = "3~5";
    } else if (stayTime <= 10000) {
      stayTimeRange = "5~10";
    } else if (stayTime <= 20000) {
      stayTimeRange = "10~20";
    } else {
      stayTimeRange = "20+";
    }

    long totalUsage = AppUsageStats.getInstance().getTotalUsage();
    // Converts milliseconds to hours, with integer division by 1000 dropping sub-second parts
    // first; e.g. 5,400,000 ms gives 1.5 hours, which falls in "1~2".
    float totalUsageInHours = totalUsage / 1000L / 60f / 60f;
    String totalUsageRange;
    if (totalUsageInHours <= 0.5) {
      totalUsageRange = "0~0.5";
    } else if (totalUsageInHours <= 1) {
      totalUsageRange = "0.5~1";
    } else if (totalUsageInHours <= 2) {
      totalUsageRange = "1~2";
    } else if (totalUsageInHours <= 3) {
      totalUsageRange = "2~3";
    } else {
      totalUsageRange = "3+";
    }

    Analytics.logEvent("B1Screen_PhoneUsage_Details", new String[]{"stay_time", stayTimeRange,
        "app_count", String.valueOf(appCount), "total_time", totalUsageRange});
  }

  class UsageAdapter extends RecyclerView.Adapter {

    /**
     * The constructor copies the given entries into this list, so later changes to the caller's
     * list do not change the rows.
     */
    private ArrayList<AppUsageStats.AppUsageItem> items = new ArrayList<>();

    private UsageAdapter(List<AppUsageStats.AppUsageItem> items) {
      this.items.addAll(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindUsageItem((UsageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createUsageHolder(parent, viewType);
    }

    public UsageViewHolder createUsageHolder(ViewGroup parent, int viewType) {
      return new UsageViewHolder(
          LayoutInflater.from(parent.getContext()).inflate(R.layout.sa, parent, false));
    }

    public void bindUsageItem(UsageViewHolder holder, int i) {
      AppUsageStats.AppUsageItem item = items.get(i);
      holder.titleText.setText(item.getLabel());
      holder.iconView.setImageDrawable(item.getIcon());
      holder.timeText.setText(item.getUsageText().replace("min", "m"));
      // The bar width is the item's percent times 60% of screen width, with dp(12) as the minimum;
      // e.g. on a 1080 px screen a percent of 0.25 gives 162 px, and 0 still gives dp(12).
      float maxWidth = DisplayUtils.getScreenWidth(MinusOnePhoneUsageActivity.this) * 0.6f;
      int progress = (int) (item.getPercent() * maxWidth);
      LinearLayout.LayoutParams layoutParams =
          (LinearLayout.LayoutParams) holder.usageBar.getLayoutParams();
      layoutParams.width = Math.max(DisplayUtils.dp(12), progress);
      switch (i) {
        case 0:
          holder.usageBar.setColor(barColors[0]);
          break;
        case 1:
          holder.usageBar.setColor(barColors[1]);
          break;
        case 2:
          holder.usageBar.setColor(barColors[2]);
          break;
        default:
          holder.usageBar.setColor(barColors[3]);
          break;
      }
      // Applied on every bind because holders are recycled and would otherwise keep the width of
      // an earlier row.
      holder.usageBar.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
      return items != null ? items.size() : 0;
    }
  }

  class UsageViewHolder extends RecyclerView.ViewHolder {

    private TypefacedTextView titleText;
    private RoundCornerImageView iconView;
    private MinusOneAdjustableBar usageBar;
    private TypefacedTextView timeText;

    UsageViewHolder(View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.b87);
      iconView = itemView.findViewById(R.id.b86);
      usageBar = itemView.findViewById(R.id.b88);
      timeText = itemView.findViewById(R.id.b89);
    }
  }
}
