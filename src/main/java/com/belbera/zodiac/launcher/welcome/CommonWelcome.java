/*
 * Runs a first-run guide on the launcher as a chain of full-screen overlays, each added to the
 * host's content container and each handing over to the next from its dismiss callback. The path
 * goes from a startup page to a set-as-default page or an access-permission page, then a loading
 * screen, then the desktop. On the desktop, one highlight marks a feature icon picked from config
 * and another marks the smart folder; rating or feedback overlays may follow before a return to
 * the default page. A single state field is shared by every step: most show methods run only while
 * it is NONE and their own overlay field is null, and hide methods reset it to NONE, so each step
 * must be hidden before the next is shown. Checkpoints 1 and 2 and analytics events are recorded
 * along the way, and the loading step marks itself seen so isReady then returns false.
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.DefaultLauncherManager;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.DismissListener;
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

public class CommonWelcome extends WelcomeBase {

    /**
     * Current guide step; NONE means no step owns the screen, which is the gate most show methods
     * check before adding an overlay.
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
        FEEDBACK
    }

    /**
     * Shared by every show/hide pair below; the overlay fields are non-null only while their
     * overlay is attached to the host.
     */
    private WelcomeState state = WelcomeState.NONE;
    private StartupLayout startupLayout;
    private FeedBackOverlay feedBackOverlay;
    private FiveStarsOverlay fiveStarsOverlay;
    private CommonIconHighlightOverlay iconHighlightOverlay;
    private CommonRequestPermissionLayout permissionLayout;
    private CommonLoadingOverlay loadingOverlay;
    private CommonSetAsDefaultLayout setAsDefaultLayout;

    @Override
    public boolean isReady() {
        // Becomes false once startLoading has called markLoadingSeen, so the guide is offered
        // until the loading step is reached.
        return PackageUtils.isSupported() && !isLoadingSeen();
    }

    @Override
    public void onPageSelected(int current) {
        // Runs on every page selection, even when a step is already active, because it sits before
        // the state check.
        if (PackageUtils.requiresPermissions()) {
            saveCheckPoint(1);
        }
        if (state != WelcomeState.NONE) {
            return;
        }
        // Only pages 0 and 1 start a step; page 1 jumps straight to loading and uses the new-user
        // text, and any other index does nothing.
        switch (current) {
            case 0:
                showStartupOverlay();
                break;
            case 1:
                showLoadingOverlay(true);
                break;
        }
    }

    private void showStartupOverlay() {
        if (startupLayout != null || state != WelcomeState.NONE) {
            return;
        }
        state = WelcomeState.START;
        startupLayout = (StartupLayout) LayoutInflater.from(host.getContext()).inflate(R.layout.x3, host.getContentContainer(), false);
        host.addWelcomeOverlay(startupLayout);
        startupLayout.setOnDismissListener(new DismissListener() {
            @Override
            public void onShow() {
            }

            // Hiding first is required: it resets state to NONE, without which the next show
            // call's guard would return and the guide would stall.
            @Override
            public void onDismiss() {
                hideStartupOverlay();
                // Without a permission requirement the set-as-default page follows; otherwise the
                // permission page is shown only while access is missing, and with access granted
                // the flow goes straight to loading.
                if (!PackageUtils.requiresPermissions()) {
                    showSetAsDefaultOverlay();
                } else {
                    if (!CommonRequestPermissionLayout.hasAccessPermission(host.getContext())) {
                        showPermissionOverlay();
                    } else {
                        Analytics.logEvent("Opening_Access_AllOpen_Default", true);
                        showLoadingOverlay(false);
                    }
                }
            }
        });
    }

    private void hideStartupOverlay() {
        if (startupLayout != null) {
            state = WelcomeState.NONE;
            host.removeWelcomeOverlay(startupLayout);
            startupLayout = null;
        }
    }

    private void showSetAsDefaultOverlay() {
        if (setAsDefaultLayout != null || state != WelcomeState.NONE) {
            return;
        }
        state = WelcomeState.SET_AS_DEFAULT;
        final Context context = host.getContext();
        // The layout differs by whether this launcher is already the default home, but both
        // inflate to the same layout class.
        final boolean isDefaultHome = DefaultLauncherManager.isDefaultLauncher();
        final CommonSetAsDefaultLayout layout = (CommonSetAsDefaultLayout) LayoutInflater.from(context)
                .inflate(isDefaultHome ? R.layout.hv : R.layout.hu, host.getContentContainer(), false);
        host.addWelcomeOverlay(layout);
        layout.setHost(host);
        layout.setOnDismissListener(new DismissListener() {
            @Override
            public void onShow() {
                // Checkpoint 1 is saved when this page appears, not when it is dismissed.
                if (PackageUtils.requiresPermissions()) {
                    saveCheckPoint(1);
                }
            }

            @Override
            public void onDismiss() {
                hideSetAsDefaultOverlay();
                if (!CommonRequestPermissionLayout.hasAccessPermission(context)) {
                    showPermissionOverlay();
                } else {
                    Analytics.logEvent("Opening_Access_AllOpen_Default", true);
                    showLoadingOverlay(false);
                }
            }
        });
        layout.startGuideFlow();
        // The event name records whether the platform offers a set-default flow.
        if (DefaultLauncherManager.supportsSetDefaultFlow()) {
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_SetDefaultFL");
        } else {
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_WithoutSetDefaultFL");
        }
        // Assigned only after startGuideFlow; state was set to SET_AS_DEFAULT first, so a
        // re-entrant show call is still blocked.
        setAsDefaultLayout = layout;
    }

    private void hideSetAsDefaultOverlay() {
        if (setAsDefaultLayout != null) {
            state = WelcomeState.NONE;
            // The field is cleared before removal, so code running during removeWelcomeOverlay
            // already sees no set-as-default overlay.
            CommonSetAsDefaultLayout temp = setAsDefaultLayout;
            setAsDefaultLayout = null;
            host.removeWelcomeOverlay(temp);
        }
    }

    private void showPermissionOverlay() {
        if (permissionLayout != null || state != WelcomeState.NONE) {
            return;
        }
        Analytics.logEvent("Opening_AccessPage_View_Showed", true);
        state = WelcomeState.REQUEST_PERMISSION;
        final CommonRequestPermissionLayout layout = (CommonRequestPermissionLayout) LayoutInflater.from(host.getContext())
                .inflate(R.layout.oe, host.getContentContainer(), false);
        host.addWelcomeOverlay(layout);
        permissionLayout = layout;
        // The host must be set before start(), which begins the permission flow.
        permissionLayout.setHost(host);
        permissionLayout.setOnDismissListener(new DismissListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                hidePermissionOverlay();
                // Loading follows whether or not access was granted; the permission step is not
                // retried here.
                showLoadingOverlay(false);
            }
        });
        permissionLayout.start();
    }

    private void hidePermissionOverlay() {
        if (permissionLayout != null) {
            state = WelcomeState.NONE;
            CommonRequestPermissionLayout temp = permissionLayout;
            permissionLayout = null;
            host.removeWelcomeOverlay(temp);
        }
    }

    /**
     * isNewUser is true only when page 1 is selected directly, which picks the first content
     * string; the startup, set-as-default and permission paths pass false.
     */
    private void showLoadingOverlay(boolean isNewUser) {
        if (loadingOverlay != null || state != WelcomeState.NONE) {
            return;
        }
        state = WelcomeState.LOADING;
        loadingOverlay = (CommonLoadingOverlay) LayoutInflater.from(host.getContext())
                .inflate(R.layout.ht, host.getContentContainer(), false);

        host.addWelcomeOverlay(loadingOverlay);
        if (isNewUser) {
            loadingOverlay.setContent(host.getContext().getString(R.string.aqk));
        } else {
            loadingOverlay.setContent(host.getContext().getString(R.string.rs));
        }
        // Captured so the dismiss callback can report how long loading stayed on screen.
        final long startTime = System.currentTimeMillis();
        loadingOverlay.setOnDismissListener(new DismissListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                // Reported in whole seconds by integer division, e.g. 2,700 ms is logged as "2".
                Analytics.logEvent("Opening_Screen_Showed", true,
                        "LoadingTime", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
                // Posted rather than run inline, so the theme is applied after this dismiss
                // callback has returned.
                MainThreadHandler.post(() -> {
                    ThemeManager.getInstance().applyChanges();
                    if (ThemeManager.getInstance().getType() == WallpaperType.LAUNCHER_LIVE) {
                        Analytics.logEvent("Opening_SetAsWallpaper_Clicked", true,
                                "WallpaperName", WallpaperRefresher.getInstance().getCurrentWallpaperName());
                    }
                });
                hideLoadingOverlay();

                // SHOWING_DESKTOP keeps every guarded show method out while the workspace appears.
                state = WelcomeState.SHOWING_DESKTOP;
                host.showWorkspace(false);

                // After 600 ms the state is freed and the feature highlight is attempted.
                MainThreadHandler.postDelayed(() -> {
                    state = WelcomeState.NONE;
                    showFeatureHighlight();
                }, 600);
            }
        });
        // Order matters: the overlay must be attached and its listener set before startLoading
        // asks it to dismiss.
        startLoading();
        host.onLoadingShown();
        LaunchTracker.trackLaunch();
    }

    /**
     * The loading step is reached once per install: it is marked seen (isReady then stays false) and
     * its end is requested at once; the overlay keeps itself up for its minimum 1.6 s first.
     */
    private void startLoading() {
        markLoadingSeen();
        finishLoading();
    }

    /**
     * A no-op when no loading overlay exists, which makes it usable from onDestroy.
     */
    private void finishLoading() {
        if (loadingOverlay != null) {
            loadingOverlay.requestDismiss();
        }
    }

    private void hideLoadingOverlay() {
        if (loadingOverlay != null) {
            state = WelcomeState.NONE;
            host.onLoadingHidden();
            host.removeWelcomeOverlay(loadingOverlay);
            loadingOverlay = null;
        }
    }

    private void hideIconHighlight() {
        if (iconHighlightOverlay != null) {
            // State is cleared only for the two highlight steps; when this runs as the dismiss
            // action of the rating or feedback overlay, state is FIVE_STAR_RATE or FEEDBACK and
            // must stay so that those overlays keep control.
            if (state == WelcomeState.FEATURE_ICON_HIGHLIGHT || state == WelcomeState.SMART_FOLDER_HIGHLIGHT) {
                state = WelcomeState.NONE;
            }
            CommonIconHighlightOverlay temp = iconHighlightOverlay;
            iconHighlightOverlay = null;
            host.removeWelcomeOverlay(temp);
        }
    }

    private void showFeatureHighlight() {
        if (iconHighlightOverlay != null || state != WelcomeState.NONE) {
            return;
        }
        // The feature to highlight is named by a config value and resolved to an id that the host
        // uses to find the icon view.
        String remoteValue = AssetConfig.getConfigValue("theme", "Application", "SellingPointFeature");
        int sellingPointFeatureId = FeatureInfo.idForName(remoteValue);
        View featureView = host.findFeatureIcon(sellingPointFeatureId);
        // Without a matching icon, both desktop highlights are skipped, and the checkpoint,
        // feature log and desktop resume done at the end of the smart-folder step happen here
        // instead.
        if (featureView == null) {
            saveCheckPoint(2);
            logFeatureShown();
            host.resumeDesktop();
            return;
        }

        // Computed now, before any page change, as the index one below the current page, e.g. page
        // 2 gives 1; the dismiss callback later snaps to it.
        final int lastPage = host.getCurrentPageIndex() - 1;
        state = WelcomeState.FEATURE_ICON_HIGHLIGHT;
        Analytics.logEvent("Opening_Guide_Wallpaper_Showed");
        int[] center = getViewCenter(featureView);
        createIconHighlight(center[0], center[1], R.layout.hq, new DismissListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                hideIconHighlight();
                // SNAPPING_PAGE holds off other steps during the animated page transition; the
                // completion callback frees the state so the smart-folder guard passes.
                state = WelcomeState.SNAPPING_PAGE;
                host.transitionToPage(lastPage, true, () -> {
                    state = WelcomeState.NONE;
                    showSmartFolderHighlight();
                });
            }
        }, true);
    }

    /**
     * Center in the content container's coordinates: the view's top-left relative to that
     * container plus half its size, e.g. a 80×60 view at (100, 300) gives (140, 330).
     */
    private int[] getViewCenter(View v) {
        int[] center = new int[2];
        PackageUtils.getRelativeLocation(v, host.getContentContainer(), center, false);
        center[0] += v.getWidth() / 2;
        center[1] += v.getHeight() / 2;
        return center;
    }

    private CommonIconHighlightOverlay createIconHighlight(int x, int y, int layoutId, DismissListener listener, boolean dismissOnClick) {
        Context context = host.getContext();
        CommonIconHighlightOverlay overlay = (CommonIconHighlightOverlay) LayoutInflater.from(context)
                .inflate(layoutId, host.getContentContainer(), false);
        // When this boolean resource is true, the content block stops stretching by weight, wraps
        // its height and sits at the top with a 72 dp margin.
        if (context.getResources().getBoolean(R.bool.a4)) {
            LinearLayout content = (LinearLayout) overlay.findViewById(R.id.xv);
            if (content != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
                lp.weight = 0;
                lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                lp.topMargin = DisplayUtils.dpToPx(72);
                content.setLayoutParams(lp);
            }
        }
        // The overlay layout must contain this TextView, because the gradient setup dereferences
        // it.
        applyTextGradient((TextView) overlay.findViewById(R.id.afs));
        host.addWelcomeOverlay(overlay);
        overlay.setCenter(x, y);
        overlay.setOnDismissListener(listener);
        overlay.setDismissOnClick(dismissOnClick);
        // Stored after the animation starts; this field is what hideIconHighlight and isFinished
        // act on.
        overlay.playIntroAndLoop();
        iconHighlightOverlay = overlay;
        return overlay;
    }

    private void showSmartFolderHighlight() {
        if (iconHighlightOverlay != null || state != WelcomeState.NONE) {
            return;
        }
        View smartFolderView = host.findSmartFolder();
        // Same early end as the missing feature icon: checkpoint 2, feature log and desktop
        // resume.
        if (smartFolderView == null) {
            saveCheckPoint(2);
            logFeatureShown();
            host.resumeDesktop();
            return;
        }

        state = WelcomeState.SMART_FOLDER_HIGHLIGHT;
        Analytics.logEvent("Opening_Guide_SmartFolder_Showed", true);

        int[] center = getViewCenter(smartFolderView);
        // dismissOnClick is false here, so this overlay ends through its own dismissal or the
        // like/dislike buttons rather than any tap.
        CommonIconHighlightOverlay overlay = createIconHighlight(center[0], center[1], R.layout.hw, new DismissListener() {
            @Override
            public void onShow() {
                // Checkpoint 2 marks the guide as having reached its last highlight once this
                // overlay is shown.
                saveCheckPoint(2);
                logFeatureShown();
            }

            @Override
            public void onDismiss() {
                hideIconHighlight();
                // Returns to the configured default page and resumes the desktop only after the
                // transition completes.
                host.transitionToPage(PageConfig.getDefaultPage(), true, () -> host.resumeDesktop());
            }
        }, false);
        if (overlay != null) {
            setupSmartFolderButtons(overlay);
        }
    }

    private void logFeatureShown() {
        String remoteValue = AssetConfig.getConfigValue("theme", "Application", "SellingPointFeature");
        int featureId = FeatureInfo.idForName(remoteValue);
        // Logs the config-selected feature id with a default item; called at each point where the
        // guide's last step is reached.
        FeatureTracker.logFeature(featureId, FeatureInfo.createDefaultItem());
    }

    private void setupSmartFolderButtons(CommonIconHighlightOverlay overlay) {
        View likeGroup = overlay.findViewById(R.id.agi);
        final View likeStar = likeGroup.findViewById(R.id.agk);
        final View emotionless = likeGroup.findViewById(R.id.agj);
        likeGroup.setAlpha(0);
        likeGroup.setTranslationY(DisplayUtils.dpToPx(20));
        // Fades the button group in while sliding it up from 20 dp, starting at 1,500 ms and
        // running 466 ms, so it finishes at 1,966 ms.
        likeGroup.animate().alpha(1).translationY(0)
                .setDuration(466)
                .setStartDelay(1500)
                .start();
        likeStar.setOnClickListener(v -> {
            int[] center = getViewCenter(likeStar);
            Analytics.logEvent("Opening_Guide_SmartFolder_Like_Clicked", true);
            // The dismiss action passed here removes the smart-folder highlight once the rating
            // overlay is done with it.
            showFiveStarRate(center[0], center[1], () -> hideIconHighlight());
        });
        emotionless.setOnClickListener(v -> {
            int[] center = getViewCenter(emotionless);
            Analytics.logEvent("Opening_Guide_SmartFolder_Dislike_Clicked", true);
            showFeedback(center[0], center[1], () -> hideIconHighlight());
        });
        // Buttons stay inert and the overlay ignores user-leave hints until 1,966 ms, the moment
        // the fade-in above ends, so nothing fires on a half-visible control.
        likeStar.setClickable(false);
        emotionless.setClickable(false);
        overlay.setRespondsToUserLeaveHint(false);
        MainThreadHandler.postDelayed(() -> {
            likeStar.setClickable(true);
            emotionless.setClickable(true);
            overlay.setRespondsToUserLeaveHint(true);
        }, 1966);
    }

    private void applyTextGradient(final TextView textView) {
        // Waits for the first layout pass because the gradient spans the text view's measured
        // width, which is zero before layout.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the shader is built only on the first layout, not on every
                // later one.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A horizontal gradient from x=0 to the view width; CLAMP repeats the end colors
                // beyond those points.
                textView.getPaint()
                        .setShader(new LinearGradient(0, 0, textView.getWidth(), 0,
                                ContextCompat.getColor(textView.getContext(), R.color.ua),
                                ContextCompat.getColor(textView.getContext(), R.color.ub),
                                Shader.TileMode.CLAMP));
            }
        });
    }

    private void showFiveStarRate(int x, int y, Runnable action) {
        // Unlike the guarded show methods, this takes over the state unconditionally, since it is
        // entered while the smart-folder highlight still owns the screen.
        state = WelcomeState.FIVE_STAR_RATE;
        // Only the first call inflates and positions the overlay; later calls keep its original
        // center and just replace the dismiss action.
        if (fiveStarsOverlay == null) {
            fiveStarsOverlay = (FiveStarsOverlay) LayoutInflater.from(host.getContext())
                    .inflate(R.layout.kp, host.getContentContainer(), false);
            host.addWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay.setCenter(x, y);
            fiveStarsOverlay.setOnDismissListener(new DismissListener() {
                @Override
                public void onShow() {
                    saveCheckPoint(2);
                    logFeatureShown();
                }

                @Override
                public void onDismiss() {
                    hideFiveStarRate();
                    // Ends the guide the same way as the smart-folder overlay: default page, then
                    // desktop resume.
                    host.transitionToPage(PageConfig.getDefaultPage(), true, () -> host.resumeDesktop());
                }
            });
        }
        fiveStarsOverlay.setDismissAction(action);
    }

    private void hideFiveStarRate() {
        if (fiveStarsOverlay != null) {
            state = WelcomeState.NONE;
            host.removeWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay = null;
        }
    }

    private void showFeedback(int x, int y, Runnable action) {
        // Mirrors showFiveStarRate: unconditional state change, one inflation and a replaceable
        // dismiss action.
        state = WelcomeState.FEEDBACK;
        if (feedBackOverlay == null) {
            feedBackOverlay = (FeedBackOverlay) LayoutInflater.from(host.getContext())
                    .inflate(R.layout.ki, host.getContentContainer(), false);
            host.addWelcomeOverlay(feedBackOverlay);
            feedBackOverlay.setCenter(x, y);
            feedBackOverlay.setOnDismissListener(new DismissListener() {
                @Override
                public void onShow() {
                    saveCheckPoint(2);
                    logFeatureShown();
                }

                @Override
                public void onDismiss() {
                    hideFeedback();
                    // Same ending as the rating overlay: back to the default page, then the
                    // desktop resumes.
                    host.transitionToPage(PageConfig.getDefaultPage(), true, () -> host.resumeDesktop());
                }
            });
        }
        feedBackOverlay.setDismissAction(action);
    }

    private void hideFeedback() {
        if (feedBackOverlay != null) {
            state = WelcomeState.NONE;
            host.removeWelcomeOverlay(feedBackOverlay);
            feedBackOverlay = null;
        }
    }

    /**
     * Visibility changes are passed on only while the set-as-default page is up, for it to check
     * the outcome of its guide flow.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (setAsDefaultLayout != null) {
            setAsDefaultLayout.handleResult(isVisible);
        }
    }

    @Override
    public boolean isFinished() {
        // Operands are checked in order and stop at the first true one, so handleBackPress on the
        // icon highlight always runs first when that overlay exists, and the later checks run only
        // if it returns false or is absent.
        return (iconHighlightOverlay != null && iconHighlightOverlay.handleBackPress())
                || (loadingOverlay != null && loadingOverlay.canDismiss())
                || (feedBackOverlay != null && feedBackOverlay.isShowing())
                || (fiveStarsOverlay != null && fiveStarsOverlay.isShowing());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 20 is forwarded, and only while the permission page is attached; the
        // base class receives every result either way.
        if (requestCode == 20 && permissionLayout != null) {
            permissionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Asks a still-showing loading overlay to dismiss; does nothing if loading already ended
        // or never began.
        finishLoading();
    }
}
