/*
 * Runs a first-launch welcome on the launcher host as a chain of overlays. The chain goes: start
 * video; set-as-default when the app is not the default launcher; a permission request when any
 * permission is missing; loading; a feature icon highlight; a snap to the last page; then a smart
 * folder highlight whose like or dislike buttons open a rating or feedback overlay. After that it
 * returns home and dismisses the welcome. The single `state` field gates the chain: the show
 * methods up to the smart folder highlight proceed only when state is NONE and their overlay field
 * is null, and hiding an overlay resets state to NONE. A dismissal handler must therefore hide its
 * overlay before showing the next one.
 */
package com.belbera.zodiac.launcher.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.DismissListener;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.FeatureInfo;
import com.priledor.style.picscollage.FeatureTracker;
import com.priledor.style.picscollage.LaunchTracker;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.PageConfig;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.WallpaperRefresher;
import com.priledor.style.picscollage.WallpaperType;
import com.priledor.style.picscollage.WelcomeBase;

@SuppressWarnings("FieldCanBeLocal")
public class JellyWelcome extends WelcomeBase {

  @Override
  public boolean isReady() {
    // Once prepareLoading marks the loading step as seen, this stays false even when the welcome
    // is enabled.
    return PackageUtils.isWelcomeEnabled() && !isLoadingSeen();
  }

  @Override
  public void onPageSelected(int page) {
    // Checkpoint 1 is saved on every page selection while this app is the default launcher,
    // whatever the current state.
    if (PackageUtils.isDefaultLauncher()) {
      saveCheckPoint(1);
    }

    // Page 0 starts the full chain at the video, and page 1 jumps straight to loading with the
    // alternate text; other pages, or any step already running, do nothing.
    if (state == WelcomeState.NONE) {
      switch (page) {
        case 0:
          showStartVideo();
          break;
        case 1:
          showLoading(true);
          break;
      }
    }

  }

  @Override
  public void onVisibilityChanged(boolean isShown) {
    // Only the set-as-default step is told about visibility changes; its field is null outside
    // that step.
    if (setAsDefaultLayout != null) {
      setAsDefaultLayout.handleResult(isShown);
    }
  }

  @Override
  public boolean isFinished() {
    // This short-circuits in this order, so once the icon highlight handles the back press, the
    // loading, feedback and rating overlays are not asked.
    if ((iconHighlightOverlay != null && iconHighlightOverlay.handleBackPress()) ||
        (loadingOverlay != null && loadingOverlay.canDismiss()) ||
        (feedBackOverlay != null && feedBackOverlay.handleBackPress()) ||
        (fiveStarsOverlay != null && fiveStarsOverlay.handleBackPress())) {
      return true;
    }
    return false;
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request code 20 reaches the permission layout, and only while it is shown; the
    // superclass is called for every code.
    if (requestCode == 20 && requestPermissionLayout != null) {
      requestPermissionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onDestroy() {
    // Requests the loading overlay to end if it is still up; with no loading overlay this does
    // nothing.
    finishLoading();
  }

  @Override
  public void onStart() {
    // Restarts the video only while the start step is on screen.
    if (startVideoLayout != null) {
      startVideoLayout.resetVideo();
    }
  }

  @Override
  public void onStop() {
  }

  /**
   * Steps of the welcome; NONE means no step is active and the next gated show method may run.
   */
  enum WelcomeState {
    NONE,
    START,
    SET_AS_DEFAULT,
    REQUEST_PERMISSION,
    LOADING,
    SHOWING_DESKTOP,
    FEATURE_ICON_HIGHLIGHT,
    SNAPPING_PAGE,
    SMART_FOLDER_HIGHLIGHT,
    FIVE_STAR_RATE,
    FEEDBACK,
  }

  /**
   * Each overlay field below is non-null only while its overlay is attached, and its hide method
   * nulls it.
   */
  private WelcomeState state = WelcomeState.NONE;
  private StartVideoLayout startVideoLayout;
  private CommonSetAsDefaultLayout setAsDefaultLayout;
  private CommonRequestPermissionLayout requestPermissionLayout;
  private CommonLoadingOverlay loadingOverlay;
  private CommonIconHighlightOverlay iconHighlightOverlay;

  private FiveStarsOverlay fiveStarsOverlay;
  private FeedBackOverlay feedBackOverlay;

  private void showStartVideo() {
    if (startVideoLayout != null || state != WelcomeState.NONE) {
      return;
    }
    state = WelcomeState.START;

    startVideoLayout = (StartVideoLayout) LayoutInflater.from(host.getContext())
        .inflate(R.layout.x5, host.getContentContainer(), false);
    host.addWelcomeOverlay(startVideoLayout);
    startVideoLayout.setOnDismissListener(new DismissListener() {
      @Override
      public void onInterrupted() {
      }

      @Override
      public void onDismissed() {
        // Hiding first puts state back to NONE; without it the next show method would see START
        // and return early.
        hideStartVideo();
        // Routing: when not the default launcher, show set-as-default; when default but
        // permissions are missing, show the permission request; otherwise go straight to loading
        // with the standard text.
        if (!PackageUtils.isDefaultLauncher()) {
          showSetAsDefault();
        } else if (!CommonRequestPermissionLayout.hasAllPermissions(host.getContext())) {
          showRequestPermission();
        } else {
          Analytics.logEvent("Opening_Access_AllOpen_Default", true);
          showLoading(false);
        }
      }
    });
    startVideoLayout.registerGdprListener();
  }

  private void hideStartVideo() {
    if (startVideoLayout != null) {
      state = WelcomeState.NONE;
      host.removeWelcomeOverlay(startVideoLayout);
      startVideoLayout = null;
    }
  }

  private void showSetAsDefault() {
    if (setAsDefaultLayout != null || state != WelcomeState.NONE) {
      return;
    }
    state = WelcomeState.SET_AS_DEFAULT;

    final Context context = host.getContext();

    final boolean isCnMode = DefaultLauncherManager.isCnMode();

    final int layout = isCnMode ? R.layout.hv : R.layout.hu;

    final CommonSetAsDefaultLayout layoutRoot = (CommonSetAsDefaultLayout) LayoutInflater.from(context)
        .inflate(layout, host.getContentContainer(), false);
    host.addWelcomeOverlay(layoutRoot);

    layoutRoot.setHost(host);
    layoutRoot.setOnDismissListener(new DismissListener() {
      @Override
      public void onInterrupted() {
        // If the user left this step but the app has become the default launcher, checkpoint 1 is
        // recorded anyway.
        if (PackageUtils.isDefaultLauncher()) {
          saveCheckPoint(1);
        }
      }

      @Override
      public void onDismissed() {
        hideSetAsDefault();
        // The default-launcher check is not repeated here, so only permissions decide between the
        // permission request and loading.
        if (!CommonRequestPermissionLayout.hasAllPermissions(context)) {
          showRequestPermission();
        } else {
          Analytics.logEvent("Opening_Access_AllOpen_Default", true);
          showLoading(false);
        }
      }
    });
    layoutRoot.startGuideFlow();
    if (DefaultLauncherManager.hasSetDefaultFlow()) {
      Analytics.logEvent("Opening_SetAsHome_Page_Showed_SetDefaultFL");
    } else {
      Analytics.logEvent("Opening_SetAsHome_Page_Showed_WithoutSetDefaultFL");
    }
    // The field is set only after startGuideFlow runs, so visibility changes during that call are
    // not forwarded; re-entry is already blocked by the state set above.
    setAsDefaultLayout = layoutRoot;
  }

  private void hideSetAsDefault() {
    if (setAsDefaultLayout != null) {
      state = WelcomeState.NONE;
      final CommonSetAsDefaultLayout layout = setAsDefaultLayout;
      // The field is cleared before removal, so any onVisibilityChanged call from then on skips
      // this layout.
      setAsDefaultLayout = null;
      host.removeWelcomeOverlay(layout);
    }
  }

  private void showRequestPermission() {
    if (requestPermissionLayout != null || state != WelcomeState.NONE) {
      return;
    }
    Analytics.logEvent("Opening_AccessPage_View_Showed", true);

    state = WelcomeState.REQUEST_PERMISSION;

    final CommonRequestPermissionLayout layoutRoot = (CommonRequestPermissionLayout) LayoutInflater.from(host.getContext())
        .inflate(R.layout.oe, host.getContentContainer(), false);
    host.addWelcomeOverlay(layoutRoot);
    requestPermissionLayout = layoutRoot;
    requestPermissionLayout.setHost(host);
    requestPermissionLayout.setOnDismissListener(new DismissListener() {
      @Override
      public void onInterrupted() {

      }

      @Override
      public void onDismissed() {
        // Dismissal always leads to loading, whether or not the permissions were granted.
        hideRequestPermission();
        showLoading(false);
      }
    });
    requestPermissionLayout.startRequest();
  }

  private void hideRequestPermission() {
    if (requestPermissionLayout != null) {
      state = WelcomeState.NONE;
      final CommonRequestPermissionLayout layout = requestPermissionLayout;
      requestPermissionLayout = null;
      host.removeWelcomeOverlay(layout);
    }
  }

  private void showLoading(final boolean isAlternate) {
    if (loadingOverlay != null || state != WelcomeState.NONE) {
      return;
    }
    state = WelcomeState.LOADING;


    loadingOverlay = (CommonLoadingOverlay) LayoutInflater.from(host.getContext())
        .inflate(R.layout.ht, host.getContentContainer(), false);
    host.addWelcomeOverlay(loadingOverlay);

    // isAlternate is true only on the page-1 entry from onPageSelected; the guided chain passes
    // false.
    if (isAlternate) {
      loadingOverlay.setContent(host.getContext().getString(R.string.aqk));
    } else {
      loadingOverlay.setContent(host.getContext().getString(R.string.apr));
    }

    // Captured before the listener, so the logged LoadingTime covers the whole loading step;
    // integer division gives whole seconds, e.g. 2700 ms logs "2".
    final long startTime = System.currentTimeMillis();
    loadingOverlay.setOnDismissListener(new DismissListener() {
      @Override
      public void onInterrupted() {
      }

      @Override
      public void onDismissed() {
        Analytics.logEvent("Opening_Screen_Showed", true,
            new String[]{"LoadingTime", String.valueOf((System.currentTimeMillis() - startTime) / 1000)});

        // The wallpaper is applied in a posted task, so it runs after this handler returns; the
        // extra event is logged only for the live wallpaper type.
        MainThreadHandler.post(() -> {
          ThemeManager.getInstance().applyWallpaper();
          if (ThemeManager.getInstance().getWallpaperType() == WallpaperType.LAUNCHER_LIVE) {
            Analytics.logEvent("Opening_SetAsWallpaper_Clicked", true,
                new String[]{"WallpaperName", WallpaperRefresher.getInstance().getCurrentWallpaperName()});
          }
        });

        // hideLoading resets state to NONE, so SHOWING_DESKTOP must be set after it or it would be
        // overwritten.
        hideLoading();
        state = WelcomeState.SHOWING_DESKTOP;

        host.showWorkspace(false);

        // After 600 ms the state goes back to NONE, which showFeatureHighlight requires before it
        // will run.
        MainThreadHandler.postDelayed(() -> {
          state = WelcomeState.NONE;
          showFeatureHighlight();
        }, 600);


      }
    });

    // The dismiss listener is installed above before prepareLoading requests the end, so any
    // dismissal this triggers reaches it.
    prepareLoading();
    host.onLoadingShown();
    LaunchTracker.track();
  }

  /**
   * The loading step is reached once per install: it is marked seen (isReady then stays false) and
   * its end is requested at once; the overlay keeps itself up for its minimum 1.6 s first.
   */
  private void prepareLoading() {
    markLoadingSeen();
    finishLoading();
  }

  private void finishLoading() {
    if (loadingOverlay != null) {
      loadingOverlay.requestDismiss();
    }
  }

  private void hideLoading() {
    if (loadingOverlay != null) {
      state = WelcomeState.NONE;
      // The host is told before the overlay is removed.
      host.onLoadingHidden();
      host.removeWelcomeOverlay(loadingOverlay);
      loadingOverlay = null;
    }
  }

  private void hideIconHighlight() {
    if (iconHighlightOverlay != null) {
      // In FIVE_STAR_RATE or FEEDBACK the state is left alone: those overlays run this as their
      // redirect and keep their own step.
      if (state == WelcomeState.FEATURE_ICON_HIGHLIGHT ||
          state == WelcomeState.SMART_FOLDER_HIGHLIGHT) {
        state = WelcomeState.NONE;
      }
      final CommonIconHighlightOverlay overlay = iconHighlightOverlay;
      iconHighlightOverlay = null;
      host.removeWelcomeOverlay(overlay);
    }
  }

  private void showFeatureHighlight() {
    if (iconHighlightOverlay != null || state != WelcomeState.NONE) {
      return;
    }

    // The feature to promote comes from the theme config; recordFeatureShown repeats the same
    // lookup.
    final String featureName = AssetConfig.getString("theme",
        new String[]{"Application", "SellingPointFeature"});

    final int feature = FeatureInfo.idForName(featureName);

    final View view = host.findFeatureIcon(feature);
    if (view != null) {

      // The feature is taken to sit on the last page, e.g. 5 pages gives index 4, and that page is
      // snapped to after the highlight.
      final int featureLocatedPage = host.getPageCount() - 1;

      state = WelcomeState.FEATURE_ICON_HIGHLIGHT;
      Analytics.logEvent("Opening_Guide_Wallpaper_Showed");

      final int[] centerXY = getViewCenter(view);
      showIconHighlight(centerXY[0], centerXY[1], R.layout.hq, new DismissListener() {
        @Override
        public void onInterrupted() {
        }

        @Override
        public void onDismissed() {
          hideIconHighlight();
          // SNAPPING_PAGE blocks other steps until the transition callback sets NONE and moves on
          // to the smart folder.
          state = WelcomeState.SNAPPING_PAGE;
          host.transitionToPage(featureLocatedPage, true, () -> {
            state = WelcomeState.NONE;
            showSmartFolderHighlight();
          });
        }
      }, true);
    } else {
      // Without the icon the rest of the chain is skipped: checkpoint 2 is saved, the feature is
      // logged and the welcome is dismissed.
      saveCheckPoint(2);
      recordFeatureShown();
      host.dismissWelcome();
    }
  }

  private int[] getViewCenter(View view) {
    final int mLoc[] = new int[2];
    // Coordinates are relative to the content container that every overlay is inflated into;
    // location (100, 300) with an 80×80 view gives center (140, 340), and odd sizes round down.
    PackageUtils.getLocationInAncestor(view, host.getContentContainer(), mLoc, false);
    final int centerX = mLoc[0] + view.getWidth() / 2;
    final int centerY = mLoc[1] + view.getHeight() / 2;
    return new int[]{centerX, centerY};
  }

  private CommonIconHighlightOverlay showIconHighlight(final int centerX, final int centerY,
                                                       final int layout, final DismissListener listener, boolean alternate) {
    final Context context = host.getContext();
    final CommonIconHighlightOverlay overlay = (CommonIconHighlightOverlay)
        LayoutInflater.from(context)
            .inflate(layout, host.getContentContainer(), false);
    // When this resource flag is set, the text block is pinned near the top with a 72 dp margin
    // instead of sharing the layout's weight; a layout without that child is left as is.
    if (context.getResources().getBoolean(R.bool.a4)) {
      LinearLayout subLayout = (LinearLayout) overlay.findViewById(R.id.xv);
      if (subLayout != null) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subLayout.getLayoutParams();
        layoutParams.weight = 0;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = DisplayUtils.dpToPx(72);
        subLayout.setLayoutParams(layoutParams);
      }
    }
    TextView textView = (TextView) overlay.findViewById(R.id.afs);
    applyGradientText(textView);
    host.addWelcomeOverlay(overlay);
    overlay.setCenter(centerX, centerY);
    overlay.setOnDismissListener(listener);
    // `alternate` decides whether a tap dismisses the overlay: the feature highlight passes true,
    // while the smart folder highlight passes false so its buttons drive the exit.
    overlay.setDismissOnClick(alternate);
    overlay.playIntroAndLoop();
    // Stored as the single icon highlight; hideIconHighlight removes whichever overlay is held
    // here.
    iconHighlightOverlay = overlay;
    return overlay;
  }


  private void showSmartFolderHighlight() {
    if (iconHighlightOverlay != null || state != WelcomeState.NONE) {
      return;
    }
    final View smartFolder = host.findSmartFolder();

    // With no smart folder found, the welcome ends the same way as with a missing feature icon.
    if (smartFolder != null) {
      state = WelcomeState.SMART_FOLDER_HIGHLIGHT;


      Analytics.logEvent("Opening_Guide_SmartFolder_Showed", true);

      final int[] centerXY = getViewCenter(smartFolder);

      final CommonIconHighlightOverlay overlay = showIconHighlight(centerXY[0], centerXY[1], R.layout.hw, new DismissListener() {
        @Override
        public void onInterrupted() {
          // Leaving the smart folder step by interruption still records checkpoint 2 and the
          // feature.
          saveCheckPoint(2);
          recordFeatureShown();
        }

        @Override
        public void onDismissed() {
          hideIconHighlight();
          host.transitionToPage(PageConfig.getHomePage(), true, () -> host.dismissWelcome());
        }
      }, false);

      if (overlay != null) {
        setupSmartFolderButtons(overlay);
      }
    } else {
      saveCheckPoint(2);
      recordFeatureShown();
      host.dismissWelcome();
    }
  }

  private void recordFeatureShown() {
    final int feature = FeatureInfo.idForName(AssetConfig.getString("theme",
        new String[]{"Application", "SellingPointFeature"}));

    FeatureTracker.logFeature(feature, FeatureInfo.createDefaultItem());
  }

  private void setupSmartFolderButtons(CommonIconHighlightOverlay overlay) {
    final View buttonContainer = overlay.findViewById(R.id.agi);
    final View like = buttonContainer.findViewById(R.id.agk);
    final View dislike = buttonContainer.findViewById(R.id.agj);

    // The container starts transparent and 20 dp lower, then slides up while fading in over 466 ms
    // after a 1500 ms delay.
    buttonContainer.setAlpha(0f);
    buttonContainer.setTranslationY(DisplayUtils.dpToPx(20));
    buttonContainer.animate()
        .alpha(1f)
        .translationY(0)
        .setDuration(466)
        .setStartDelay(1500)
        .start();

    like.setOnClickListener((view) -> {
      // The center is measured at click time, so the next overlay grows from the button's current
      // position.
      final int[] centerXY = getViewCenter(like);
      Analytics.logEvent("Opening_Guide_SmartFolder_Like_Clicked", true);

      // hideIconHighlight is handed to the rating overlay as its redirect; the state set by
      // showFiveStarRate keeps that hide from resetting to NONE.
      showFiveStarRate(centerXY[0], centerXY[1], () -> hideIconHighlight());
    });

    dislike.setOnClickListener((view) -> {
      final int[] centerXY = getViewCenter(dislike);
      Analytics.logEvent("Opening_Guide_SmartFolder_Dislike_Clicked", true);
      showFeedback(centerXY[0], centerXY[1]
          , () -> hideIconHighlight());
    });

    // Clicks and leave-hint handling stay off until the task below runs at 500 + 466 + 1000 = 1966
    // ms, the same as the 1500 ms delay plus the 466 ms fade.
    like.setClickable(false);
    dislike.setClickable(false);

    overlay.setRespondsToUserLeaveHint(false);

    // buttons become clickable once their fade-in animation has finished
    MainThreadHandler.postDelayed(() -> {
      like.setClickable(true);
      dislike.setClickable(true);

      overlay.setRespondsToUserLeaveHint(true);
    }, 500 + 466 + 1000);

  }

  private void applyGradientText(final TextView textView) {
    textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Width is 0 before the first layout, so the gradient waits for it; removing the listener
        // first means the shader is built once.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // A horizontal gradient spans the text's width between the two colors, and CLAMP repeats
        // the edge colors beyond it.
        Shader textShader = new LinearGradient(0, 0, textView.getWidth(), 0,
            ContextCompat.getColor(textView.getContext(), R.color.ua),
            ContextCompat.getColor(textView.getContext(), R.color.ub),
            Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
      }
    });

  }


  private void showFiveStarRate(int x, int y, Runnable redirect) {
    // Unlike the earlier steps, this does not check for NONE: it takes over the state from the
    // smart folder highlight.
    state = WelcomeState.FIVE_STAR_RATE;
    // The overlay is built once; a later call reuses it and ignores the new x and y, because the
    // center and listener are set only on creation.
    if (fiveStarsOverlay == null) {
      fiveStarsOverlay = (FiveStarsOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.kp, host.getContentContainer(), false);
      host.addWelcomeOverlay(fiveStarsOverlay);
      fiveStarsOverlay.setCenter(x, y);
      fiveStarsOverlay.setOnDismissListener(new DismissListener() {
        @Override
        public void onInterrupted() {
          saveCheckPoint(2);
          recordFeatureShown();
        }

        @Override
        public void onDismissed() {
          hideFiveStarRate();
          // Dismissal ends the welcome after the move to the home page.
          host.transitionToPage(PageConfig.getHomePage(), true,
                  () -> {
                    host.dismissWelcome();
                  });
        }
      });
      fiveStarsOverlay.show(redirect);
    } else {
      fiveStarsOverlay.show(redirect);
    }
  }

  private void hideFiveStarRate() {
    if (fiveStarsOverlay != null) {
      state = WelcomeState.NONE;
      host.removeWelcomeOverlay(fiveStarsOverlay);
      fiveStarsOverlay = null;
    }
  }

  private void showFeedback(int x, int y, Runnable redirect) {
    // Mirrors showFiveStarRate: the state is taken over unconditionally, the overlay is built and
    // positioned once, and later calls only show it again.
    state = WelcomeState.FEEDBACK;
    if (feedBackOverlay == null) {
      feedBackOverlay = (FeedBackOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.ki, host.getContentContainer(), false);
      host.addWelcomeOverlay(feedBackOverlay);
      feedBackOverlay.setCenter(x, y);
      feedBackOverlay.setOnDismissListener(new DismissListener() {
        @Override
        public void onInterrupted() {
          saveCheckPoint(2);
          recordFeatureShown();
        }

        @Override
        public void onDismissed() {
          hideFeedback();
          host.transitionToPage(PageConfig.getHomePage(), true, () -> {
            host.dismissWelcome();
          });
        }
      });
      feedBackOverlay.show(redirect);
    } else {
      feedBackOverlay.show(redirect);
    }
  }

  private void hideFeedback() {
    if (feedBackOverlay != null) {
      state = WelcomeState.NONE;
      host.removeWelcomeOverlay(feedBackOverlay);
      feedBackOverlay = null;
    }
  }
}
