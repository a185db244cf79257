/*
 * Battery status screen: on create it chooses a status from the frozen flag, battery level and RAM
 * usage, and lays out the header, status and description texts for it. Every status except HEALTHY
 * first scans app usage, then fills an icon row and counts up the number of apps found. Once the
 * texts have animated in, the clean button is revealed and flashes. A click opens either the
 * result page or the clean screen with the scan results. The shared fields status, appCount,
 * scannedList and savedTime carry state from the scan to the count animation and the click
 * handler. A bus event finishes the activity.
 */
package com.belbera.zodiac.launcher.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.resultpage.ResultPageActivity;
import com.belbera.zodiac.launcher.view.RevealFlashButton;
import com.tormerio.device.common.HSAppUsageInfo;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppUsageScanner;
import com.priledor.style.picscollage.AttachRedrawView;
import com.priledor.style.picscollage.BatteryHelper;
import com.priledor.style.picscollage.DeviceProfile;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.InterpolatorFactory;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ResultController;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.TraceCompat;
import com.priledor.style.picscollage.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends AttachRedrawView implements EventReceiver {


    /**
     * Starting offset for views that slide up into place; the negative value below slides the
     * header up and out.
     */
    private static final int SLIDE_OFFSET = DisplayUtils.dpToPx(20f);
    private static final int NEG_SLIDE_OFFSET = -DisplayUtils.dpToPx(20f);

    enum Status {
        HEALTHY,
        HEALTHY_ANDROID_O,
        LOW_BATTERY,
        CAREFUL
    }

    private BatteryView batteryView;
    private ViewGroup appIconsContainer;
    private TextView headerText;
    private TextView statusText;
    private TextView descText;
    private TextView countText;
    private ViewGroup rootContainer;
    private ValueAnimator countAnimator;
    private RevealFlashButton cleanButton;
    /**
     * Set by decideStatus and reset to HEALTHY by resetToHealthy; it picks both the analytics type
     * and the target of the button.
     */
    private Status status;
    private Interpolator interpolator;
    private boolean batteryFrozen;
    private ViewGroup statusContainer;

    /**
     * Apps found by the scan; it sets the count animation's final value and its duration.
     */
    private int appCount;
    /**
     * Sum of the saved minutes over the scan results, passed to the clean screen.
     */
    private int savedTime;
    private List<String> scannedList=new ArrayList<>();
    /**
     * Lets onResume skip the first call, because the first level animation is started from the
     * layout listener in onCreate.
     */
    private boolean firstResume = true;

    public static final String TAG = BatteryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindViews must run before the animator and click setup, which capture the views.
        // decideStatus must run before applyStatusUi, since switching on a null status throws.
        TraceCompat.beginSection("BatteryActivity#onCreate");
        super.onCreate(savedInstanceState);
        ActivityUtils.register(this);
        BatteryHelper.init();
        setContentView(R.layout.bl);
        bindViews();
        setupCountAnimator();
        setupClickListener();
        interpolator = InterpolatorFactory.createInterpolator(0.43f, 0.7f, 0.74f, 1f);

        batteryFrozen = BatteryHelper.isBatteryFrozen();
        batteryView.setBatteryFrozenState(batteryFrozen);
        decideStatus();
        applyStatusUi();

        // The listener removes itself, so the level animation starts only once, on the first
        // layout. post defers the animation until the layout pass has finished.
        rootContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rootContainer.removeOnLayoutChangeListener(this);
                rootContainer.post(() -> batteryView.animateToLevel(DeviceProfile.getInstance().getBatteryLevel()));
            }
        });
        // Any event delivered here finishes the activity, because onReceive ignores the event ID;
        // the subscription is dropped in onDestroy.
        EventBus.subscribe("finish_battery_activity", this);
        TraceCompat.endSection();
    }

    /**
     * HEALTHY fades its texts in at once and then reveals the button. The other statuses hide the
     * status and description texts and start a scan, whose callback or resetToHealthy animates
     * them in.
     */
    private void applyStatusUi() {
        int iconSize = DisplayUtils.dpToPx(27f);
        switch (status) {
            case HEALTHY:
                headerText.setAlpha(0f);
                Drawable healthyIcon = getResources().getDrawable(R.drawable.a42);
                healthyIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(healthyIcon, null, null, null);
                statusText.setTextColor(0xFF56B334);
                statusText.setText(R.string.ks);
                statusText.setAlpha(0f);
                statusText.setTranslationY(SLIDE_OFFSET);
                descText.setText(R.string.k2);
                descText.animate().withLayer().alpha(1f).setDuration(800).start();
                statusText.animate().withLayer().translationY(0).alpha(1f).setDuration(400).setInterpolator(interpolator)
                        .withEndAction(() -> {
                            cleanButton.startReveal();
                            cleanButton.postDelayed(() -> cleanButton.playFlash(), 1000);
                        }).start();
                statusContainer.setAlpha(0f);
                break;
            case HEALTHY_ANDROID_O:
                headerText.setAlpha(1f);
                statusContainer.setAlpha(1f);
                Drawable healthyOIcon = getResources().getDrawable(R.drawable.a42);
                healthyOIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(healthyOIcon, null, null, null);
                statusText.setTextColor(0xFF56B334);
                statusText.setText(R.string.ks);
                statusText.setAlpha(0f);
                statusText.setTranslationY(SLIDE_OFFSET);
                descText.setText(R.string.k2);
                descText.setAlpha(0f);
                // Unlike HEALTHY, this case waits for a scan, and a click on the button still
                // opens the clean screen because the click handler tests only for HEALTHY.
                scanApps();
                break;
            case LOW_BATTERY:
                statusContainer.setAlpha(1f);
                appIconsContainer.setAlpha(0f);
                appIconsContainer.setTranslationY(SLIDE_OFFSET);
                headerText.setAlpha(1f);
                headerText.setTranslationY(0);
                Drawable lowBatteryIcon = getResources().getDrawable(R.drawable.a4j);
                lowBatteryIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(lowBatteryIcon, null, null, null);
                statusText.setTextColor(0xFFFF4F3D);
                statusText.setText(R.string.ku);
                statusText.setAlpha(0f);
                statusText.setTranslationY(SLIDE_OFFSET);
                descText.setAlpha(0f);
                descText.setText(R.string.kv);
                scanApps();
                break;
            case CAREFUL:
                statusContainer.setAlpha(1f);
                appIconsContainer.setAlpha(0f);
                appIconsContainer.setTranslationY(SLIDE_OFFSET);
                headerText.setAlpha(1f);
                headerText.setTranslationY(0);
                Drawable carefulIcon = getResources().getDrawable(R.drawable.a4j);
                carefulIcon.setBounds(0, 0, iconSize, iconSize);
                statusText.setCompoundDrawables(carefulIcon, null, null, null);
                statusText.setTextColor(0xFFFF4F3D);
                statusText.setText(R.string.k8);
                statusText.setAlpha(0f);
                statusText.setTranslationY(SLIDE_OFFSET);
                descText.setAlpha(0f);
                scanApps();
                break;
        }
        // Logged once per screen creation with the status name; both healthy variants report
        // "Healthy".
        Analytics.logEvent("Battery_Homepage_Show", new String[]{"type", getStatusName()});
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageStart("Clean");
    }

    /**
     * The empty-string default is only returned if the switch matches no case.
     */
    private String getStatusName() {
        String name = "";
        switch (status) {
            case HEALTHY:
            case HEALTHY_ANDROID_O:
                name = "Healthy";
                break;
            case LOW_BATTERY:
                name = "LowBattery";
                break;
            case CAREFUL:
                name = "Careful";
                break;
        }
        return name;
    }

    /**
     * Checks run in order, so the first match wins. For example, level 15 with RAM at 80 gives
     * LOW_BATTERY, and the RAM figure is then never passed to batteryView.
     */
    private void decideStatus() {
        if (batteryFrozen) {
            status = Status.HEALTHY;
        } else if (DeviceProfile.getInstance().getBatteryLevel() < 20) {
            status = Status.LOW_BATTERY;
        } else if (DeviceProfile.getInstance().getRamUsagePercent() > 50) {
            batteryView.setRamUsage(DeviceProfile.getInstance().getRamUsagePercent());
            status = Status.CAREFUL;
        } else {
            status = Status.HEALTHY;
        }
    }

    private void bindViews() {
        rootContainer = (ViewGroup) ViewUtils.findView(this, R.id.jx);
        rootContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        batteryView = (BatteryView) ViewUtils.findView(this, R.id.ow);
        cleanButton = (RevealFlashButton) ViewUtils.findView(this, R.id.hn);
        appIconsContainer = (ViewGroup) ViewUtils.findView(this, R.id.p6);
        statusContainer = (ViewGroup) ViewUtils.findView(this, R.id.p4);
        countText = (TextView) ViewUtils.findView(this, R.id.p7);
        headerText = (TextView) ViewUtils.findView(this, R.id.p5);
        statusText = (TextView) ViewUtils.findView(this, R.id.ox);
        descText = (TextView) ViewUtils.findView(this, R.id.p8);
    }

    /**
     * The count climbs from 0 toward appCount with truncation; with appCount 7, a fraction of 0.5
     * shows 3.
     */
    private void setupCountAnimator() {
        countAnimator = ValueAnimator.ofFloat(0, 1f);
        countAnimator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();
            int currentCount = (int) (fraction * appCount);
            countText.setText(String.valueOf(currentCount));
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact final count, because truncation only reaches appCount at a
                // fraction of exactly 1. It then slides the header out, and 80 ms later brings in
                // the icons and texts, with the button reveal and a flash one second after that.
                countText.setText(String.valueOf(appCount));
                headerText.animate().withLayer().translationY(NEG_SLIDE_OFFSET).alpha(0f).setDuration(400).start();

                headerText.postDelayed(() -> {
                    appIconsContainer.animate().withLayer().translationY(0).alpha(1f).setDuration(400).start();
                    descText.animate().withLayer().alpha(1f).setDuration(800).start();
                    statusText.animate().withLayer().setInterpolator(interpolator).translationY(0).alpha(1f).setDuration(400)
                            .withEndAction(() -> {
                                cleanButton.startReveal();
                                cleanButton.postDelayed(() -> cleanButton.playFlash(), 1000);
                            }).start();
                }, 80);
            }
        });
    }

    private void setupClickListener() {
        // Only status HEALTHY goes to the result page. Every other status opens the clean screen
        // with the scanned names and savedTime, and the 0, 0 transition turns off the switch
        // animation.
        cleanButton.setOnClickListener(v -> {
            Analytics.logEvent("Battery_Homepage_BtnClicked", new String[]{"type", getStatusName()});
            if (status == Status.HEALTHY) {
                ResultController.preload();
                ResultPageActivity.start(this, true, 0, 0);
            } else {
                Intent intent = new Intent(this, BatteryCleanActivity.class);
                intent.putStringArrayListExtra("scanned_list", (ArrayList<String>) scannedList);
                intent.putExtra("save_time", savedTime);
                intent.putExtra("come_from_main_page", true);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Both outcomes are delayed through postAfter, so the result appears no sooner than one second
     * after the scan started. A failed scan only logs, and the status and description texts stay
     * hidden.
     */
    private void scanApps() {
        long startTime = SystemClock.elapsedRealtime();
        savedTime = 0;
        AppUsageScanner.getInstance().scan(new AppUsageScanner.Listener() {
            @Override
            public void onScanSuccess(List<HSAppUsageInfo> results) {
                long costTime = SystemClock.elapsedRealtime() - startTime;
                Logger.info(TAG, "Scan success, cost time: " + costTime);
                if (results.size() == 0) {
                    Logger.info(TAG, "Empty scan result");
                    postAfter(() -> resetToHealthy(), costTime, 1000);
                } else {
                    // scannedList is only appended to here and is never cleared, so appCount is
                    // its running size.
                    scannedList.addAll(BatteryHelper.toNameList(results));

                    appCount = scannedList.size();

                    Logger.info(TAG, "Scan result count: " + appCount);
                    postAfter(() -> {
                        int iconSize = DisplayUtils.dpToPx(27f);
                        int iconMarginLeft = DisplayUtils.dpToPx(23f);

                        // Every result adds to savedTime, but only the first five get an icon;
                        // each icon after the first gets a left margin.
                        for (int i = 0; i < appCount; i++) {
                            HSAppUsageInfo usageInfo = results.get(i);
                            savedTime += usageInfo.getSavedMinutes();
                            if (i < 5) {
                                Drawable icon = ThemeManager.getInstance().getIconPack().getIcon(usageInfo.getPackageName());
                                ImageView imageView = new ImageView(BatteryActivity.this);
                                imageView.setImageDrawable(icon);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
                                if (i != 0) {
                                    params.leftMargin = iconMarginLeft;
                                }
                                appIconsContainer.addView(imageView, params);
                            }
                        }

                        // More than five apps adds one extra "more" icon, so the row holds at most
                        // six views.
                        if (appCount > 5) {
                            ImageView moreIcon = new ImageView(BatteryActivity.this);
                            moreIcon.setImageResource(R.drawable.a47);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
                            params.leftMargin = iconMarginLeft;
                            moreIcon.setOnClickListener(view -> Analytics.logEvent("Battery_HomePage_more_Clicked"));
                            appIconsContainer.addView(moreIcon, params);
                        }

                        // Cancelled first so the new duration takes effect on a fresh start. The
                        // duration is 200 ms per app: 12 apps count up over 2400 ms.
                        if (countAnimator.isRunning()) {
                            countAnimator.cancel();
                        }
                        countAnimator.setDuration(appCount * 200);
                        countAnimator.start();
                    }, costTime, 1000);
                }
            }

            @Override
            public void onScanFailed(int error, String message) {
                Logger.info(TAG, "Scan failed: " + message);
            }
        });
    }

    /**
     * Runs the task at once if activeTime already exceeds delay, and otherwise posts it for the
     * remaining time. With a delay of 1000, a 300 ms scan posts after 700 ms, and a 1500 ms scan
     * runs it immediately.
     */
    private void postAfter(Runnable runnable, long activeTime, long delay) {
        if (activeTime > delay) {
            runnable.run();
        } else {
            rootContainer.postDelayed(runnable, delay - activeTime);
        }
    }

    /**
     * Used when the scan finds nothing. It zeroes the count and switches to HEALTHY, so the button
     * then leads to the result page. It shows the same texts as the HEALTHY case, but hides the
     * header with an upward slide and starts the fade-ins 80 ms later.
     */
    private void resetToHealthy() {
        appCount = 0;
        countText.setText(String.valueOf(0));
        status = Status.HEALTHY;
        headerText.setAlpha(0f);
        Drawable healthyIcon = getResources().getDrawable(R.drawable.a42);
        int iconSize = DisplayUtils.dpToPx(27f);
        healthyIcon.setBounds(0, 0, iconSize, iconSize);
        statusText.setCompoundDrawables(healthyIcon, null, null, null);
        statusText.setTextColor(0xFF56B334);
        statusText.setText(R.string.ks);
        statusText.setAlpha(0f);
        statusText.setTranslationY(SLIDE_OFFSET);
        descText.setText(R.string.k2);
        descText.setAlpha(0f);
        statusContainer.setAlpha(0f);
        headerText.animate().withLayer().translationY(NEG_SLIDE_OFFSET).alpha(0f).setDuration(400).start();
        headerText.postDelayed(() -> {
            descText.animate().withLayer().alpha(1f).setDuration(800).start();
            statusText.animate().withLayer().setInterpolator(interpolator).translationY(0).alpha(1f).setDuration(400)
                    .withEndAction(() -> {
                        cleanButton.startReveal();
                        cleanButton.postDelayed(() -> cleanButton.playFlash(), 1000);
                    }).start();
        }, 80);
    }

    /**
     * Restarts the battery animation on every resume. From the second resume on, it sets the
     * current level directly instead of animating to it.
     */
    @Override
    public void onResume() {
        TraceCompat.beginSection("BatteryActivity#onResume");
        super.onResume();
        batteryView.startAnimating();
        if (firstResume) {
            firstResume = false;
        } else {
            batteryView.setBatteryLevel(DeviceProfile.getInstance().getBatteryLevel());
        }
        TraceCompat.endSection();
    }


    /**
     * Pairs with onStart: animation stops and page tracking for "Clean" ends whenever the screen
     * is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        batteryView.stopAnimating();
        AnalyticsTracker.trackPageEnd("Clean");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unsubscribe(this);
    }

    @Override
    public void onReceive(String eventID, EventData eventData) {
        finish();
    }
}
