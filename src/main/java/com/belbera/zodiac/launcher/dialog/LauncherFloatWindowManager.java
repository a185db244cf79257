/*
 * Manages two kinds of launcher guide: a "normal" tip (wizard or boost result) and a permission
 * guide. Each is shown either as an overlay window through the DialogWindow callback or, without
 * overlay permission, inside a dedicated activity that pulls the current view back from this
 * manager. Each kind keeps its current view, a reused WindowManager.LayoutParams and a flag
 * telling which path showed it, so the matching dismiss method can either remove the window or
 * send the dismiss event keyed for that activity. A removed permission guide can be handed to a
 * FloatTipWindow helper whose dismiss callback rebuilds a guide of the same type. The enabled
 * switch gates both show methods.
 */
package com.belbera.zodiac.launcher.dialog;

import static android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
import static android.view.WindowManager.LayoutParams.TYPE_PHONE;
import static android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
import static android.view.WindowManager.LayoutParams.TYPE_TOAST;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppConfig;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.BaseFloatManager;
import com.priledor.style.picscollage.BaseFloatView;
import com.priledor.style.picscollage.NativeAdBase;
import com.priledor.style.picscollage.BaseTipView;
import com.priledor.style.picscollage.BoostType;
import com.priledor.style.picscollage.BoostTipView;
import com.priledor.style.picscollage.DeviceFlags;
import com.priledor.style.picscollage.DeviceInfo;
import com.priledor.style.picscollage.DialogWindow;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.EntryPoint;
import com.priledor.style.picscollage.ExpressAdView;
import com.priledor.style.picscollage.FloatTipWindow;
import com.priledor.style.picscollage.GuideManager;
import com.priledor.style.picscollage.GuideView;
import com.priledor.style.picscollage.HuaweiEmui41GuideView;
import com.priledor.style.picscollage.HuaweiKitkatGuideView;
import com.priledor.style.picscollage.HuaweiUpMGuideView;
import com.priledor.style.picscollage.IconBadgeView;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.LauncherRegistry;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.NotificationGuidePage;
import com.priledor.style.picscollage.OverlayUtils;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.PermissionTipView;
import com.priledor.style.picscollage.PrefsStore;
import com.priledor.style.picscollage.RatingFloatView;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ScreenFlashView;
import com.priledor.style.picscollage.SetAsDefaultGuideView;
import com.priledor.style.picscollage.TipView;
import com.priledor.style.picscollage.WallpaperGuideView;
import com.priledor.style.picscollage.WizardGuideView;
import com.priledor.style.picscollage.EventBus;

import java.lang.ref.WeakReference;

public class LauncherFloatWindowManager extends BaseFloatManager {

  /**
   * Current tip view, where null means no normal guide. It stays set while the guide is hosted by
   * LauncherNormalGuideActivity, so the activity can fetch it.
   */
  private BaseTipView currentNormalGuide;
  private WindowManager.LayoutParams normalLayoutParams;

  /**
   * Current permission guide view. showPermissionGuide builds a new one only while this is null,
   * so a second call before removal does nothing.
   */
  private BaseFloatView currentPermissionGuide;
  private WindowManager.LayoutParams permissionLayoutParams;
  /**
   * Helper window built by bindPermissionGuide after a guide is removed with showFloatBall true.
   * releaseOverlay hides it and sets it back to null.
   */
  private FloatTipWindow overlayHelper;

  /**
   * Held weakly so the manager does not keep the caller's context from being garbage collected.
   * setNavigationBarColor2 does nothing once the context is gone.
   */
  private WeakReference<Context> contextRef;

  /**
   * When false, both show methods return without showing anything.
   */
  private boolean enabled = true;
  private boolean showingActivityGuide = false; // Guide is shown in an activity instead of a float window
  /**
   * True while the permission guide is hosted by PermissionGuideActivity rather than a window.
   * removePermissionGuide then sends the dismiss event instead of removing a view.
   */
  private boolean permissionGuideFromActivity = false;

  /**
   * Returns the shared manager held by the base class. The cast throws ClassCastException if that
   * manager is of another type.
   */
  public static LauncherFloatWindowManager getInstance() {
    return (LauncherFloatWindowManager) BaseFloatManager.current();
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public static enum GuideType {
    WIZARD, BOOST_TIP, COUNTER_USAGE
  }

  public static enum PermissionGuideType {
    ICON_BADGE, SET_AS_DEFAULT, SET_AS_DEFAULT_HUAWEI_KITKAT, SET_AS_DEFAULT_HUAWEI_UP_M,
    SET_AS_DEFAULT_HUAWEI_EMUI_4_1, NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, SCREEN_FLASH,
    APP_LOCK, FIVE_STAR_RATE, WALLPAPER_LIVE, WALLPAPER_3D, COUNTER_USAGE
  }

  /**
   * Acts only when the current normal guide is a BoostTipView. It pins the guide to the top,
   * stretches it to full height and lets touches outside it reach the windows beneath. Any
   * exception is logged and not rethrown.
   */
  public void showAutoCategoryTip() {
    if (OverlayUtils.hasOverlayPermission(BaseApplication.getContext())) {
      try {
        if (currentNormalGuide instanceof BoostTipView) {
          normalLayoutParams.gravity = Gravity.TOP;
          normalLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
          normalLayoutParams.flags = normalLayoutParams.flags
              | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
              | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
          currentNormalGuide.setLayoutParams(normalLayoutParams);
          getViewCallback().updateViewLayout(currentNormalGuide, normalLayoutParams);
        }
      } catch (Exception e) {
        e.printStackTrace();
        Logger.error("Error creating auto category tip: " + e.getMessage());
      }

    }
  }

  /**
   * Turns the current window guide into a full-screen one with a translucent status bar, then
   * colors the navigation bar of the activity behind the stored context. dismissNormalGuide sets
   * that color back to 0.
   */
  public void showFullScreenGuide() {
    if (OverlayUtils.hasOverlayPermission(BaseApplication.getContext()) && currentNormalGuide != null) {
      normalLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        normalLayoutParams.flags = normalLayoutParams.flags
            | WindowManager.LayoutParams.FLAG_FULLSCREEN;
      }
      normalLayoutParams.gravity = Gravity.TOP;
      normalLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
      normalLayoutParams.flags = normalLayoutParams.flags
          | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
          | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
      normalLayoutParams.flags = normalLayoutParams.flags
          | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
      currentNormalGuide.setLayoutParams(normalLayoutParams);
      getViewCallback().updateViewLayout(currentNormalGuide, normalLayoutParams);

      setNavigationBarColor2(BaseApplication.getContext().getResources().getColor(R.color.i_));
    }
  }

  /**
   * Returns true if a guide was shown or one is already current. Returns false when disabled, when
   * a boost tip finds no launcher or finds it on another app, or when building the view fails.
   * When a guide already exists nothing new is built, but the delayed animate-out is still
   * scheduled if asked.
   */
  public boolean showNormalGuide(Context context, GuideType guideType, boolean needShowDelay,
      Object data) {
    contextRef = new WeakReference<>(context);
    if (!enabled) {
      Logger.debug("FloatWindowManager", "Disable at now");
      // The guide will not be shown, so any ad objects carried in the data are released here.
      releaseGuideResources(guideType, data);
      return false;
    }

    // A boost tip is shown only over the launcher itself. Otherwise its data is released,
    // GuideManager is reset and the outcome is tracked with type "true".
    if (guideType == GuideType.BOOST_TIP) {
      Launcher launcher = LauncherRegistry.getInstance().getLauncher();
      if (launcher == null || launcher.isOnOtherApp()) {
        releaseGuideResources(guideType, data);
        GuideManager.getInstance().reset();
        Analytics.track("Boost_ResultCard_On_OtherApp", new String[]{"type", "true"});
        return false;
      } else {
        Analytics.track("Boost_ResultCard_On_OtherApp", new String[]{"type", "false"});
      }
    }

    final WizardGuideView.Vendor resolvedType = WizardGuideView.getResolvedType();
    try {
      // The view must be assigned before LauncherNormalGuideActivity starts, because that activity
      // reads it back through getCurrentNormalGuide and finishes at once if it is null.
      if (currentNormalGuide == null) {
        currentNormalGuide = createNormalGuide(context, guideType, data);
        if (OverlayUtils.hasOverlayPermission(context)) {
          Logger.info("FWM", "showAsFloatWindow");
          // Created once and then mutated per guide type. Flags set for one type persist into
          // later guides of another type, except FLAG_NOT_TOUCHABLE, which is cleared here.
          if (normalLayoutParams == null) {
            normalLayoutParams = createLayoutParams(false);
          }
          normalLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

          // Wizard guides sit at the top with content height and never take focus. Two
          // vendor-specific resolved types also become untouchable, so touches go to the window
          // beneath. They also move the guide: one to bottom or center by the config check, the
          // other to bottom on tablets and top otherwise.
          if (guideType == GuideType.WIZARD) {
            normalLayoutParams.flags =
                normalLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            normalLayoutParams.gravity = Gravity.TOP;
            normalLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            if (resolvedType == WizardGuideView.Vendor.XIAOMI) {
              normalLayoutParams.gravity = Gravity.CENTER;
              normalLayoutParams.flags =
                  normalLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
              // This overwrites the CENTER set just above. Gravity is BOTTOM only when the config
              // lookup at Application/SetDefaultResolverType returns exactly "TwoStepSplit", and
              // CENTER for any other value.
              normalLayoutParams.gravity =
                  AssetConfig.getString("TwoStepSplit",
                      new String[]{"Application", "SetDefaultResolverType"}).equals("TwoStepSplit")
                      ? Gravity.BOTTOM : Gravity.CENTER;
            } else if (resolvedType == WizardGuideView.Vendor.VIVO) {
              normalLayoutParams.gravity = DeviceInfo.isTablet() ? Gravity.BOTTOM : Gravity.TOP;
              normalLayoutParams.flags =
                  normalLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
          } else if (guideType == GuideType.BOOST_TIP) {
            // Boost tips fill the full height without taking focus.
            normalLayoutParams.flags =
                normalLayoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            normalLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              // With overlay permission for the application context, the window goes fullscreen.
              // Without it, the layout instead extends under the system bars through
              // systemUiVisibility, and on Lollipop and later the window draws the bar backgrounds
              // itself.
              if (OverlayUtils.hasOverlayPermission(BaseApplication.getContext())) {
                normalLayoutParams.flags = normalLayoutParams.flags
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
              } else {
                normalLayoutParams.systemUiVisibility |=
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                  normalLayoutParams.flags = normalLayoutParams.flags
                      | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                }
              }
            }

          }
          // Params are set on the view before it is added, and show runs only after onViewAdded,
          // so the view is already in the window when it starts showing.
          currentNormalGuide.setLayoutParams(normalLayoutParams);
          getViewCallback().onViewAdded(currentNormalGuide, normalLayoutParams);
          currentNormalGuide.show(getViewCallback());
        } else {
          // Without overlay permission the guide is hosted by an activity. The flag makes
          // dismissNormalGuide send the dismiss event instead of removing a window.
          showingActivityGuide = true;
          ActivityLauncher.start(context, LauncherNormalGuideActivity.class);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("Error creating normal guide: " + e.getMessage());
      // Clearing the view lets the next call build a fresh guide.
      currentNormalGuide = null;
      return false;
    }
    // new Handler() binds to the calling thread's Looper, so this needs a Looper thread. After
    // 3200 ms the guide is animated out through updateNormalGuide(true, false), which does not
    // clear the view.
    if (needShowDelay) {
      new Handler().postDelayed(() -> updateNormalGuide(true, false), 3200);
    }
    return true;
  }

  /**
   * Ends the normal guide on whichever path showed it. On the activity path, the dismiss event
   * makes LauncherNormalGuideActivity finish. On the window path, any error from dismissing or
   * removing is swallowed, and the finally block always clears the view and resets the navigation
   * bar color to 0.
   */
  public void dismissNormalGuide() {
    if (showingActivityGuide) {
      Logger.info("FWM", "LauncherBallGuideActivity dismiss");
      EventBus.send(LauncherNormalGuideActivity.dismissEventKey);
      showingActivityGuide = false;
      currentNormalGuide = null;
    } else if (currentNormalGuide != null) {
      Logger.info("FWM", "floatWindow");
      try {
        currentNormalGuide.dismiss();
        getInstance().getViewCallback().onViewRemoved(currentNormalGuide);
      } catch (Exception e) {
      } finally {
        currentNormalGuide = null;
        setNavigationBarColor2(0);
      }
    }
  }

  /**
   * Colors the navigation bar of the activity that AppConfig resolves from the stored context. It
   * uses Window.setNavigationBarColor on Lollipop and later and ActivityUtils below that. It does
   * nothing if the context was collected or no activity is found.
   */
  private void setNavigationBarColor2(int color) {
    if (contextRef != null) {
      Context context = contextRef.get();
      if (context != null) {
        Activity activity = AppConfig.getActivity(context);
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          activity.getWindow().setNavigationBarColor(color);
        } else if (activity != null) {
          ActivityUtils.setNavBarColor(activity, color);
        }
      }
    }
  }

  /**
   * Only asks the current guide to animate out; currentNormalGuide stays set until
   * dismissNormalGuide. It is called after the show delay, on reset and on hide.
   */
  public void updateNormalGuide(boolean animatedIn, boolean rainBow) {
    if (currentNormalGuide != null) {
      currentNormalGuide.animateOut(animatedIn, rainBow);
    }
  }

  /**
   * Builds the view for a normal guide type. COUNTER_USAGE has no case here, so it reaches the
   * default and throws; showNormalGuide catches that and returns false.
   */
  private BaseTipView createNormalGuide(Context context, GuideType guideType, Object data) {
    BaseTipView view;
    switch (guideType) {
      case WIZARD:
        // WIZARD passes data to the view unchanged.
        view = new WizardGuideView(context, data);
        break;
      case BOOST_TIP:
        // BOOST_TIP data must be a GuideManager.TipInfo whose values are, in order, BoostType,
        // Integer, EntryPoint and ExpressAdView. Any other shape throws, and showNormalGuide
        // catches it and returns false.
        GuideManager.TipInfo info = (GuideManager.TipInfo) data;
        view = new BoostTipView(context, (BoostType) info.values[0], (Integer) info.values[1],
            (EntryPoint) info.values[2], (ExpressAdView) info.values[3]);
        break;
      default:
        throw new IllegalArgumentException("Unknown permission guide type.");
    }
    return view;
  }

  /**
   * Frees ad objects carried by boost-tip data when the tip will not be shown. NativeAdBase values
   * are released and ExpressAdView values destroyed, and an object of both types gets both calls.
   * Other values and other guide types are left alone.
   */
  private void releaseGuideResources(GuideType guideType, Object data) {
    if (guideType == GuideType.BOOST_TIP && data instanceof GuideManager.TipInfo) {
      GuideManager.TipInfo info = (GuideManager.TipInfo) data;
      for (Object obj : info.values) {
        if (obj instanceof NativeAdBase) {
          ((NativeAdBase) obj).release();
        }
        if (obj instanceof ExpressAdView) {
          ((ExpressAdView) obj).destroy();
        }
      }
    }
  }

  /**
   * Shows a permission guide unless one is already current or the manager is disabled. With
   * overlay permission it is added as a window at once. Without it, PermissionGuideActivity is
   * started after a delay and hosts the view. A failure while building or configuring clears the
   * current guide.
   */
  public void showPermissionGuide(final Context context, PermissionGuideType guideType,
      boolean delay) {
    if (!enabled) {
      Logger.debug("FloatWindowManager", "Disabled");
      return;
    }
    try {
      if (currentPermissionGuide == null) {
        currentPermissionGuide = createPermissionGuide(context, guideType);
        // The delay argument is passed straight to the view as its show-content-immediately
        // setting.
        currentPermissionGuide.setShowContentImmediately(delay);
        // Must run after the view is assigned, because on old Android versions it posts a timed
        // removal on currentPermissionGuide.
        configPermissionParams(guideType);
        if (OverlayUtils.hasOverlayPermission(context)) {
          Logger.info("FWM", "showAsFloatWindow");
          attachPermissionGuide(guideType);
        } else {
          Logger.info("FWM", "PermissionGuideActivity type == " + guideType);
          permissionGuideFromActivity = true;
          // The activity path adds no window here, but the params are still set on the view that
          // the activity will host.
          currentPermissionGuide.setLayoutParams(permissionLayoutParams);
          // A one-element array is used because the lambda below can only capture an effectively
          // final variable. Left untouched, the delay is 0.
          final long[] display = new long[1];
          // For these guide types the delay is 800 ms, raised to 1600 ms by the task given to
          // PrefsStore. The value used is whatever display[0] holds when postDelayed is called
          // below, so 1600 applies only if that task has already run by then.
          if (guideType == PermissionGuideType.APP_LOCK || guideType == PermissionGuideType.FIVE_STAR_RATE
              || guideType == PermissionGuideType.SET_AS_DEFAULT
              || guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M
              || guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1
              || guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT
              || guideType == PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN
              || guideType == PermissionGuideType.SCREEN_FLASH) {
            display[0] = 800;
            PrefsStore.getInstance().execute(() -> {
              display[0] = 1600;
            }, "PermissionGuideType.APP_LOCK");
          } else if (DeviceFlags.isSlowDevice() && DeviceInfo.getMemoryGb() < 3.0) {
            display[0] = 800;
          }

          // skipDelay overrides every case above with 0.
          if (DeviceInfo.skipDelay) {
            display[0] = 0;
          }
          // Starts the activity from the application context through the handler field, which is
          // not declared in this class.
          handler.postDelayed(() ->
              ActivityLauncher.start(BaseApplication.getContext(), PermissionGuideActivity.class), display[0]);

        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.error("Error creating permission guide: " + e.getMessage());
      currentPermissionGuide = null;

    }
  }

  /**
   * Maps each permission guide type to its view class. The two wallpaper types share
   * WallpaperGuideView and pass their type in, which bindPermissionGuide later reads back with
   * getType.
   */
  private BaseFloatView createPermissionGuide(Context context, PermissionGuideType guideType) {
    BaseFloatView View;
    switch (guideType) {
      case SET_AS_DEFAULT:
        View = new SetAsDefaultGuideView(context);
        break;
      case SET_AS_DEFAULT_HUAWEI_KITKAT:
        View = new HuaweiKitkatGuideView(context);
        break;
      case SET_AS_DEFAULT_HUAWEI_UP_M:
        View = new HuaweiUpMGuideView(context);
        break;
      case SET_AS_DEFAULT_HUAWEI_EMUI_4_1:
        View = new HuaweiEmui41GuideView(context);
        break;
      case ICON_BADGE:
        View = new TipView(context);
        break;
      case WALLPAPER_LIVE:
        View = new WallpaperGuideView(context, PermissionGuideType.WALLPAPER_LIVE);
        break;
      case WALLPAPER_3D:
        View = new WallpaperGuideView(context, PermissionGuideType.WALLPAPER_3D);
        break;
      case NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN:
        View = new PermissionTipView(context);
        break;
      case SCREEN_FLASH:
        View = new ScreenFlashView(context);
        break;
      case APP_LOCK:
        View = new GuideView(context);
        break;
      case FIVE_STAR_RATE:
        View = new RatingFloatView(context);
        break;
      case COUNTER_USAGE:
        View = new NotificationGuidePage(context);
        break;
      default:
        throw new IllegalArgumentException("Unknown permission guide type.");
    }
    return View;
  }

  /**
   * Reconfigures the shared permission params for one guide type. Height, gravity and y are reset
   * first because the same object is reused for every guide. Flags are only ever ORed in and are
   * never cleared between guides.
   */
  private void configPermissionParams(PermissionGuideType guideType) {
    boolean removeDelay = true;
    if (permissionLayoutParams == null) {
      permissionLayoutParams = createLayoutParams(false);
    }
    permissionLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    permissionLayoutParams.gravity = Gravity.CENTER;
    permissionLayoutParams.y = 0;

    // These become bottom-anchored panels of content height. Types matching no branch, such as
    // SCREEN_FLASH, keep the full-height centered values set above.
    if (guideType == PermissionGuideType.ICON_BADGE ||
        guideType == PermissionGuideType.SET_AS_DEFAULT ||
        guideType == PermissionGuideType.APP_LOCK ||
        guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1 ||
        guideType == PermissionGuideType.FIVE_STAR_RATE) {
      permissionLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      permissionLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      permissionLayoutParams.gravity = Gravity.BOTTOM;
    } else if (guideType == PermissionGuideType.WALLPAPER_LIVE ||
        guideType == PermissionGuideType.WALLPAPER_3D) {
      permissionLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      permissionLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      permissionLayoutParams.y = DisplayUtils.dpToPx(64);
      permissionLayoutParams.gravity = Gravity.BOTTOM;
      removeDelay = false;
    } else if (guideType == PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN ||
        guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M ||
        guideType == PermissionGuideType.COUNTER_USAGE) {
      permissionLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      permissionLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      permissionLayoutParams.gravity = Gravity.CENTER;
      // This type alone is shifted 32 dp from the center.
      if (guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M) {
        permissionLayoutParams.y = DisplayUtils.dpToPx(32);
      }
    } else if (guideType == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT) {
      permissionLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      permissionLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      permissionLayoutParams.gravity = Gravity.TOP;
    }

    permissionLayoutParams.format = PixelFormat.TRANSLUCENT;
    permissionLayoutParams.flags = permissionLayoutParams.flags
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    // On API 18 and older, the guide gets TYPE_TOAST and is removed after 5000 ms along with any
    // overlay helper, unless it is a wallpaper guide. Newer versions use TYPE_TOAST only when
    // DeviceInfo.legacyWindowType is set.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      if (removeDelay) {
        currentPermissionGuide.postDelayed(new Runnable() {
          @Override
          public void run() {
            removePermissionGuide(false);
            releaseOverlay();
          }
        }, 5000);
      }
      permissionLayoutParams.type = TYPE_TOAST;
    } else {
      if (DeviceInfo.legacyWindowType) {
        permissionLayoutParams.type = TYPE_TOAST;
      } else {
        permissionLayoutParams.type = getWindowType();
      }
    }
    Logger.info("FWM", "configLayoutParam == " + permissionLayoutParams);
  }

  /**
   * Picks the window type by API level. Oreo and later get TYPE_APPLICATION_OVERLAY; below
   * Marshmallow, or when overlays are allowed, the type is TYPE_SYSTEM_ERROR; otherwise it is
   * TYPE_TOAST. For example, API 24 without overlay permission keeps the initial TYPE_TOAST, since
   * 24 is at least KitKat.
   */
  private int getWindowType() {
    int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? TYPE_TOAST : TYPE_PHONE;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      type = TYPE_APPLICATION_OVERLAY;
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(BaseApplication.getContext())) {
      type = TYPE_SYSTEM_ERROR;
    }

    return type;
  }

  /**
   * Same order as the normal guide: params on the view, then onViewAdded, then show.
   */
  private void attachPermissionGuide(PermissionGuideType guideType) {
    currentPermissionGuide.setLayoutParams(permissionLayoutParams);
    getViewCallback().onViewAdded(currentPermissionGuide, permissionLayoutParams);
    currentPermissionGuide.show(getViewCallback());
  }

  /**
   * Package-private so the guide activities in this package can take the view they host.
   */
  BaseFloatView getCurrentPermissionGuide() {
    Logger.info("FWM", "getCurrentPermissionGuide == " + currentPermissionGuide);
    return currentPermissionGuide;
  }

  /**
   * LauncherNormalGuideActivity reads the view through this and finishes if it gets null.
   */
  BaseTipView getCurrentNormalGuide() {
    Logger.info("FWM", "getCurrentNormalGuide == " + currentNormalGuide);
    return currentNormalGuide;
  }

  /**
   * Ends the permission guide on the path that showed it. On the activity path, the event keyed by
   * PermissionGuideActivity.dismissEventKey is sent. On the window path, the view is removed and,
   * if showFloatBall is true, handed to bindPermissionGuide; errors from either step are
   * swallowed.
   */
  public void removePermissionGuide(boolean showFloatBall) {
    Logger.info("FWM", "removePermissionGuide == "
        + currentPermissionGuide + "    sfb == " + showFloatBall);
    if (permissionGuideFromActivity) {
      Logger.info("FWM", "PermissionGuideActivity dismiss");
      EventBus.send(PermissionGuideActivity.dismissEventKey);
      permissionGuideFromActivity = false;
      currentPermissionGuide = null;
    } else {
      Logger.info("FWM", "removePermissionGuide floatWindow");
      if (currentPermissionGuide != null) {
        try {
          getViewCallback().onViewRemoved(currentPermissionGuide);
          if (showFloatBall) {
            bindPermissionGuide(currentPermissionGuide);
          }
        } catch (Exception e) {
        }
      }
      // Cleared after binding, so that when the helper's dismiss callback calls
      // showPermissionGuide, a new guide can be built.
      currentPermissionGuide = null;
    }
  }

  public boolean hasPermissionGuide() {
    return (currentPermissionGuide != null);
  }

  /**
   * Same test as isOverlayActive.
   */
  public boolean hasGuideHelper() {
    return (overlayHelper != null);
  }

  /**
   * Shows the overlay helper for a removed guide. The helper is built only once; if one already
   * exists, it keeps the guide it was built with, and only a new listener bound to this guide is
   * set on it.
   */
  private void bindPermissionGuide(final BaseFloatView guide) {
    if (overlayHelper == null) {
      overlayHelper =
          new FloatTipWindow(BaseApplication.getContext(), getViewCallback(), guide);
    }
    overlayHelper.show();
    overlayHelper.setListener(new DismissCallback() {
      @Override
      public void onDismiss() {
        Context context = BaseApplication.getContext();
        // Maps the view class back to its guide type to build a fresh guide. IconBadgeView and
        // TipView both map to ICON_BADGE. A ScreenFlashView maps to SCREEN_FLASH.
        if (guide instanceof IconBadgeView) {
          showPermissionGuide(context, PermissionGuideType.ICON_BADGE, true);
        } else if (guide instanceof ScreenFlashView) {
          showPermissionGuide(context, PermissionGuideType.SCREEN_FLASH, true);
        } else if (guide instanceof SetAsDefaultGuideView) {
          showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT, true);
        } else if (guide instanceof HuaweiKitkatGuideView) {
          showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT, true);
        } else if (guide instanceof HuaweiUpMGuideView) {
          showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M, true);
        } else if (guide instanceof HuaweiEmui41GuideView) {
          showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1, true);
        } else if (guide instanceof TipView) {
          showPermissionGuide(context, PermissionGuideType.ICON_BADGE, true);
        } else if (guide instanceof GuideView) {
          showPermissionGuide(context, PermissionGuideType.APP_LOCK, true);
        } else if (guide instanceof PermissionTipView) {
          showPermissionGuide(context,
              PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, true);
        } else if (guide instanceof NotificationGuidePage) {
          showPermissionGuide(context,
              PermissionGuideType.COUNTER_USAGE, true);
        } else if (guide instanceof RatingFloatView) {
          showPermissionGuide(context, PermissionGuideType.FIVE_STAR_RATE, true);
        } else if (guide instanceof WallpaperGuideView) {
          PermissionGuideType guideType = ((WallpaperGuideView) guide).getType();
          showPermissionGuide(context, guideType, true);
        }

        // After the replacement guide is requested, the helper is hidden and dropped. The new
        // current guide then gets onDismiss if it implements DismissCallback; if
        // showPermissionGuide built nothing, the instanceof check sees null and skips.
        releaseOverlay();
        if (currentPermissionGuide instanceof DismissCallback) {
          ((DismissCallback) currentPermissionGuide).onDismiss();
        }
      }
    });
  }

  /** Shows a float dialog (a tip's offer) in the float window. */
  public void show(FloatWindowDialog dialog) {
    // A null dialog is ignored. Otherwise it is added to the window before it is shown.
    if (dialog == null) {
      return;
    }
    getViewCallback().onViewAdded(dialog, dialog.getLayoutParams());
    dialog.show(getViewCallback());
  }

  /** Takes a float dialog out of the float window. */
  public void dismiss(FloatWindowDialog dialog) {
    if (dialog == null) {
      return;
    }
    // The dialog is removed from the window before onWindowRemoved is called on it.
    getViewCallback().onViewRemoved(dialog);
    dialog.onWindowRemoved();
  }

  /**
   * Hides the helper, ignoring any error, and always drops the reference, so hasGuideHelper and
   * isOverlayActive report false afterwards.
   */
  public void releaseOverlay() {
    if (overlayHelper != null) {
      try {
        overlayHelper.hide();
      } catch (Exception e) {
      }
    }

    overlayHelper = null;
  }

  @Override
  public boolean isShowing() {
    // A normal guide also counts as showing, whether it is in a window or hosted by the activity.
    return super.isShowing() || currentNormalGuide != null;
  }

  public boolean isOverlayActive() {
    return (overlayHelper != null);
  }

  @Override
  public void reset() {
    super.reset();
    updateNormalGuide(true, false);
    removePermissionGuide(true);
    releaseOverlay();
  }

  @Override
  public void onHide() {
    super.onHide();
    updateNormalGuide(true, false);
  }

  /**
   * Used as the helper's listener and also called on the new current permission guide after the
   * helper is dismissed, when that guide implements it.
   */
  public interface DismissCallback {
    void onDismiss();
  }

  /**
   * Window callback for every view this manager adds or removes. When overlay permission is held,
   * it tells PackageUtils that a view whose context is a Launcher has been added. It tells
   * PackageUtils of every such removal, and every removal also resets GuideManager.
   */
  static class GuideViewCallback extends DialogWindow {

    /**
     * Private, so only getViewCallback in the enclosing class creates it.
     */
    private GuideViewCallback() {
      super();
    }

    @Override
    public void onViewAdded(View view, WindowManager.LayoutParams params) {
      super.onViewAdded(view, params);
      if (OverlayUtils.hasOverlayPermission(BaseApplication.getContext())) {
        Context context = view.getContext();
        if (context instanceof Launcher) {
          PackageUtils.onLauncherShown((Launcher) context);
        }
      }
    }

    @Override
    public void onViewRemoved(View view) {
      super.onViewRemoved(view);

      Context context = view.getContext();
      if (context instanceof Launcher) {
        PackageUtils.onLauncherHidden((Launcher) context);
      }
      GuideManager.getInstance().reset();
    }
  }

  /**
   * Base params for both kinds of guide: full width, content height and translucent. The type is
   * TYPE_APPLICATION_OVERLAY when AppConfig.useOverlayType is set and TYPE_PHONE otherwise.
   * forcesVisible only adds FLAG_NOT_FOCUSABLE, and both callers here pass false.
   */
  private WindowManager.LayoutParams createLayoutParams(boolean forcesVisible) {

    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    lp.format = PixelFormat.TRANSLUCENT;
    if (AppConfig.useOverlayType) {
      lp.type = TYPE_APPLICATION_OVERLAY;
    } else {
      lp.type = TYPE_PHONE;
    }
    if (forcesVisible) {
      lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    return lp;
  }

  @Override
  public DialogWindow getViewCallback() {
    if (viewCallback == null) {
      viewCallback = new GuideViewCallback();
    }
    return viewCallback;
  }

}
