/*
 * Turns the camera preview into a full-screen mirror with a brightness slider and a ring of bulb
 * images along the screen edges that also raise the window brightness. onCreate finds the views,
 * builds a CameraController and FilterController over the preview, and registers for settings
 * callbacks. onResume starts the filter controller and onPause releases it. Vertical drags on the
 * preview move the seek bar, whose listener pushes exposure to the filter controller, while short
 * taps toggle the controls. A main-thread handler hides the controls three seconds after the
 * latest interaction, and an interstitial ad is tried in onCreate and again in onDestroy if the
 * first try did not show.
 */
package com.lantavel.colorcam;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.engine.camera.CameraPreview;
import com.lantavel.colorcam.engine.camera.CameraPreviewHolder;
import com.priledor.style.picscollage.AdEventLogger;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.BrightnessProvider;
import com.priledor.style.picscollage.CameraController;
import com.priledor.style.picscollage.CameraControls;
import com.priledor.style.picscollage.InterstitialPlacements;
import com.priledor.style.picscollage.FilterController;
import com.priledor.style.picscollage.ImmersiveBaseActivity;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.GuideDialog;

public class MirrorActivity extends ImmersiveBaseActivity implements CameraPreviewHolder.TouchListener,
        CameraControls.SettingsListener {
    /**
     * Preference key for a flag, default true, that decides whether the bulb-button tip popup
     * appears; it is set to false once the user taps the tip, or taps the bulb button while the
     * popup exists.
     */
    private static final String KEY_SHOW_BULB_TIP = "spkey_show_bulb_tip";
    /**
     * True while the edge bulbs are lit; onResume checks it so a low-light resume does not replay
     * the fade-in.
     */
    private boolean bulbsOn = false;
    private FilterController filterController;
    private CameraPreview cameraPreview;
    private GuideDialog tipPopup;

    /**
     * Seek-bar progress captured at ACTION_DOWN; each MOVE adds its delta to this baseline, so
     * moves do not compound on each other.
     */
    private int seekProgress = 50;
    /**
     * Y of the latest single-finger ACTION_DOWN; a movement under 5 px from it counts as a tap,
     * and anything larger counts as a drag.
     */
    private float touchStartY;
    /**
     * Becomes MODE_PINCH when two or more pointers are seen and is reset only on a single-pointer
     * ACTION_UP, so the finger left after a pinch does not change brightness.
     */
    private int touchMode = MODE_NONE;
    /**
     * System brightness setting (0 to 255) read once in initViews; the bulb animations fade
     * between this value and 255.
     */
    private int originalBrightness;

    /**
     * Runs the delayed hide; scheduleHide and onDestroy clear every message on it, so it must
     * carry nothing else.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static final int DELAY_HIDE_CONTROL = 3000;

    private static final int MODE_NONE = 0;
    private static final int MODE_PINCH = 1;

    // widgets below
    private SeekBar brightnessSeekBar;
    private ImageButton bulbButton;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout seekBarContainer;

    /**
     * Result of the first interstitial attempt; onDestroy tries again only when this is false.
     */
    private boolean adShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.activity_mirror);

        InterstitialPlacements.logEvent("interstitial_mirror_exit");

        Toast toast = Toast.makeText(this, AppResources2.StringRes.mirror_toast, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        initViews();

        // The preview view found by initViews must already exist here; the filter controller wraps
        // both and reports back through onSettingsApplied.
        CameraController controller = new CameraController(cameraPreview);
        filterController = new FilterController(controller, cameraPreview);
        filterController.setSettingsListener(this);

        // Starts the 3-second countdown that hides the bulb button and slider if nothing is
        // touched.
        scheduleHide();

        if (!PermissionHelper.hasPermissions(Manifest.permission.CAMERA)) {
            PermissionHelper.requestCamera(MirrorActivity.this, new PermissionHelper.PermissionRequestCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onCanceled() {
                    // Cancelling the permission request closes the screen; granting it or
                    // finishing takes no action here.
                    finish();
                }

                @Override
                public void onFinished() {
                }
            }, "mirror");

        }

        //ads
        AdEventLogger.logEvent("interstitial_mirror_exit");
        // Records whether the ad actually showed, so onDestroy does not show a second one.
        adShown = InterstitialPlacements.showInterstitialAd(this, "interstitial_mirror_exit", getString(AppResources2.StringRes.downloading_facebook_interstitial_ad_title),
                getString(AppResources2.StringRes.facebook_interstitial_ad_subtitle));
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one rather than the
        // one that first launched the activity.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        filterController.start();

        // Lights the bulbs automatically when the provider's reading is above -1 and below 40 and
        // they are not already on. For example, a reading of 25 lights them, while 40 or -1 does
        // not.
        if (BrightnessProvider.getInstance().getBrightness() > -1.0f && BrightnessProvider.getInstance().getBrightness() < 40 && !bulbsOn) {
            revealBulbs();
            bulbButton.setImageResource(AppResources2.DrawableRes.mirror_bulb_open);
            seekBarContainer.setBackground(getResources().getDrawable(AppResources2.DrawableRes.mirror_seekbar_container_bg2));
        }
        // Filtering is turned off after start, so the mirror shows the plain camera image.
        cameraPreview.setFilterDisabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with filterController.start in onResume.
        filterController.release(false);
    }

    private void initViews() {
        // Read once, before any bulb animation runs; the window override set later does not change
        // this stored baseline.
        originalBrightness = readScreenBrightness();

        cameraPreview = (CameraPreview) findViewById(AppResources2.IdRes.mirror_preview);

        CameraPreviewHolder cameraPreviewHolder = (CameraPreviewHolder) findViewById(AppResources2.IdRes.mirror_preview_holder);
        cameraPreviewHolder.setEventListener(this);

        seekBarContainer = (LinearLayout) findViewById(AppResources2.IdRes.mirror_seekbar_container);

        brightnessSeekBar = (SeekBar) findViewById(AppResources2.IdRes.mirror_verticalseekbar);
        brightnessSeekBar.setMax(100);
        // setProgress runs before the listener is attached, so this first value never reaches
        // filterController, which stays null until onCreate builds it after initViews.
        brightnessSeekBar.setProgress(50);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic changes too, which is how preview drags (through
                // setProgress in onPreviewTouch) reach the exposure.
                filterController.setExposure(progress, true);
                scheduleHide();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        bulbButton = (ImageButton) findViewById(AppResources2.IdRes.mirror_image_button);
        // Toggles the bulbs, swaps the button icon and slider background to match, and restarts
        // the hide timer.
        bulbButton.setOnClickListener(view -> {
            scheduleHide();

            if (!bulbsOn) {
                revealBulbs();
                bulbButton.setImageResource(AppResources2.DrawableRes.mirror_bulb_open);
                seekBarContainer.setBackground(getResources().getDrawable(AppResources2.DrawableRes.mirror_seekbar_container_bg2));
            } else {
                hideBulbs();
                bulbButton.setImageResource(AppResources2.DrawableRes.mirror_bulb_close);
                seekBarContainer.setBackground(getResources().getDrawable(AppResources2.DrawableRes.mirror_seekbar_container_bg1));
            }
            // Any bulb tap while a popup object exists turns the tip off for good, even if the
            // popup was already dismissed.
            if (tipPopup != null) {
                tipPopup.dismiss();
                PreferenceStore.getInstance().putBoolean(KEY_SHOW_BULB_TIP, false);
            }
        });
        if (PreferenceStore.getInstance().getBoolean(KEY_SHOW_BULB_TIP, true)) {
            // Posting defers building the popup until the button is attached, so GuideDialog has a
            // live anchor.
            bulbButton.post(() -> {
                TextView tv = new TextView(MirrorActivity.this);
                int dpx = ScreenUtils2.dpToPx(15.0f);
                tv.setPadding(dpx, dpx / 2, dpx, dpx / 2);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(16);
                tv.setText(AppResources2.StringRes.mirror_bulb_button_tip);
                // Tapping the tip text dismisses it and stores false, so later launches skip it.
                tv.setOnClickListener(view -> {
                    if (tipPopup != null) {
                        tipPopup.dismiss();
                    }
                    PreferenceStore.getInstance().putBoolean(KEY_SHOW_BULB_TIP, false);
                });

                // Not cancelable and not touchable but outside-touchable; while it is showing,
                // hideControls keeps postponing itself.
                tipPopup = new GuideDialog(this).setContentView(tv)
                        .setBackgroundColor(getResources().getColor(AppResources2.ColorRes.boost_plus_yellow))
                        .setAnchor(bulbButton)
                        .setCancelable(false)
                        .setOutsideTouchable(true)
                        .setTouchable(false)
                        .setAlphaAnimation(200, new float[]{0.0f, 1.0f})
                        .setShadowColor(getResources().getColor(android.R.color.transparent))
                        .show();
            });
        }

        ImageView closeBtn = (ImageView) findViewById(AppResources2.IdRes.mirror_clsoe);
        closeBtn.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Builds the bulb rows on the first call only, using topContainer as the built flag. It then
     * fades all four rows in over 300 ms while raising the window brightness from
     * originalBrightness to 255.
     */
    private void revealBulbs() {
        if (topContainer == null) {
            int bulbDiameter = dpToPx(88.67);
            int endMargin = dpToPx(25);

            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);

            int screenHeight = size.y;

            // The gap is chosen so eight bulbs span from -endMargin to width+endMargin, with bulb
            // i starting at (i-1)(diameter+gap)-endMargin. Example at density 3 on a 1080 px
            // width: diameter 266, margin 75, gap (1080-2128+150)/7 = -128, so the bulbs overlap
            // and the eighth ends near 1157.
            int horizontalDistance = (size.x - bulbDiameter * 8 + endMargin * 2) / 7;
            addTopBulbs(8, horizontalDistance, endMargin, bulbDiameter);
            addBottomBulbs(8, horizontalDistance, endMargin, bulbDiameter);

            // The same spacing rule applied vertically, with fourteen bulbs per side and thirteen
            // gaps.
            int verticalDistance = (screenHeight - bulbDiameter * 14 + endMargin * 2) / 13;
            addLeftBulbs(14, verticalDistance, endMargin, bulbDiameter);
            addRightBulbs(14, verticalDistance, endMargin, bulbDiameter);
        }

        bulbsOn = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setStartDelay(0);
        animator.setRepeatCount(0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            topContainer.setAlpha(value);
            bottomContainer.setAlpha(value);
            leftContainer.setAlpha(value);
            rightContainer.setAlpha(value);
            // Example: an original brightness of 100 at value 0.5 gives 100 + 155*0.5, which is
            // 177.
            setScreenBrightness((int)(originalBrightness + (255 - originalBrightness) * value));
        });
        animator.start();
    }

    /**
     * Does nothing if the bulbs were never built; otherwise it fades them out and brings the
     * brightness back from 255 to originalBrightness.
     */
    private void hideBulbs() {
        if (topContainer != null) {
            bulbsOn = false;
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
            animator.setDuration(300);
            animator.setStartDelay(0);
            animator.setRepeatCount(0);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                topContainer.setAlpha(value);
                bottomContainer.setAlpha(value);
                leftContainer.setAlpha(value);
                rightContainer.setAlpha(value);
                // value runs from 1 to 0, so brightness goes from 255 to originalBrightness; with
                // an original of 100, value 0.5 gives 255-77.5, which is 177.
                setScreenBrightness((int)(255 - (255 - originalBrightness) * (1 - value)));
            });
            animator.start();
        }
    }

    // each edge container gets a row of bulb images shifted along its axis
    private void addBottomBulbs(int count, int horizontalDistance, int endMargin, int bulbDiameter) {
        // Looks up the edge container and pushes it endMargin past the screen edge. It then
        // appends count bulbs of bulbDiameter each, shifting bulb i by (i-1)*gap - endMargin so
        // the spacing follows the computed gap.
        bottomContainer = (LinearLayout) findViewById(AppResources2.IdRes.mirror_bottom_container);
        bottomContainer.setTranslationY(endMargin);
        for (int i = 1; i <= count; i++) {
            ImageView bulb = new ImageView(MirrorActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bulbDiameter, bulbDiameter);
            bulb.setTranslationX(-(endMargin - (i - 1) * horizontalDistance));
            bulb.setLayoutParams(layoutParams);
            bulb.setImageResource(AppResources2.DrawableRes.mirror_bulb3);
            bottomContainer.addView(bulb);
        }
    }

    private void addTopBulbs(int count, int horizontalDistance, int endMargin, int bulbDiameter) {
        topContainer = (LinearLayout) findViewById(AppResources2.IdRes.mirror_top_container);
        // Negative Y lifts the top row by endMargin, mirroring the +endMargin shift of the bottom
        // row.
        topContainer.setTranslationY(-endMargin);
        for (int i = 1; i <= count; i++) {
            ImageView bulb = new ImageView(MirrorActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bulbDiameter, bulbDiameter);
            bulb.setTranslationX(-(endMargin - (i - 1) * horizontalDistance));
            bulb.setLayoutParams(layoutParams);
            bulb.setImageResource(AppResources2.DrawableRes.mirror_bulb3);
            topContainer.addView(bulb);
        }
    }

    private void addLeftBulbs(int count, int verticalDistance, int endMargin, int bulbDiameter) {
        leftContainer = (LinearLayout) findViewById(AppResources2.IdRes.mirror_left_container);
        // The left row shifts left and the right row shifts right by endMargin; the bulbs inside
        // move along Y by the vertical gap.
        leftContainer.setTranslationX(-endMargin);
        for (int i = 1; i <= count; i++) {
            ImageView bulb = new ImageView(MirrorActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bulbDiameter, bulbDiameter);
            bulb.setTranslationY(-(endMargin - (i - 1) * verticalDistance));
            bulb.setLayoutParams(layoutParams);
            bulb.setImageResource(AppResources2.DrawableRes.mirror_bulb3);
            leftContainer.addView(bulb);
        }
    }

    private void addRightBulbs(int count, int verticalDistance, int endMargin, int bulbDiameter) {
        rightContainer = (LinearLayout) findViewById(AppResources2.IdRes.mirror_right_container);
        rightContainer.setTranslationX(endMargin);
        for (int i = 1; i <= count; i++) {
            ImageView bulb = new ImageView(MirrorActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bulbDiameter, bulbDiameter);
            bulb.setTranslationY(-(endMargin - (i - 1) * verticalDistance));
            bulb.setLayoutParams(layoutParams);
            bulb.setImageResource(AppResources2.DrawableRes.mirror_bulb3);
            rightContainer.addView(bulb);
        }
    }

    /**
     * While the tip popup is up, this leaves the controls visible and restarts the timer, so the
     * tip's anchor is not hidden under it. INVISIBLE keeps their layout space.
     */
    private void hideControls() {
        if (tipPopup != null && tipPopup.isShowing()) {
            scheduleHide();
        } else {
            bulbButton.setVisibility(View.INVISIBLE);
            seekBarContainer.setVisibility(View.INVISIBLE);
        }
    }

    private void scheduleHide() {
        // Clearing all messages cancels any earlier hide, so each call restarts the full 3-second
        // wait.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> hideControls(), DELAY_HIDE_CONTROL);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onPreviewTouch(MotionEvent motionEvent) {
        // Two or more pointers switch to pinch mode and skip both the drag handling and the
        // hide-timer restart.
        if (motionEvent.getPointerCount() >= 2) {
            touchMode = MODE_PINCH;
        } else {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = motionEvent.getY();
                    seekProgress = brightnessSeekBar.getProgress();
                    break;
                // A release within 5 px of the start counts as a tap: it hides visible controls at
                // once or shows hidden ones. Longer drags leave visibility as the move set it.
                case MotionEvent.ACTION_UP:
                    touchMode = MODE_NONE;

                    if (bulbButton.getVisibility() == View.VISIBLE) {
                        if (Math.abs(motionEvent.getY() - touchStartY) < 5) {
                            hideControls();
                        }
                    } else {
                        if (Math.abs(motionEvent.getY() - touchStartY) < 5) {
                            bulbButton.setVisibility(View.VISIBLE);
                            seekBarContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_NONE) {
                        // Example: with a baseline of 50, moving the finger up 200 px gives a
                        // delta of -200 and progress 60; setProgress then triggers the exposure
                        // update.
                        int progress = progressForDelta(motionEvent.getY() - touchStartY);
                        brightnessSeekBar.setProgress(progress);
                    }

                    // Any drag of 5 px or more brings the controls back.
                    if (Math.abs(motionEvent.getY() - touchStartY) >= 5) {
                        bulbButton.setVisibility(View.VISIBLE);
                        seekBarContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
            }

            scheduleHide();
        }
        return false;
    }

    @Override
    public void onSettingsApplied() {
        // Called back by filterController once its settings are applied; this is the only place
        // the preview receives the controller as its camera module.
        cameraPreview.setCameraModule(filterController);
    }

    //helper functions
    private int dpToPx(double dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 25 dp at density 2.625 gives 65.625+0.5, which becomes 66.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5);
    }

    // 获取屏幕原来的亮度
    private int readScreenBrightness() {
        // Stays 0 when the setting is missing, so the bulb fade-out ends at the lowest window
        // brightness (1/255 after clamping).
        int value = 0;
        ContentResolver cr = getContentResolver();
        try {
            value = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    // 设置屏幕的亮度值
    private void setScreenBrightness(int value) {
        // Writes a brightness override for this activity's window only; the system setting is left
        // as it is.
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        float f = -1;
        // -1 passes through as the value meaning no override; any other value becomes a fraction
        // of 255.
        if (value == -1) {
            f = -1;
        } else {
            // Zero and negative values are raised to 1, so the fraction is at least 1/255 and
            // never 0.
            if (value <= 0) {
                value = 1;
            }
            f = value / 255F;
        }
        mParams.screenBrightness = f;
        mWindow.setAttributes(mParams);
    }

    private int progressForDelta(float deltaY) {
        // Upward drags (negative delta) raise progress by one step per 20 px, and division
        // truncates toward zero. From 50, a 30 px drag down gives 49, and a 19 px move changes
        // nothing.
        int progress = (0 - (int) deltaY) / 20 + seekProgress;
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        return progress;
    }

    @Override
    public void onDestroy() {
        //ads
        if (!adShown)
            InterstitialPlacements.showInterstitialAd(this, "interstitial_mirror_exit", getString(AppResources2.StringRes.downloading_facebook_interstitial_ad_title),
                    getString(AppResources2.StringRes.facebook_interstitial_ad_subtitle));

        // Drops the pending hide so it cannot run on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
