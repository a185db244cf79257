/*
 * Quick-settings panel that slides in over the launcher. It holds brightness and media-volume
 * sliders and buttons that open the system settings and the launcher settings screens. The
 * LauncherState methods lead into it: setParams stores the pivot, setShowing runs showPanel, and
 * setEnabledState runs hidePanel with or without animation. Slider moves write the system settings
 * and the window brightness. A settings ContentObserver, registered from attach until detach,
 * pulls changes made elsewhere back into the sliders. fromUserGesture is set by isEnabledState and
 * cleared by setShowing, and it decides whether hiding may show a gift interstitial.
 */
package com.belbera.zodiac.launcher.desktop.quicksettings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.ad.InterstitialGiftBroadcastReceiver;
import com.belbera.zodiac.launcher.desktop.DragLayer;
import com.belbera.zodiac.launcher.settings.LauncherSettingsActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnalyticsTracker;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ExpandedTouchDelegate;
import com.priledor.style.picscollage.GiftAdPolicy;
import com.priledor.style.picscollage.InterpolatorFactory;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherState;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.TouchDelegateGroup;

import java.util.HashMap;
import java.util.Map;

public class SettingsFeatureView extends RelativeLayout implements LauncherState {

  private static final String TAG = SettingsFeatureView.class.getName();

  SeekBar brightnessSeekBar;
  SeekBar volumeSeekBar;
  ImageView pictureIcon;
  ImageView settingsIcon;

  private Activity host;
  private RelativeLayout panel;
  private boolean shown = false;
  private boolean fromUserGesture = false;
  /**
   * Time of the last call to reportThrottled for each event name. It is read and written only
   * there.
   */
  private Map<String, Long> lastReportTimes = new HashMap<>(2);

  /**
   * Pivot received through setParams under "launch.pivot" and passed to showPanel.
   */
  private int[] launchPivot = new int[2];

  private View contentView;
  private View hitArea;
  private View touchTarget;

  private AudioManager audioManager;
  final int showValue = 1;
  final int hideValue = 0;

  /**
   * Keeps the sliders in step with settings changed outside this panel. It is registered for all
   * of Settings.System and its descendants, so onChange filters by URI.
   */
  private ContentObserver settingsObserver =
      new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
          Logger.log(TAG,"mSettingsObserver onChange(selfChange="+selfChange+", uri="+uri+")");
          if (uri != null && (uri
              .equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS))
              || uri.equals(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE)))) {
            int brightness = brightnessSeekBar.getProgress();
            int currentBrightness = getBrightness();

            // Comparing first skips rewriting a value that already matches. Rounding can still
            // move the slider: a drag to 51 stores round(130.05)=130, which reads back as
            // (int)50.98=50, so the slider snaps to 50. A programmatic setProgress reports
            // fromUser false, so it does not trigger another write.
            if (brightness != currentBrightness) {
              brightnessSeekBar.setProgress(currentBrightness);
              applyWindowBrightness(currentBrightness);
            }
          }
          // The match is on text, so any URI under the settings/system/volume path refreshes the
          // volume slider.
          if (uri != null && uri.toString().contains("content://settings/system/volume")) {
            volumeSeekBar.setProgress(getMediaVolume());
          }
        }
      };

  public SettingsFeatureView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The view must be inflated with an Activity context: the Launcher (as a launcher state) or
    // SettingsFeatureActivity. Any other context throws ClassCastException here.
    host = (Activity) context;
  }

  /**
   * Order matters: the transition begins and the host is prepared before the view becomes visible
   * and the animations start.
   */
  private void showPanel(int[] launchPivotLocation) {

    if (host != null) {
      Launcher host = (Launcher) this.host;

      PackageUtils.beginTransition(host);

      host.prepare();

      shown = true;
      setVisibility(VISIBLE);
      onShown();

      // Both icons start hidden. The queryState callback reveals at most one of them: settingsIcon
      // when the queried state is off, or pictureIcon when it is on and any of the three
      // LauncherSettingsActivity checks is true.
      pictureIcon.setVisibility(INVISIBLE);
      settingsIcon.setVisibility(INVISIBLE);

      PackageUtils.queryState(
          enabled -> {
            if (!enabled) {
              settingsIcon.setVisibility(VISIBLE);
            } else if ((LauncherSettingsActivity.shouldShowUpdateItem()
                    || LauncherSettingsActivity.shouldShowNotificationCleanerBadge()
                    || LauncherSettingsActivity.shouldShowAppLockGuide())) {
              pictureIcon.setVisibility(VISIBLE);
            }
          });

      ValueAnimator animator = host.getAnimationController().createShowAnimator(250);
      if (animator != null) animator.start();

      // The panel starts transparent, 40% of the panel offset below its resting place, and rises
      // and fades in over 250 ms.
      panel.setVisibility(VISIBLE);
      panel.setAlpha(0f);
      panel.setTranslationY(DisplayUtils.getPanelOffset(host) * 0.4f);
      panel
          .animate()
          .translationY(0)
          .alpha(1)
          .setInterpolator(InterpolatorFactory.createBezier(0.25f, 0.1f, 0.25f, 1f))
          .setDuration(250)
          .setListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  // SETTINGS_FEATURE is set only if the current state is still a
                  // SettingsFeatureView when the animation ends; otherwise the state is left
                  // unchanged.
                  if (host.getStateManager().getCurrentState() instanceof SettingsFeatureView) {
                    host.setState(Launcher.State.SETTINGS_FEATURE);
                  }
                }
              })
          .start();

      // The drag layer's scale and alpha are reset to 1 here and in both hide paths, so neither
      // showing nor hiding leaves it scaled or faded.
      DragLayer dragLayer = host.getDragLayer();
      dragLayer.setScaleX(1f);
      dragLayer.setScaleY(1f);
      dragLayer.setAlpha(1f);
    }
  }

  /**
   * endTransition and onHidden run even when the panel is not shown. The rest runs once per show,
   * because shown is checked and then cleared.
   */
  private void hidePanel(boolean withAnimation) {

    if (host instanceof Launcher) {
      Launcher host = (Launcher) this.host;
      PackageUtils.endTransition(host);

      onHidden();

      if (!shown) return;

      shown = false;

      DragLayer dragLayer = host.getDragLayer();

      // Animated path: the panel drops to 35% of the offset and fades out linearly over 150 ms.
      // prepareHide runs when the slide starts, and the state and visibility change when it ends.
      if (withAnimation) {
        panel
            .animate()
            .translationY(DisplayUtils.getPanelOffset(host) * 0.35f)
            .alpha(0)
            .setInterpolator(new LinearInterpolator())
            .setDuration(150)
            .setListener(
                new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationStart(Animator animation) {
                    host.prepareHide();
                  }

                  @Override
                  public void onAnimationEnd(Animator animation) {
                    // WORKSPACE is applied only if no state is current when the slide-out
                    // finishes.
                    if (host.getStateManager().getCurrentState() == null) {
                      host.setState(Launcher.State.WORKSPACE);
                    }
                    setVisibility(INVISIBLE);
                    // The gift interstitial is considered only when the hide followed
                    // isEnabledState, and only if GiftAdPolicy allows it.
                    if (fromUserGesture && GiftAdPolicy.shouldShow()) {
                      InterstitialGiftBroadcastReceiver.show(
                          host, true, InterstitialGiftBroadcastReceiver.Source.SETTINGS.getKey());
                    }
                  }
                })
            .start();

        ValueAnimator animator = host.getAnimationController().createHideAnimator(150);
        if (animator != null) animator.start();

        dragLayer.setScaleX(1f);
        dragLayer.setScaleY(1f);
        dragLayer.setAlpha(1f);
      } else {
        // Non-animated path: any controller animation is stopped first, then the state switches
        // straight to WORKSPACE. The gift check is the same as in the animated path.
        host.getAnimationController().cancel();

        host.setState(Launcher.State.WORKSPACE);
        host.prepareHide();

        setVisibility(INVISIBLE);
        dragLayer.setScaleX(1f);
        dragLayer.setScaleY(1f);
        dragLayer.setAlpha(1f);
        if (fromUserGesture && GiftAdPolicy.shouldShow()) {
          InterstitialGiftBroadcastReceiver.show(
              host, true, InterstitialGiftBroadcastReceiver.Source.SETTINGS.getKey());
        }
      }
    }
  }

  public void onShown() {}

  public void onHidden() {}

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    contentView = findViewById(R.id.amu);
    hitArea = findViewById(R.id.amv);
    brightnessSeekBar = (SeekBar) findViewById(R.id.amw);
    touchTarget = findViewById(R.id.amx);
    volumeSeekBar = (SeekBar) findViewById(R.id.amy);
    View moreSettings = findViewById(R.id.amp);
    View launcherSettings = findViewById(R.id.amq);
    pictureIcon = (ImageView) findViewById(R.id.amr);
    settingsIcon = (ImageView) findViewById(R.id.ams);
    panel = (RelativeLayout) findViewById(R.id.jx);
    initAudio();
    // Posted so it runs after layout. Before layout, getHitRect would return empty bounds.
    contentView.post(
        new Runnable() {
          @Override
          public void run() {
            Rect rect = new Rect();
            TouchDelegateGroup touchDelegateGroup = new TouchDelegateGroup(contentView);
            for (View targetView : new View[] {hitArea, touchTarget}) {
              targetView.getHitRect(rect);
              Logger.log("TouchDelegate", "rect : " + rect);
              // Each target's touch area grows 10 dp upward and 20 dp downward. One
              // TouchDelegateGroup carries both targets because a view holds only one
              // TouchDelegate.
              rect.top -= DisplayUtils.dpToPx(10f);
              rect.bottom += DisplayUtils.dpToPx(20f);
              touchDelegateGroup.addDelegate(
                  new ExpandedTouchDelegate(rect, targetView, (int) targetView.getX()));
            }
            // Set the TouchDelegate on the parent view
            contentView.setTouchDelegate(touchDelegateGroup);
          }
        });

    brightnessSeekBar.setProgress(getBrightness());
    brightnessSeekBar.setOnSeekBarChangeListener(
        new NoOpSeekBarListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are written, and only with write permission; without it
            // canWriteSettings opens the permission screen and the move is not applied. Manual
            // mode is written first so that automatic brightness does not replace the chosen
            // level.
            if (fromUser && canWriteSettings()) {
              reportThrottled("QuickSettings_Brightness_Slided");
              setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
              setBrightness(progress);
            }
          }
        });

    volumeSeekBar.setProgress(getMediaVolume());

    volumeSeekBar.setOnSeekBarChangeListener(
        new NoOpSeekBarListener() {
          private MediaPlayer currentPlayer;

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
              reportThrottled("QuickSettings_Volume_Slided");
              setMediaVolume(progress);
            }
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            if (currentPlayer != null && currentPlayer.isPlaying()) {
              MediaPlayer currentPlayerTemp = currentPlayer;
              currentPlayer = null;
              if (currentPlayerTemp.isPlaying()) {
                currentPlayerTemp.stop();
                MainThreadHandler.post(() -> currentPlayerTemp.release());
              }
            }
            currentPlayer = MediaPlayer.create(getContext(), R.raw.ba);
            if (currentPlayer != null) {
              currentPlayer.setOnCompletionListener(
                  mp -> {
                    MainThreadHandler.post(() -> mp.release());
                    // The field is cleared only if it still holds this player, so a newer sample
                    // started meanwhile stays referenced.
                    if (currentPlayer == mp) {
                      currentPlayer = null;
                    }
                  });
              currentPlayer.start();
            }
          }
        });

    moreSettings.setOnClickListener(
        (view) -> {
          Analytics.track("QuickSettings_MoreSettings");
          Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
          ActivityLauncher.start(host, intent);
        });

    launcherSettings.setOnClickListener(
        (view) -> {
          Intent intent = new Intent(host, LauncherSettingsActivity.class);
          intent.putExtra("launcher_settings_source", 1);
          host.startActivity(intent);
          Analytics.track("QuickSettings_LauncherSettings_Clicked");
        });
  }

  private void initAudio() {
    audioManager = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * The timestamp is stored on every call, before the check. An event is therefore tracked only
   * when more than 20 s have passed since the previous call, not since the previous report. The
   * first call compares against 0 and is always tracked. Calls 15 s apart during one long drag
   * report only the first.
   */
  private void reportThrottled(String event) {
    Long lastReport = lastReportTimes.get(event);
    long last;
    if (lastReport == null) {
      last = 0;
    } else {
      last = lastReport;
    }
    lastReportTimes.put(event, System.currentTimeMillis());

    if (System.currentTimeMillis() - last > 20000) {
      Analytics.track(event);
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  private boolean canWriteSettings() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(host)) {
      ActivityLauncher.launchAction(host, Settings.ACTION_MANAGE_WRITE_SETTINGS, true);
      return false;
    }
    return true;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    AppConfig.onAttached(host);
    host.getContentResolver()
        .registerContentObserver(Settings.System.CONTENT_URI, true, settingsObserver);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    host.getContentResolver().unregisterContentObserver(settingsObserver);
  }

  @Override
  public void setParams(Map<String, Object> params) {
    // A missing key stores null as the pivot.
    launchPivot = (int[]) params.get("launch.pivot");
  }

  @Override
  public void setShowing(boolean showing) {
    // The argument is ignored. Every call clears the user-gesture flag and shows the panel.
    fromUserGesture = false;
    showPanel(launchPivot);
  }

  @Override
  public void activate() {
    AnalyticsTracker.startSession("V-UsefulFeature");
  }

  @Override
  public void setAnimated(boolean a) {
    // The argument is ignored. It marks this state inactive and ends the session started in
    // activate.
    setFeatureActive(false);
    AnalyticsTracker.endSession("V-UsefulFeature");
  }

  @Override
  public void setEnabledState(boolean animated) {
    hidePanel(animated);
  }

  @Override
  public void deactivate() {}

  @Override
  public boolean equalsState(LauncherState obj) {
    // Matches only a null state.
    return obj == null;
  }

  @Override
  public boolean isEnabledState() {
    // Always returns false. It also marks the next hide as user-initiated, which allows the gift
    // interstitial.
    fromUserGesture = true;
    return false;
  }

  @Override
  public String getDescription() {
    return "Settings";
  }

  public void setFeatureActive(boolean active) {
    ((Launcher) host).getStateManager().setActive(active, this);
  }

  /**
   * Writes the mode, then sets the window override: -1 in automatic mode so the window follows the
   * system, otherwise the current stored level as a 0–1 fraction.
   */
  private void setBrightnessMode(int mode) {
    putSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    WindowManager.LayoutParams lp = host.getWindow().getAttributes();
    if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
      lp.screenBrightness = -1f;
    } else {
      lp.screenBrightness = getBrightness() / 100f;
    }
    host.getWindow().setAttributes(lp);
  }

  private int getBrightness() {
    int current = 0;

    try {
      current =
          Settings.System.getInt(
              host.getApplicationContext().getContentResolver(),
              Settings.System.SCREEN_BRIGHTNESS);
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // 0.39215687 is 100/255, which maps the system's 0–255 brightness onto the slider's 0–100. For
    // example, 128 gives (int)50.2=50. A failed read logs the error and yields 0.
    int value = (int) (current * 0.39215687f);

    Logger.log(TAG, "Brightness: " + value);
    return value;
  }

  private void setBrightness(int value) {
    // A value of 0 is raised to 1, so the window gets 0.01 and the stored setting becomes
    // round(2.55)=3.
    if (value == 0) {
      value = 1;
    }
    Logger.log(TAG, "setBrightness: " + value);

    applyWindowBrightness(value);
    // The inverse scale turns 50 into round(127.5)=128. The window is updated first, so the screen
    // changes even if the settings write throws SecurityException.
    putSetting(Settings.System.SCREEN_BRIGHTNESS, Math.round(value * 2.55f));
  }

  private void applyWindowBrightness(int value) {
    WindowManager.LayoutParams lp = host.getWindow().getAttributes();
    // The slider value as a fraction of 1, so 50 becomes 0.5. It applies only to this activity's
    // window.
    lp.screenBrightness = value / 100f;
    host.getWindow().setAttributes(lp);
  }

  /**
   * A stored display value wins while it still maps to the stream's current step, so the slider
   * keeps its exact position despite the stream's coarse steps. -1 means nothing is stored. For
   * example, 7 of a maximum of 15 gives 46.
   */
  private int getMediaVolume() {
    int value =
        PrefsStore.get(AppContext.CONTEXT)
            .getInt("PREF_KEY_LAUNCHER_SETTINGS_VOLUME_DISPLAY_VALUE", -1);
    int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    if (value < 0 || (int) (value / 100.0f * max) != current) {
      value = (int) (current / (float) max * 100.0f);
    }
    Logger.log(TAG, "Volume: " + value);
    return value;
  }

  private void setMediaVolume(int value) {
    Logger.log(TAG, "setMediaVolume: " + value);
    PrefsStore.get(AppContext.CONTEXT)
        .putInt("PREF_KEY_LAUNCHER_SETTINGS_VOLUME_DISPLAY_VALUE", value);
    try {
      // The display value is stored even if setting the stream throws. For example, 46 with a
      // maximum of 15 sets step (int)6.9=6. getMediaVolume then reads step 6, finds that 46 still
      // maps to 6, and keeps showing 46.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
              (int) (value / 100.0f * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
              0);
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  private void putSetting(String setting, int value) {
    ContentResolver cr = host.getContentResolver();
    try {
      // A SecurityException is logged and swallowed, and callers are not told.
      Settings.System.putInt(cr, setting, value);
    } catch (SecurityException e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Consumes every touch that reaches this view, so none passes on to the parent.
    return true;
  }

  /**
   * Empty callbacks let the anonymous subclasses override only the methods they need.
   */
  static class NoOpSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private NoOpSeekBarListener() {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean b) {}
  }
}
