/*
 * Full-screen lock overlay that covers a protected app until the user enters the right pattern or
 * PIN. show() stores the app name and package, resets the failure count and rebuilds the menu. It
 * then adds the view to the WindowManager, or, when overlays are not allowed or adding fails with
 * an unexpected exception, starts AppLockFloatActivity to host it, and refreshes the header, input
 * mode and presentation panel. Input is checked against AppLockProvider; a match marks the package
 * unlocked through AppLockController 200 ms later, while a mismatch shakes the visible panel and
 * counts toward the intruder selfie. hide() undoes whichever display path show() took and releases
 * the camera surface and the panel.
 */
package com.belbera.zodiac.launcher.applock.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.forgetpassword.ForgetPasswordActivity;
import com.belbera.zodiac.launcher.applock.settings.AppLockSettingActivity;
import com.belbera.zodiac.launcher.applock.settings.IdentityActivity;
import com.belbera.zodiac.launcher.applock.settings.IdentityFloatWindow;
import com.belbera.zodiac.launcher.applock.view.LockPatternView;
import com.belbera.zodiac.launcher.applock.view.PINIndicatorView;
import com.belbera.zodiac.launcher.applock.view.PINKeyboardView;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppLockController;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Also receives the result of an intruder photo from SnapSurfaceView, so it can hide the camera
 * surface once the capture ends.
 */
public class AppLockFloatWindow extends RelativeLayout implements SnapSurfaceView.OnPhotoTakenListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;

    private ImageView backgroundCover;
    private View coverView;
    private ViewGroup lockPanel;
    private ImageView panelAppIconView;
    private TextView panelAppNameView;
    private ViewGroup mainPanel;
    private ImageView protectedAppIconView;
    private TextView titleText;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;

    private IdentityFloatWindow identityWindow;

    private SnapSurfaceView snapSurface;
    private PresentationPanelArea presentationPanel;
    private View menuButton;
    private View menuAnchor;

    private UnlockMenu menu;

    private CharSequence appName;
    private String packageName;
    private Animation shakeAnimation;

    private Handler handler = new Handler();
    /**
     * Set as the last step of show() and cleared in hide(); both methods return at once when it
     * already has the value they would set.
     */
    private AtomicBoolean shown;

    // True only while this view was added to windowManager as an overlay by show().
    private boolean addedAsOverlay = false;

    /**
     * Counts wrong entries only while intruder selfies are enabled; show() sets it back to 0 for
     * each new lock session.
     */
    private int failCount = 0;

    /**
     * When null, unlockApp() hides the overlay itself; when set, the listener decides what happens
     * after a successful unlock.
     */
    private UnlockListener unlockListener;

    /**
     * Builds the window parameters once, and show() reuses them for every addView. A width of -1
     * is MATCH_PARENT. On Lollipop and later the height is the screen height in pixels from
     * DisplayUtils rather than -1.
     */
    public AppLockFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = getFloatWindowType();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            windowParams.flags = 218629672;
            windowParams.width = -1;
            windowParams.height = DisplayUtils.getScreenHeight(BaseApplication.getContext());
            windowParams.gravity = Gravity.TOP;
        } else {
            windowParams.flags = 16778792;
            windowParams.width = -1;
            windowParams.height = -1;
            windowParams.gravity = Gravity.TOP;
        }
        shown = new AtomicBoolean();
    }

    /**
     * The result depends on the API level: 26 and up gives TYPE_APPLICATION_OVERLAY; any level
     * below 23, or 23–25 with overlay permission, gives TYPE_SYSTEM_ERROR; 23–25 without the
     * permission gives TYPE_TOAST.
     */
    private int getFloatWindowType() {
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API 26
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(BaseApplication.getContext()))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return type;
    }

    /**
     * Binds the child views by id. setupInputListeners() must come after patternView, pinIndicator
     * and pinKeyboard are found, because it registers listeners on all three.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundCover = findViewById(R.id.a_0);
        coverView = findViewById(R.id.a_1);

        snapSurface = findViewById(R.id.a9k);
        snapSurface.setOnPhotoTakenListener(this);

        /* LockPanel */
        lockPanel = findViewById(R.id.a_2);
        panelAppIconView = findViewById(R.id.a_3);
        panelAppNameView = findViewById(R.id.a_4);

        /* MainPanel */
        mainPanel = findViewById(R.id.a_5);
        protectedAppIconView = findViewById(R.id.a_6);
        titleText = findViewById(R.id.a_7);

        /* InputPanel */
        patternView = findViewById(R.id.a9q);
        pinIndicator = findViewById(R.id.a9r);
        pinKeyboard = findViewById(R.id.a9s);

        // Alpha 179 of 255 makes the pattern lines white at about 70% opacity.
        patternView.setLineColor(Color.argb(179, 255, 255, 255));

        setupInputListeners();

        menuAnchor = findViewById(R.id.a__);

        // This first menu is replaced by recreateMenu() on every show().
        menu = new UnlockMenu(BaseApplication.getContext(), menuAnchor);
        menuButton = findViewById(R.id.a_9);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("AppLock_App_Unlock_Menu_Click");
                menu.showAtAnchor();
                Logger.d("HSLog.AppLockFloatWindow", "onFinishInflate() rightUponClick() show popupMenu");
            }
        });

        menuButton.setVisibility(View.VISIBLE);

        presentationPanel = findViewById(R.id.a_8);
        presentationPanel.setFocusable(false);
        presentationPanel.init(BaseApplication.getContext(), new PresentationPanelArea.PageListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Cross-fades the two headers while the pager is dragged off page 0. At
                // positionOffset 0.25, mainPanel gets alpha 0.75 and lockPanel gets 0.25. Nothing
                // fades when lockPanel is GONE, which happens when the app name is empty.
                if (position == 0 && lockPanel.getVisibility() == View.VISIBLE) {
                    setViewAlpha(mainPanel, 1f - positionOffset);
                    setViewAlpha(lockPanel, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the alphas to their final values once a page settles, so a partial fade is
                // not left behind. Page 0 shows mainPanel and any other page shows lockPanel.
                if (lockPanel.getVisibility() == View.VISIBLE) {
                    if (position == 0) {
                        setViewAlpha(lockPanel, 0f);
                        setViewAlpha(mainPanel, 1f);
                    } else {
                        setViewAlpha(lockPanel, 1f);
                        setViewAlpha(mainPanel, 0f);
                    }
                }
            }
        });
    }

    /**
     * Sets the listener notified when the app was unlocked with the correct pattern or PIN.
     */
    public void setOnUnlockSuccessListener(UnlockListener listener) {
        unlockListener = listener;
    }

    /**
     * Recreates the unlock menu popup.
     */
    public void recreateMenu() {
        menu = new UnlockMenu(BaseApplication.getContext(), menuAnchor);
    }

    public void show(final CharSequence name, final String pkg) {
        if (!shown.get()) {
            appName = name;
            packageName = pkg;

            failCount = 0;

            // The menu is rebuilt so that the forgot-password item follows the current PageConfig
            // setting.
            recreateMenu();
            if (PermissionHelper.canShowFloatWindow(getContext())) {
                Logger.d("AppLockController", "show floating window");
                try {
                    windowManager.addView(this, windowParams);
                    addedAsOverlay = true;
                } catch (SecurityException | IllegalStateException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    Logger.d("AppLockController", "show AppLockFloatActivity (exception)");
                    ActivityLauncher.startActivitySafely(getContext(), new Intent(getContext(), AppLockFloatActivity.class));
                }
            } else {
                Logger.d("AppLockController", "show AppLockFloatActivity");
                ActivityLauncher.startActivitySafely(getContext(), new Intent(getContext(), AppLockFloatActivity.class));
            }

            // The views are refreshed on both display paths, after appName and packageName are
            // set, because the header reads both.
            refreshViews();
            presentationPanel.bindPackage(pkg);

            presentationPanel.onShow();
            shown.set(true);
        }
    }

    public void hide() {
        if (shown.get()) {
            // Only a view that really was added is removed; in the activity path, DISMISS_EVENT
            // tells the hosting activity to finish.
            if (addedAsOverlay) {
                Logger.d("AppLockController", "hide floating window");
                try {
                    windowManager.removeViewImmediate(this);
                } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                    e.printStackTrace();
                    // Returns before shown is cleared, so the overlay still counts as showing
                    // after a failed removal.
                    return;
                }
                addedAsOverlay = false;
            } else {
                Logger.d("AppLockController", "hide AppLockFloatActivity");
                EventBus.post(AppLockFloatActivity.DISMISS_EVENT);
            }
            // Records whether the presentation panel held an ad while this lock session was on
            // screen.
            Analytics.logEvent("AppLock_App_Unlock_Show",
                    true, "type", presentationPanel.hasAd() ? "Ad" : "No Ad");
            if (identityWindow != null) {
                identityWindow.detach();
            }
            presentationPanel.onHide();
            shown.set(false);

            // Frees the camera surface and the panel on every successful hide.
            recycle();
        }
    }

    /**
     * Releases the snap surface only if it was found during inflation; presentationPanel is
     * released unconditionally.
     */
    public void recycle() {
        if (snapSurface != null) {
            snapSurface.release();
        }
        presentationPanel.release();
    }

    public boolean isShowing() {
        return shown.get();
    }

    ViewGroup.LayoutParams getWindowParam() {
        return windowParams;
    }

    @Override
    public void onPhotoTaken(String pkg) {
        snapSurface.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPhotoFailed() {
        snapSurface.setVisibility(View.INVISIBLE);
    }

    /**
     * A color of 0 from AppLockController counts as having no app color: the R.color.b9 resource
     * is used instead and coverView is hidden. Any other value shows coverView over the tinted
     * background.
     */
    private Drawable getBackgroundCoverDrawable() {
        int color = AppLockController.getInstance().getAppColor(packageName);
        if (color == 0) {
            color = BaseApplication.getContext().getResources().getColor(R.color.b9);
            coverView.setVisibility(View.INVISIBLE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }
        return new ColorDrawable(color);
    }

    /**
     * Returns null when the package manager throws, for example for an uninstalled package;
     * setImageDrawable(null) then leaves the ImageView empty.
     */
    private Drawable getProtectedAppIcon() {
        Drawable drawable = null;
        try {
            drawable = BaseApplication.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private Drawable getPanelAppIcon() {
        Drawable drawable = null;
        try {
            drawable = BaseApplication.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private CharSequence getPanelAppName() {
        return ThemeManager.getInstance().getAppLabelLoader().getAppLabel(packageName);
    }

    /**
     * The package is marked unlocked before hiding or notifying, so the state is already updated
     * when the listener runs.
     */
    private void unlockApp() {
        AppLockController.getInstance().markUnlocked(packageName);
        if (unlockListener == null) {
            hide();
        } else {
            unlockListener.onUnlockSuccess(packageName);
        }
    }

    /**
     * Runs on every show(): first the header and colors, then the pattern or PIN mode, then the
     * path-hiding setting and clearing of the PIN.
     */
    private void refreshViews() {
        updateHeader();
        updateInputMode();
        applyPathVisibility();
    }

    private void setupInputListeners() {
        patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
            @Override
            public void onGestureFinish(int hitCount, String patternKey) {
                // A pattern with fewer than 4 dots is rejected without comparing it. A gesture
                // that hit no dot at all is not counted as a failure and does not shake the panel.
                if (hitCount < 4) {
                    patternView.setPatternState(3);
                    if (hitCount > 0) {
                        playFailAnimation();
                        recordFailure();
                    }
                } else {
                    if (patternKey.equals(AppLockProvider.getPattern())) {
                        patternView.setPatternState(2);
                        // The 200 ms delay keeps the success state of the pattern on screen before
                        // the overlay is unlocked and hidden.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unlockApp();
                            }
                        }, 200L);
                    } else {
                        patternView.setPatternState(3);
                        playFailAnimation();
                        recordFailure();
                    }
                }
            }
        });
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int n) {
                // Non-negative key values are digits; any negative value is the delete key.
                if (n >= 0) {
                    pinIndicator.appendDigit(n);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pinKey) {
                // The indicator calls this when a PIN is complete. The PIN is cleared after
                // unlockApp() so that the next session starts empty.
                if (pinKey.equals(AppLockProvider.getPin())) {
                    pinIndicator.setIndicatorState(2);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            unlockApp();
                            pinIndicator.clear();
                        }
                    }, 200L);
                } else {
                    pinIndicator.setIndicatorState(3);
                    playFailAnimation();
                    recordFailure();
                }
            }
        });
    }

    /**
     * Only turns path hiding on; turning it back off is done by the menu toggle. It also empties
     * any PIN left over from the last session.
     */
    private void applyPathVisibility() {
        if (AppLockProvider.isPathHidden()) {
            patternView.setPathHide(true);
        }
        pinIndicator.clear();
    }

    /**
     * Failures are counted only while intruder selfies are enabled, and the check uses ==. With a
     * setting of 3, the camera surface appears on the third failure only; the fourth and later
     * failures do not trigger it again until show() resets the count.
     */
    private void recordFailure() {
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            failCount++;
            if (failCount == AppLockProvider.getIntruderSelfieAttempts()) {
                snapSurface.setIntrudePackageName(packageName);
                snapSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The shake animation is loaded once and reused. When it ends, it clears the PIN indicator, so
     * a wrong PIN stays visible during the shake and is then erased.
     */
    private void playFailAnimation() {
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.t);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pinIndicator.clear();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Chooses what to shake: on pager page 0 the presentation panel runs the animation,
        // otherwise lockPanel if it is visible, or else mainPanel.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            presentationPanel.startPanelAnimation(shakeAnimation);
        } else if (lockPanel.getVisibility() == View.VISIBLE) {
            lockPanel.startAnimation(shakeAnimation);
        } else {
            mainPanel.startAnimation(shakeAnimation);
        }
    }

    /**
     * Lock type 101 shows the pattern grid and 102 shows the PIN keyboard and indicator. Any other
     * value leaves the visibility from the previous session unchanged.
     */
    private void updateInputMode() {
        switch (AppLockProvider.getLockType()) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                break;
            case 102:
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null app name hides lockPanel and leaves the old name and icon texts in place.
     * The alphas are then set from the current pager page, using the same rule as onPageSelected.
     */
    private void updateHeader() {
        if (TextUtils.isEmpty(appName)) {
            lockPanel.setVisibility(View.GONE);
        } else {
            lockPanel.setVisibility(View.VISIBLE);
            panelAppNameView.setText(appName);
            panelAppIconView.setImageDrawable(getProtectedAppIcon());

            titleText.setText(appName);
            protectedAppIconView.setImageDrawable(getProtectedAppIcon());
        }
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            setViewAlpha(lockPanel, 0f);
            setViewAlpha(mainPanel, 1f);
        } else {
            setViewAlpha(lockPanel, 1f);
            setViewAlpha(mainPanel, 0f);
        }
        presentationPanel.setAppInfo(getPanelAppIcon(), getPanelAppName());
        backgroundCover.setImageDrawable(getBackgroundCoverDrawable());
    }

    private void setViewAlpha(View v, float alpha) {



        v.setAlpha(alpha);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Popup for the menu button with four entries: forgot password (only when PageConfig enables
     * it), a pattern-path visibility toggle, re-lock settings, and an entry that removes this app
     * from the lock list after an identity check.
     */
    class UnlockMenu {
        View anchor;
        PopupWindow popup;
        View patternItem;
        TextView toggleText;

        public UnlockMenu(Context context, final View anchor) {
            this.anchor = anchor;
            popup = new PopupWindow(View.inflate(context, R.layout.up, null),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setTouchable(true);
            popup.setOutsideTouchable(true);
            // A non-null background drawable is what lets setOutsideTouchable dismiss the popup on
            // older platform versions.
            popup.setBackgroundDrawable(new BitmapDrawable());

            View forgotPassword = (View) popup.getContentView().findViewById(R.id.bc0);

            if (!PageConfig.isForgotPasswordEnabled()) {
                forgotPassword.setVisibility(GONE);
            } else {
                forgotPassword.setVisibility(VISIBLE);
                forgotPassword.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.logEvent("AppLock_App_Unlock_Menu_Settings",
                                "type", "Forgot password");
                        // The activity is started from the application context, which requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        BaseApplication.getContext().startActivity(new Intent(BaseApplication.getContext(), ForgetPasswordActivity.class)
                                .putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true)
                                .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        popup.dismiss();
                    }
                });
            }

            patternItem = (View) popup.getContentView().findViewById(R.id.bc1);
            patternItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips both the stored setting and the live pattern view. The label follows
                    // the same rule as in showAtAnchor(): i9 while the path is visible, j8 while
                    // it is hidden.
                    if (AppLockProvider.isPathHidden()) {
                        AppLockProvider.setPathHidden(false);
                        patternView.setPathHide(false);
                        toggleText.setText(BaseApplication.getContext().getString(R.string.i9));
                        Analytics.logEvent("AppLock_App_Unlock_Menu_Settings", "type", "Visible");
                    } else {
                        AppLockProvider.setPathHidden(true);
                        patternView.setPathHide(true);
                        toggleText.setText(BaseApplication.getContext().getString(R.string.j8));
                        Analytics.logEvent("AppLock_App_Unlock_Menu_Settings", "type", "Invisible");
                    }
                    popup.dismiss();

                }
            });
            // Looked up after the toggle listener is set, which still works because the listener
            // only reads toggleText when it is clicked.
            toggleText = (TextView) popup.getContentView().findViewById(R.id.bc2);

            popup.getContentView().findViewById(R.id.bc3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("AppLock_App_Unlock_Menu_Settings", "type", "Re-Lock Settings");
                    BaseApplication.getContext().startActivity(new Intent(BaseApplication.getContext(), AppLockSettingActivity.class)
                            .putExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    popup.dismiss();
                }
            });

            popup.getContentView().findViewById(R.id.bc4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.logEvent("AppLock_App_Unlock_Menu_Settings", "type", "Don't Lock This App");

                    // With overlay permission, the identity check runs as a floating window.
                    // Otherwise IdentityActivity is started and the event bus carries its result;
                    // the "done" event unregisters both receivers.
                    if (PermissionHelper.canShowFloatWindow(getContext())) {
                        identityWindow = (IdentityFloatWindow) View.inflate(BaseApplication.getContext(), R.layout.fr, null);
                        identityWindow.setOnIdentitySuccessListener(() -> onIdentityPassed());
                        identityWindow.attach();
                    } else {
                        ActivityLauncher.startActivity(BaseApplication.getContext(), IdentityActivity.class);
                        EventReceiver identityListener = (name, param) -> onIdentityPassed();
                        EventBus.register("identity_success_from_activity", identityListener);
                        EventBus.register("identity_done_from_activity", new EventReceiver() {
                            @Override
                            public void onReceive(String name, EventData param) {
                                EventBus.unregister(this);
                                EventBus.unregister(identityListener);
                            }
                        });
                    }
                    popup.dismiss();
                }
            });

        }

        /**
         * If the identity passed, just unlock the app.
         */
        private void onIdentityPassed() {
            AppLockProvider.removeLockedApp(packageName);
            AppLockFloatWindow.this.hide();
            if (identityWindow != null) {
                identityWindow.detach();
            }
            ToastUtils.show(R.string.ga);
        }

        /**
         * Refreshes the toggle label from the stored setting and hides the path toggle in PIN mode
         * (102). The popup is shown 180 dp to the left of the anchor.
         */
        public void showAtAnchor() {
            if (AppLockProvider.isPathHidden()) {
                toggleText.setText(BaseApplication.getContext().getString(R.string.j8));
            } else {
                toggleText.setText(BaseApplication.getContext().getString(R.string.i9));
            }
            switch (AppLockProvider.getLockType()) {
                case 101:
                    patternItem.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    patternItem.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            int xOffset = -DisplayUtils.dpToPx(180.0F);
            popup.showAsDropDown(anchor, xOffset, 0);
        }

    }

    /**
     * Callback for a correct pattern or PIN; it receives the package that was just marked
     * unlocked.
     */
    public interface UnlockListener {
        void onUnlockSuccess(String packageName);
    }
}
