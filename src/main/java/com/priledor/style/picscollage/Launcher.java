package com.priledor.style.picscollage;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.zodiac.launcher.customize.activity.CustomizeActivity;
import com.belbera.zodiac.launcher.desktop.BubbleTextView;
import com.belbera.zodiac.launcher.desktop.CellLayout;
import com.belbera.zodiac.launcher.desktop.DragLayer;
import com.belbera.zodiac.launcher.desktop.FastBitmapDrawable;
import com.belbera.zodiac.launcher.desktop.Workspace;
import com.belbera.zodiac.launcher.desktop.dragdrop.ButtonDropTarget;
import com.belbera.zodiac.launcher.desktop.dragdrop.DeleteDropTarget;
import com.belbera.zodiac.launcher.desktop.dragdrop.ReleaseDropTarget;
import com.belbera.zodiac.launcher.desktop.dragdrop.UnhideDropTarget;
import com.belbera.zodiac.launcher.desktop.folder.SharedFolder;
import com.belbera.zodiac.launcher.desktop.gdpr.DataUsageAcquireActivity;
import com.belbera.zodiac.launcher.desktop.hideapps.HideAppsGuideWelcomeView;
import com.belbera.zodiac.launcher.desktop.quicksettings.SettingsFeatureView;
import com.belbera.zodiac.launcher.desktop.smalltip.GestureGuideTriggerView;
import com.belbera.zodiac.launcher.desktop.widget.LauncherAppWidgetProviderInfo;
import com.belbera.zodiac.launcher.desktop.widget.WidgetCell;
import com.belbera.zodiac.launcher.desktop.widget.WidgetsRecyclerView;
import com.belbera.zodiac.launcher.moment.chimes.MomentLayout;
import com.belbera.zodiac.launcher.weather.widget.WeatherClockWidget;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The home screen (HOME activity). On its first start it lists the launchable apps from the
 * package manager, puts the common ones (phone, messages, browser, camera) in the dock and the
 * rest on the desktop pages; afterwards it binds the arrangement its item store keeps. It starts
 * an app when its icon is tapped, and hosts the panels shown over the desktop through its
 * StateManager.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener, WelcomeHost {

    /** What the launcher shows: the desktop or one of the panels over it. */
    public enum State {
        WORKSPACE, MENU_PANEL, CUSTOM_CONTENT, SETTINGS_FEATURE, MOMENT
    }

    /** The same states, under the name some panels use. */
    public enum LauncherState {
        WORKSPACE, MENU_PANEL, CUSTOM_CONTENT, SETTINGS_FEATURE, MOMENT
    }

    /** Why the desktop was left or came back. */
    public enum LauncherCause {
        CAUSED_BY_ACTIVITY, CAUSED_BY_LAUNCHER_VIEW
    }

    /** A launcher and whether it was reached from the welcome flow, handed to set-as-default. */
    public static class Info {
        public final Launcher launcher;
        public final boolean fromWelcome;

        public Info(Launcher launcher, boolean fromWelcome) {
            this.launcher = launcher;
            this.fromWelcome = fromWelcome;
        }
    }

    /** The launcher to come back to after a set-as-default request. */
    public static class SetDefaultCallback extends Info {
        public SetDefaultCallback(Launcher launcher, boolean fromWelcome) {
            super(launcher, fromWelcome);
        }
    }

    public static final int COLUMNS = 4;
    /** Item flags of apps: installed by the user, or an updated system app. */
    public static final int FLAG_DOWNLOADED = 1;
    public static final int FLAG_UPDATED_SYSTEM_APP = 2;
    private static final int HOTSEAT_SIZE = 4;

    private static WeakReference<Launcher> current = new WeakReference<>(null);
    private static boolean resumed;

    private DragLayer dragLayer;
    private Workspace workspace;
    private CellLayout hotseat;
    private DimLayer dimLayer;
    private View welcomeView;
    private LayoutProfile deviceProfile;
    private IconMetrics iconMetrics;
    private IconCache iconCache;
    private final StateManager stateManager = new StateManager();
    /** Whether the desktop is shown or left (a panel over it, or the launcher paused). */
    private final DesktopStateHandler desktopStateHandler = new DesktopStateHandler(stateManager);
    private final AnimationController animationController = new AnimationController();
    private final WidgetsController widgetsController = new WidgetsController();
    private final EditModeController editModeController = new EditModeController();
    private final FloatWindowManager floatWindowManager = new FloatWindowManager();
    private final HeaderInsets headerInsets = new HeaderInsets();
    private final MenuController menuController = new MenuController();
    private final Panel panel = new Panel();
    private final Desktop desktop = new Desktop();
    private final ArrayList<ColorChangeListener> colorChangeListeners = new ArrayList<>();
    private final ArrayList<ShortcutInfo> items = new ArrayList<>();
    private final ArrayList<FolderInfo> folders = new ArrayList<>();
    private LauncherModel model;
    private long nextItemId = 1;
    private final DragEvents dragController = new DragEvents();
    private final ArrayList<Runnable> onResumeCallbacks = new ArrayList<>();
    private LinearLayout dropTargetBar;
    /** The small animated tip over the dock that teaches a desktop gesture. */
    private GestureGuideTriggerView gestureGuide;
    private com.belbera.zodiac.launcher.desktop.hideapps.HideAppsFeatureView hideAppsView;
    private View hideAppsGuide;
    /** The hidden-apps list the desktop was bound with. */
    private List<String> boundHiddenApps = new ArrayList<>();
    private State state = State.WORKSPACE;
    private boolean previewMode;

    // ----------------------------------------------------------------------------------------
    // Finding the launcher

    /** The launcher behind context, or the one running when context is not a launcher. */
    public static Launcher getInstance(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Launcher) {
                return (Launcher) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return current.get();
    }

    public static Launcher getLauncher(Context context) {
        return getInstance(context);
    }

    public static Launcher from(Context context) {
        return getInstance(context);
    }

    public static Launcher fromContext(Context context) {
        return getInstance(context);
    }

    /** True while a launcher exists and is not destroyed. */
    public static boolean isLauncherActive() {
        Launcher launcher = current.get();
        return launcher != null && !launcher.isDestroyed();
    }

    /** True while the first-run welcome is still to be shown or finished. */
    public static boolean shouldShowWelcome() {
        return WelcomeBase.shouldShowWelcome();
    }

    /** True while the launcher is in front with only the desktop showing. */
    public static boolean isOnDesktop() {
        Launcher launcher = current.get();
        return launcher != null && resumed && launcher.state == State.WORKSPACE
                && launcher.stateManager.getCurrentState() == null;
    }

    // ----------------------------------------------------------------------------------------
    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        deviceProfile = new LayoutProfile(metrics);
        iconMetrics = new IconMetrics(metrics);
        iconCache = IconCache.getInstance(this);

        dragLayer = new DragLayer(this);
        int hotseatHeight = Math.round(96 * metrics.density);

        workspace = new Workspace(this);
        FrameLayout.LayoutParams wlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.bottomMargin = hotseatHeight;
        // The drop bar shows above the pages while an item is dragged.
        int dropBarHeight = Math.round(64 * metrics.density);
        wlp.topMargin = dropBarHeight;
        dragLayer.addView(workspace, wlp);

        hotseat = new CellLayout(this);
        hotseat.setGridSize(HOTSEAT_SIZE, 1);
        FrameLayout.LayoutParams hlp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hotseatHeight, Gravity.BOTTOM);
        dragLayer.addView(hotseat, hlp);

        dimLayer = new DimLayer(this);
        dragLayer.addView(dimLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setupDropTargets(dropBarHeight);

        gestureGuide = new GestureGuideTriggerView(this);
        gestureGuide.setVisibility(View.GONE);
        FrameLayout.LayoutParams glp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        glp.bottomMargin = hotseatHeight;
        dragLayer.addView(gestureGuide, glp);

        magicFinger = new MagicFingerTouchHandler(this);
        setupDrawerGesture();
        workspaceView = workspace;
        pageTransitions = new PageTransitionController(this, workspace);
        pageTransitions.setTransition(TransitionEffects.create(this));
        workspace.setPageTransitionController(pageTransitions);
        setupOverviewPanel(hotseatHeight);

        setContentView(dragLayer);
        bindItems();

        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addDataScheme("package");
        ReceiverRegistry.register(this, packageRemoved, removed);
        getPackageManager().getPackageInstaller().registerSessionCallback(installSessions);
        launchPredictor = new LaunchCountPredictor(this);
        badgeProvider = new ComponentBadgeProvider();
        badgeProvider.start();
        EventBus.subscribe("feature_tracker_changed", badgeRefresher);
        EventBus.subscribe("search.show.on.home.setting.changed", searchBarSetting);
        if (SearchPrefs.isShowSearchBar()) {
            addSearchBar();
        }
        for (ShortcutInfo item : new ArrayList<>(items)) {
            ComponentName component = item.getTargetComponent();
            if (badgeProvider.isSupported(component)) {
                badgeProvider.requestBadge(component);
            }
        }
        // Unread-notification badges: their tip starts the badge provider (while the setting allows).
        GuideManager.getInstance().show(this, GuideManager.GuideType.ICON_BADGE, 30);
        // The feature icons get their one-time hint badge (a new user's from an hour on).
        List<String> features = FeatureInfo.visibleFeatureNames();
        int[] featureIds = new int[features.size()];
        for (int i = 0; i < featureIds.length; i++) {
            featureIds[i] = FeatureInfo.idForName(features.get(i));
        }
        iconBadges.scheduleBadges(this, featureIds);
        // The first home start: the flavour's welcome flow leads in over the desktop.
        if (shouldShowWelcome()) {
            welcome = WelcomeFactory.createWelcome(this);
            welcome.refreshCheckPoint();
            // The intro waits for the consent alert: shown while a GDPR user has not answered,
            // else done at once.
            if (GdprManager.isGdprUser() && GdprManager.getConsentState() == GdprManager.ConsentState.TO_BE_CONFIRMED) {
                GdprManager.showConsentAlert(this, GdprManager.AlertStyle.AGREE_STYLE,
                        AssetConfig.getString("", "Application", "Policy", "GdprPrivacyPolicy"), null);
            } else {
                EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED");
            }
        } else if (GdprManager.isGdprUser() && GdprManager.getConsentState() == GdprManager.ConsentState.TO_BE_CONFIRMED) {
            // A GDPR user who has not answered yet: the home screen asks about data usage first.
            startActivity(new Intent(this, DataUsageAcquireActivity.class));
        }
        // Not the home app yet: reminders are scheduled.
        if (!PackageUtils.isDefaultLauncher()) {
            SetDefaultScheduler.scheduleSetDefaultReminder(this, 1);
        }
    }

    private WelcomeBase welcome;
    private final IconBadgeScheduler iconBadges = new IconBadgeScheduler();
    /** The apps started from the launcher, predicted first in the app drawer. */
    private LaunchCountPredictor launchPredictor;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (welcome != null) {
            welcome.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Icon badges: the unread counts apps announce show on their desktop and dock icons.

    private ComponentBadgeProvider badgeProvider;
    private NotificationBadgeProvider notificationBadges;

    /** Turns the unread-notification badges on: counts then come from the notification listener. */
    public void showNotificationBadge() {
        if (notificationBadges == null) {
            notificationBadges = new NotificationBadgeProvider();
            notificationBadges.start();
        }
    }
    private final EventReceiver badgeRefresher = (name, data) -> refreshBadges();

    /** The search settings' "show on home" switch: the desktop's search bar follows it. */
    private final EventReceiver searchBarSetting = (name, data) -> {
        if (SearchPrefs.isShowSearchBar()) {
            addSearchBar();
        } else if (this.searchBar != null) {
            this.searchBar.setVisibility(View.GONE);
        }
    };

    private void refreshBadges() {
        workspace.mapOverItems((entry, button, container) -> {
            showBadge(button);
            return false;
        });
        ViewGroup dock = hotseat.getShortcutsAndWidgets();
        for (int i = 0; i < dock.getChildCount(); i++) {
            showBadge(dock.getChildAt(i));
        }
    }

    private static void showBadge(View view) {
        if (view instanceof BubbleTextView && view.getTag() instanceof ItemInfo) {
            ComponentName component = ((ItemInfo) view.getTag()).getTargetComponent();
            if (component != null) {
                ((BubbleTextView) view).setBadgeNum(FeatureTracker.getBadgeCount(component));
            } else {
                // A feature icon shows its feature's card.
                FeatureCard card = FeatureTracker.getCard(((ItemInfo) view.getTag()).getIntent());
                if (card != null) {
                    BadgeInfo badge = new BadgeInfo();
                    badge.text = card.text;
                    badge.drawableRes = card.iconRes;
                    ((BubbleTextView) view).setBadgeInfo(badge);
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Features on the desktop (the Widgets tab of the menu panel adds them)

    /** The desktop pages, as the Widgets tab watches their layout. */
    public View workspaceView;
    private com.belbera.zodiac.launcher.desktop.search.SearchBar searchBar;

    /** A new id for a desktop item. */
    public long generateItemId() {
        return nextItemId++;
    }

    /** No page comes before the default page (this desktop has no custom first page). */
    public boolean isDefaultPageFirst() {
        return !workspace.hasCustomContent();
    }

    /** The desktop and dock items, the apps in folders included. */
    public List<ShortcutInfo> getDesktopItems() {
        return items;
    }

    /**
     * The icon of the feature of that id on the desktop: on page (or any page for -1). Items in a
     * folder have no icon of their own while the folder is closed: null for a folder.
     */
    public View findFeatureView(int featureId, final int page, FolderInfo folder) {
        if (folder != null) {
            return null;
        }
        final String action = FeatureInfo.forId(featureId).getIntent().getAction();
        final long screen = page < 0 ? -1 : workspace.getScreenIdForPageIndex(page);
        View view = workspace.mapOverItems((entry, button, container) -> entry instanceof ItemInfo
                && (screen < 0 || entry.screen == screen)
                && ((ItemInfo) entry).getIntent() != null
                && action.equals(((ItemInfo) entry).getIntent().getAction()));
        if (view == null && page < 0) {
            ViewGroup dock = hotseat.getShortcutsAndWidgets();
            for (int i = 0; i < dock.getChildCount(); i++) {
                Object tag = dock.getChildAt(i).getTag();
                if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null
                        && action.equals(((ItemInfo) tag).getIntent().getAction())) {
                    return dock.getChildAt(i);
                }
            }
        }
        return view;
    }

    /** The search bar at the top of the desktop: a tap opens the search page. */
    public void addSearchBar() {
        if (searchBar == null) {
            searchBar = new com.belbera.zodiac.launcher.desktop.search.SearchBar(this);
            dragLayer.addView(searchBar, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(48 * getResources().getDisplayMetrics().density), Gravity.TOP));
        }
        searchBar.setVisibility(View.VISIBLE);
    }

    private final Overlay overlay = new Overlay();

    /** The dim layer over the desktop, shown while an item in the dock is pointed out. */
    public Overlay getOverlay() {
        return overlay;
    }

    public class Overlay {
        public void setOverlayVisible(boolean visible) {
            dimLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Screen manager menu: page effects and widgets

    private PageTransitionController pageTransitions;
    /** Plays the chosen magic-finger effect wherever the finger touches the launcher. */
    private MagicFingerTouchHandler magicFinger;

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        if (magicFinger != null) {
            magicFinger.onTouchEvent(ev);
        }
        if (hideAppsGesture != null) {
            hideAppsGesture.handleTouch(ev);
        }
        if (drawerGesture != null) {
            drawerGesture.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    // ----------------------------------------------------------------------------------------
    // App drawer: a swipe up on the desktop opens every app, sorted, page by page.

    private com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView appDrawer;
    private android.view.GestureDetector drawerGesture;
    /** Hide Apps: a swipe up with two fingers on the desktop, the gesture its guide teaches, opens it. */
    private PinchInGesture hideAppsGesture;

    private void setupDrawerGesture() {
        hideAppsGesture = new PinchInGesture(this);
        hideAppsGesture.listener = code -> {
            if (code == 1 && stateManager.getCurrentState() == null && workspace.getState() == Workspace.State.NORMAL
                    && !dragController.isDragging() && !hasOverlay()) {
                showHideApps();
            }
        };
        drawerGesture = new android.view.GestureDetector(this, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(android.view.MotionEvent e1, android.view.MotionEvent e2, float velocityX, float velocityY) {
                boolean up = velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX) * 2;
                if (up && stateManager.getCurrentState() == null && workspace.getState() == Workspace.State.NORMAL
                        && !dragController.isDragging() && !hasOverlay()) {
                    PrefsStore.getInstance(AppContext.context).putBoolean("PREF_KEY_APP_DRAWER_OPENED_WITH_GESTURE", true);
                    showAppDrawer();
                    return true;
                }
                boolean down = velocityY > 0 && Math.abs(velocityY) > Math.abs(velocityX) * 2;
                if (down && stateManager.getCurrentState() == null && workspace.getState() == Workspace.State.NORMAL
                        && !dragController.isDragging() && !hasOverlay()
                        && PrefsStore.getInstance(AppContext.context).getBoolean("moment_enabled", true)) {
                    showMoment();
                    return true;
                }
                boolean sideways = Math.abs(velocityX) > Math.abs(velocityY) * 2;
                if (sideways && velocityX < 0 && hideMinusOnePage()) {
                    return true;
                }
                if (sideways && velocityX > 0 && workspace.getCurrentPage() == 0 && stateManager.getCurrentState() == null
                        && workspace.getState() == Workspace.State.NORMAL && !dragController.isDragging() && !hasOverlay()
                        && B1ScreenStats.isSwitchOn() && B1ScreenConfig.isMasterEnabled() && B1ScreenConfig.isMasterShowPref()) {
                    showMinusOnePage();
                    return true;
                }
                return false;
            }
        });
    }

    private com.belbera.zodiac.launcher.desktop.search.SearchLayoutContainer searchContainer;

    /** Opens the search page (SearchLayout) over the desktop, as the search bars do; fromMinusOne: from the minus-one page. */
    public void openSearch(boolean fromMinusOne) {
        if (searchContainer == null) {
            searchContainer = (com.belbera.zodiac.launcher.desktop.search.SearchLayoutContainer)
                    getLayoutInflater().inflate(R.layout.search_layout, dragLayer, false);
            dragLayer.addView(searchContainer);
        }
        searchContainer.bringToFront();
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("from_minus_one", fromMinusOne);
        searchContainer.setParams(params);
        stateManager.goToState(true, searchContainer);
    }

    // ----------------------------------------------------------------------------------------
    // Minus-one page: a swipe right on the first desktop page shows it over the desktop (the
    // flavour's page from MinusOneViewFactory, else the page of cards); a swipe left or Back
    // returns to the desktop.

    private MinusOneView minusOnePage;
    private CustomContentController customContent;

    /** The controller of the minus-one page, once the page was made. */
    public CustomContentController getCustomContentController() {
        return customContent;
    }

    public void showMinusOnePage() {
        if (minusOnePage == null) {
            minusOnePage = MinusOneViewFactory.createMinusOneView(this);
            if (minusOnePage == null) {
                minusOnePage = new MinusOneView(this);
                getLayoutInflater().inflate(R.layout.minus_one_page, minusOnePage);
            }
            customContent = new CustomContentController(this, minusOnePage);
        }
        if (minusOnePage.getParent() == null) {
            addOverlay(minusOnePage);
            customContent.openCustomContent();
        }
    }

    /** Back to the desktop from the minus-one page; false when it was not shown. */
    public boolean hideMinusOnePage() {
        if (minusOnePage == null || minusOnePage.getParent() == null) {
            return false;
        }
        customContent.returnToWorkspace();
        removeOverlay(minusOnePage);
        return true;
    }

    /**
     * The app-drawer guide (AppDrawerGuide, started from the gesture tip): the drawer the swipe up
     * opens is shown; onShown runs once it is on screen.
     */
    public void showGuide(boolean animated, boolean fromUser, Runnable onShown) {
        showAppDrawer();
        if (onShown != null) {
            onShown.run();
        }
    }

    /** The app drawer over the desktop: the launchable apps that are not hidden, sorted, the predicted ones first. */
    public void showAppDrawer() {
        if (appDrawer != null && appDrawer.getParent() != null) {
            return;
        }
        appDrawer = new com.belbera.zodiac.launcher.desktop.allapps.AllAppsPagedView(this);
        appDrawer.setBackgroundColor(0xE6000000);
        AppDrawerList list = new AppDrawerList();
        list.setPagedView(appDrawer);
        java.util.LinkedHashSet<String> packages = new java.util.LinkedHashSet<>();
        for (ResolveInfo ri : getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            if (ri.activityInfo != null) {
                packages.add(ri.activityInfo.packageName);
            }
        }
        List<AppInfo> apps = new ArrayList<>();
        List<SearchResult> results = new ArrayList<>();
        IconPackInfo user = IconPackInfo.getInstance();
        for (String pkg : packages) {
            for (SearchResult result : SearchResultsProvider.getInstance(this).search(pkg, user)) {
                apps.add(new AppInfo(this, result, user, null));
                results.add(result);
            }
        }
        list.recommendGame = GameRecommendHelper.shouldRecommendGame();
        // The drawer's apps are categorised (kept on their desktop items) off the main thread.
        BackgroundExecutor.execute(() -> AppCategoryLoader.loadCategories(results));
        list.predictedKeys = launchPredictor.getPredictedItems();
        list.replaceApps(apps);
        addOverlay(appDrawer);
    }
    private LinearLayout overviewPanel;
    private com.belbera.zodiac.launcher.desktop.MenuPanel menuPanel;

    /** Plays the chosen page effect while the desktop pages scroll. */
    public PageTransitionController getPageTransitionController() {
        return pageTransitions;
    }

    /** The buttons under the pages of the screen manager: Effects and Widgets. */
    private void setupOverviewPanel(int height) {
        overviewPanel = new LinearLayout(this);
        overviewPanel.setGravity(Gravity.CENTER);
        overviewPanel.setVisibility(View.GONE);
        int[] labels = MagicFingerSwitch.isEnabled()
                ? new int[]{R.string.menu_effects, R.string.menu_widgets, R.string.menu_magic_finger}
                : new int[]{R.string.menu_effects, R.string.menu_widgets};
        for (int i = 0; i < labels.length; i++) {
            TextView button = new TextView(this);
            button.setText(labels[i]);
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            final int index = i;
            button.setOnClickListener(v -> {
                workspace.setState(Workspace.State.NORMAL);
                if (index == 0) {
                    openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType.EFFECTS);
                } else if (index == 1) {
                    openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType.WIDGETS);
                } else {
                    openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType.MAGIC_FINGER);
                }
            });
            overviewPanel.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        dragLayer.addView(overviewPanel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    /** The screen manager shows (true) or leaves: its menu buttons take the dock's place. */
    public void showOverviewPanel(boolean show) {
        if (overviewPanel != null) {
            overviewPanel.setVisibility(show ? View.VISIBLE : View.GONE);
            overviewPanel.bringToFront();
            hotseat.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Opens the bottom menu panel with the given content over the desktop. */
    public void openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType type) {
        if (menuPanel == null) {
            menuPanel = new com.belbera.zodiac.launcher.desktop.MenuPanel(this);
            menuPanel.setVisibility(View.GONE);
            dragLayer.addView(menuPanel, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("content_type", type);
        menuPanel.setParams(params);
        stateManager.goToState(true, menuPanel);
    }

    private MomentLayout moment;

    /**
     * The moment hub (State.MOMENT): a swipe down on the desktop pulls it down over the desktop;
     * a long press on it offers to remove it (the remove-moment tip), which ends the swipe.
     */
    public void showMoment() {
        if (moment == null) {
            moment = (MomentLayout) getLayoutInflater().inflate(R.layout.moment_layout, dragLayer, false);
            moment.setVisibility(View.GONE);
            moment.setOnTouchListener(moment);
            moment.setOnLongClickListener(v -> {
                GuideManager.getInstance().showTip(this, GuideManager.GuideType.REMOVE_MOMENT_TIP, (Runnable) () -> {
                    PrefsStore.getInstance(AppContext.context).putBoolean("moment_enabled", false);
                    stateManager.hide(true, moment);
                });
                return true;
            });
            dragLayer.addView(moment);
        }
        moment.bringToFront();
        moment.setParams(null);
        stateManager.goToState(true, moment);
    }

    private SettingsFeatureView settingsFeature;

    /** Shows the quick-settings panel over the desktop, opening from the view tapped (State.SETTINGS_FEATURE). */
    public void showSettingsFeature(View from) {
        if (settingsFeature == null) {
            settingsFeature = (SettingsFeatureView) getLayoutInflater().inflate(R.layout.kg, dragLayer, false);
            settingsFeature.setVisibility(View.INVISIBLE);
            dragLayer.addView(settingsFeature);
        }
        settingsFeature.bringToFront();
        int[] pivot = new int[2];
        from.getLocationOnScreen(pivot);
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("launch.pivot", pivot);
        settingsFeature.setParams(params);
        stateManager.goToState(true, settingsFeature);
    }

    /**
     * The bar of drop buttons at the top, shown while an item is dragged; the workspace takes
     * the drops elsewhere.
     */
    private void setupDropTargets(int barHeight) {
        dragController.addDragTarget(workspace);
        dropTargetBar = new LinearLayout(this);
        dropTargetBar.setGravity(Gravity.CENTER);
        dropTargetBar.setVisibility(View.GONE);
        dragLayer.addView(dropTargetBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));
        DeleteDropTarget delete = new DeleteDropTarget(this, null);
        delete.setText(R.string.drop_target_remove);
        addDropTarget(delete);
        ReleaseDropTarget release = new ReleaseDropTarget(this, null);
        release.setText(R.string.drop_target_release);
        addDropTarget(release);
        com.belbera.zodiac.launcher.desktop.dragdrop.UninstallDropTarget uninstall =
                new com.belbera.zodiac.launcher.desktop.dragdrop.UninstallDropTarget(this, null);
        uninstall.setText(R.string.drop_target_uninstall);
        addDropTarget(uninstall);
        UnhideDropTarget unhide = new UnhideDropTarget(this, null);
        unhide.setText(R.string.drop_target_unhide);
        addDropTarget(unhide);
        dragController.setDeleteDropTarget(delete);
        dragController.addDragListener(new DragEvents.Listener() {
            @Override
            public void onDragStart(DropTarget source, Object info, int dragAction) {
                dropTargetBar.setVisibility(View.VISIBLE);
                dropTargetBar.bringToFront();
            }

            @Override
            public void onDragEnd() {
                dropTargetBar.setVisibility(View.GONE);
                // An app dropped on Unhide comes back on the desktop and off the hidden list.
                if (!boundHiddenApps.equals(HiddenAppsStore.getHiddenComponents())) {
                    syncHiddenApps();
                    if (getHideAppsFeatureView() != null) {
                        hideAppsView.refreshList();
                    }
                }
            }
        });
    }

    private void addDropTarget(ButtonDropTarget target) {
        target.setGravity(Gravity.CENTER);
        target.setTextColor(Color.WHITE);
        target.setLauncher(this);
        target.setDropTargetBar(dropTargetBar);
        dropTargetBar.addView(target, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        dragController.addDragListener(target);
        dragController.addDragTarget(target);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        desktopStateHandler.resume();
        // Apps hidden or shown again while the launcher was away.
        if (!boundHiddenApps.equals(HiddenAppsStore.getHiddenComponents())) {
            syncHiddenApps();
        }
        updateGestureGuide();
        BeautyCameraShortcut.showFirstOpenGuide(this);
        // Memory use above the boost flow's bar (at or below 35 percent the clean center skips the
        // boost): the desktop's boost icon shows the need-boost tip.
        View boostIcon = workspace.findBoostIcon(null);
        if (boostIcon instanceof BoostTipTarget && DeviceProfile.getInstance().getRamUsagePercent() > 35) {
            GuideManager.getInstance().show(this, GuideManager.GuideType.NEED_BOOST_TIP, boostIcon, true);
        }
        ArrayList<Runnable> callbacks = new ArrayList<>(onResumeCallbacks);
        onResumeCallbacks.clear();
        for (Runnable callback : callbacks) {
            callback.run();
        }
    }

    /** Opens Boost Plus (its clean animation screen) from the view tapped. */
    public void startBoostPlusActivity(View view) {
        startActivityFromView(view, new Intent(this,
                com.belbera.zodiac.launcher.ihs.EmptyActivityForBoostPlusAnimation.class), null);
    }

    /** Clean-center actions: junk scan and cleaner open the junk clean screen, the battery saver the battery screen, the CPU cooler Boost Plus (it closes the apps that heat the CPU). */
    public void openJunkScan(View view, String from) {
        // The scan's junk is offered on its card; with none the clean screen says all is clean.
        long size = JunkCleanManager.getInstance().scan(this);
        if (size > 0) {
            CleanDialog.CleanDialogConfig junk = new CleanDialog.CleanDialogConfig();
            junk.title = Formatter.formatShortFileSize(this, size);
            junk.junkSize = size;
            new JunkCleanResultCard(this, junk, GuideManager.GuideType.GENERAL).show();
            return;
        }
        startActivityFromView(view, new Intent(this, com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity.class), null);
    }

    public void openJunkCleaner(View view, String from) {
        startActivityFromView(view, new Intent(this, com.belbera.zodiac.launcher.junkclean.JunkCleanAnimationActivity.class)
                .putExtra("INTENT_KEY_JUNK_SIZE", JunkCleanManager.getInstance().getJunkSize()), null);
    }

    public void openCpuCooler(View view, boolean animate) {
        startBoostPlusActivity(view);
    }

    public void openBatterySaver(View view, boolean animate) {
        startActivityFromView(view, new Intent(this, com.belbera.zodiac.launcher.battery.BatteryActivity.class), null);
    }

    /**
     * Opens the hide-apps panel over the desktop, over its guide's views; the first time, the
     * guide's welcome plays and then reveals the panel.
     */
    public void showHideApps() {
        if (hideAppsView == null || hideAppsView.getParent() == null) {
            hideAppsGuide = getLayoutInflater().inflate(R.layout.hide_apps_guide, dragLayer, false);
            addOverlay(hideAppsGuide);
            hideAppsView = new com.belbera.zodiac.launcher.desktop.hideapps.HideAppsFeatureView(this);
            addOverlay(hideAppsView);
        }
        PrefsStore prefs = PrefsStore.get(AppContext.context);
        if (!prefs.getBoolean("hide_apps_opened", false)) {
            prefs.putBoolean("hide_apps_opened", true);
            hideAppsView.setVisibility(View.INVISIBLE);
            ((HideAppsGuideWelcomeView) hideAppsGuide.findViewById(R.id.hide_apps_guide_welcome)).show();
            return;
        }
        hideAppsView.refreshList();
        hideAppsView.reveal();
    }

    /** The hide-apps panel while it is on screen, else null. */
    public com.belbera.zodiac.launcher.desktop.hideapps.HideAppsFeatureView getHideAppsFeatureView() {
        return hideAppsView != null && hideAppsView.getParent() != null ? hideAppsView : null;
    }

    /** The desktop's gesture tip. */
    public GestureGuideTriggerView getGestureTips() {
        return gestureGuide;
    }

    /**
     * Each return to the desktop counts as a visit. The gesture tip shows (or goes on) while a
     * gesture is left to teach.
     */
    private void updateGestureGuide() {
        PrefsStore prefs = PrefsStore.getInstance(AppContext.context);
        int visits = prefs.getInt("default.screen.visit.count", 0) + 1;
        prefs.putInt("default.screen.visit.count", visits);
        if (!gestureGuide.canShowOnWorkspace(workspace)) {
            return;
        }
        GuideManager.GuideType type = GuideResolver.resolve(this, visits);
        if (type == null) {
            return;
        }
        if (gestureGuide.isAnimationStarted()) {
            gestureGuide.resumeGuide();
        } else if (type == GuideManager.GuideType.HIDE_APP_GUIDE) {
            // The hide-apps guide shows this tip itself, and then opens Hide Apps.
            GuideManager.getInstance().show(this, type);
        } else {
            gestureGuide.showGuide(type);
        }
    }

    /** Runs callback once, the next time the launcher comes to the front. */
    public void addOnResumeCallback(Runnable callback) {
        onResumeCallbacks.add(callback);
    }

    /** The controller of item drags on the desktop. */
    public DragEvents getDragController() {
        return dragController;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        desktopStateHandler.pause();
        saveItems();
        if (gestureGuide.isAnimationStarted()) {
            gestureGuide.pauseGuide();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Home pressed while the launcher is in front: close the panel shown and go to the
        // home page chosen in the screen manager.
        if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_HOME)) {
            com.priledor.style.picscollage.LauncherState shown = stateManager.getCurrentState();
            if (closeOpenFolder()) {
                return;
            }
            if (shown != null) {
                stateManager.hide(true, shown);
            } else if (workspace.getState() == Workspace.State.OVERVIEW) {
                workspace.setState(Workspace.State.NORMAL);
            } else if (workspace.getChildCount() > 0) {
                workspace.snapToPage(workspace.getCurrentDefaultPage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The launcher never finishes on Back; Back closes an open folder, the panel or the screen
        // manager, and on the desktop itself it may prompt to keep this launcher as home.
        if (closeOpenFolder()) {
            return;
        }
        if (hideMinusOnePage()) {
            return;
        }
        if (uninstallPopup != null && uninstallPopup.getParent() != null) {
            uninstallPopup.dismissByBack();
            return;
        }
        if (widgetPicker != null && widgetPicker.getParent() != null) {
            removeOverlay(widgetPicker);
            return;
        }
        if (appDrawer != null && appDrawer.getParent() != null) {
            removeOverlay(appDrawer);
            return;
        }
        if (getHideAppsFeatureView() != null) {
            removeOverlay(hideAppsView);
            removeOverlay(hideAppsGuide);
            syncHiddenApps();
            return;
        }
        if (stateManager.onBackPressed()) {
            return;
        }
        if (workspace.getState() == Workspace.State.OVERVIEW) {
            workspace.setState(Workspace.State.NORMAL);
        } else if (SetAsHomeController.shouldShow(1)) {
            // Back on the desktop itself: the prompt to keep this launcher as home.
            startActivity(new Intent(this, SetAsHomeActivity.class).putExtra(SetAsHomeActivity.EXTRA_TYPE, 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (welcome != null) {
            welcome.onDestroy();
        }
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
        ReceiverRegistry.unregister(this, packageRemoved);
        getPackageManager().getPackageInstaller().unregisterSessionCallback(installSessions);
        launchPredictor.unregisterReceiver();
        iconBadges.cancelPending();
        if (badgeProvider != null) {
            badgeProvider.unregister();
            EventBus.unregister(badgeRefresher);
            EventBus.unregister(searchBarSetting);
        }
        if (notificationBadges != null) {
            notificationBadges.unregister();
        }
        if (magicFinger != null) {
            magicFinger.unregister();
        }
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Apps

    /** The launchable activities that are not hidden, as desktop items sorted by label. */
    private List<ShortcutInfo> loadApps() {
        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(main, 0);
        ArrayList<ShortcutInfo> apps = new ArrayList<>();
        Set<ComponentName> seen = new HashSet<>();
        boundHiddenApps = HiddenAppsStore.getHiddenComponents();
        for (ResolveInfo ri : infos) {
            if (ri.activityInfo == null) continue;
            ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            if (!seen.add(cn) || boundHiddenApps.contains(cn.flattenToShortString())) continue;
            ShortcutInfo info = new ShortcutInfo();
            info.itemType = AppEntry.ITEM_TYPE_APPLICATION;
            info.title = ri.loadLabel(pm);
            info.contentDescription = info.title;
            info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(cn)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ApplicationInfo appInfo = ri.activityInfo.applicationInfo;
            if (appInfo != null) {
                // Item flags: 1 = downloaded (not a system app), 2 = updated system app.
                info.flags = ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? FLAG_DOWNLOADED : 0)
                        | ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 ? FLAG_UPDATED_SYSTEM_APP : 0);
            }
            apps.add(info);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(apps, (a, b) -> collator.compare(String.valueOf(a.title), String.valueOf(b.title)));
        return apps;
    }

    /** An app uninstalled (not replaced) leaves the desktop, the dock and the folders. */
    private final BroadcastListener packageRemoved = (context, intent) -> {
        if (intent.getData() != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            removePackageItems(intent.getData().getSchemeSpecificPart());
        }
    };

    private void removePackageItems(String pkg) {
        for (ShortcutInfo item : new ArrayList<>(items)) {
            ComponentName cn = item.getTargetComponent();
            if (cn == null || !pkg.equals(cn.getPackageName())) {
                continue;
            }
            removeItem(item);
        }
    }

    /** Takes item off the desktop, the dock and the folders. */
    private void removeItem(ShortcutInfo item) {
        View view = findItemView(item);
        if (view != null && view.getParent() != null) {
            ((CellLayout) view.getParent().getParent()).removeItemView(view);
        }
        for (FolderInfo folder : folders) {
            if (folder.items.contains(item)) {
                folder.removeItem(item);
                refreshFolderIcon(folder);
            }
        }
        items.remove(item);
    }

    /**
     * An app being installed shows as a pending icon with its install progress (the
     * app's icon when it is installed already, else a new one); once installed it opens the app.
     */
    private final java.util.Map<Integer, ShortcutInfo> installing = new java.util.HashMap<>();
    private final PackageInstaller.SessionCallback installSessions = new PackageInstaller.SessionCallback() {
        @Override
        public void onCreated(int sessionId) {
            PackageInstaller.SessionInfo session = getPackageManager().getPackageInstaller().getSessionInfo(sessionId);
            String pkg = session == null ? null : session.getAppPackageName();
            if (pkg == null) {
                return;
            }
            ShortcutInfo item = null;
            for (ShortcutInfo app : items) {
                if (pkg.equals(app.getPackageName())) {
                    item = app;
                }
            }
            if (item == null) {
                item = new ShortcutInfo();
                item.itemType = AppEntry.ITEM_TYPE_APPLICATION;
                item.title = session.getAppLabel() != null ? session.getAppLabel() : pkg;
                item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
                item.iconBitmap = session.getAppIcon();
                addItemToWorkspace(item);
            }
            item.status |= ShortcutInfo.FLAG_INSTALL_SESSION_ACTIVE;
            item.setInstallProgress(Math.round(session.getProgress() * 100));
            installing.put(sessionId, item);
            rebindItem(item);
        }

        @Override
        public void onProgressChanged(int sessionId, float progress) {
            ShortcutInfo item = installing.get(sessionId);
            if (item != null) {
                item.setInstallProgress(Math.round(progress * 100));
                rebindItem(item);
            }
        }

        @Override
        public void onFinished(int sessionId, boolean success) {
            ShortcutInfo item = installing.remove(sessionId);
            if (item == null) {
                return;
            }
            item.status &= ~ShortcutInfo.FLAG_INSTALL_SESSION_ACTIVE;
            List<ResolveInfo> launch = getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(item.getPackageName()), 0);
            if (item.getTargetComponent() == null && (!success || launch.isEmpty())) {
                View view = findItemView(item);
                if (view != null && view.getParent() != null) {
                    ((CellLayout) view.getParent().getParent()).removeItemView(view);
                }
                items.remove(item);
                return;
            }
            if (item.getTargetComponent() == null) {
                ResolveInfo ri = launch.get(0);
                item.title = ri.loadLabel(getPackageManager());
                item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name))
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                item.flags = FLAG_DOWNLOADED;
            }
            rebindItem(item);
        }

        @Override
        public void onBadgingChanged(int sessionId) {
        }

        @Override
        public void onActiveChanged(int sessionId, boolean active) {
        }
    };

    private void rebindItem(ShortcutInfo item) {
        View view = findItemView(item);
        if (view instanceof BubbleTextView) {
            ((BubbleTextView) view).bindShortcut(item, iconCache);
        }
    }

    /** The launcher's model (its apps and items). */
    public LauncherModel getModel() {
        if (model == null) {
            model = new LauncherModel(this);
        }
        return model;
    }

    /** What installs items added from outside the desktop (game shortcuts...): the model. */
    public LauncherModel getItemInstaller() {
        return getModel();
    }

    /** Keeps the arrangement, then binds it again: apps no longer installed or shown leave it. */
    void reloadApps() {
        saveItems();
        bindItems();
    }

    /**
     * Puts item on the first free cell of the current page, or of the pages after it (a page is
     * added when all are full), and returns its view.
     */
    public View addItemToWorkspace(ShortcutInfo item) {
        int index = Math.max(0, workspace.getCurrentPage());
        CellLayout page = (CellLayout) workspace.getPageAt(index);
        int[] cell = new int[2];
        while (page == null || !page.findVacantCell(cell, 1, 1)) {
            index++;
            page = index < workspace.getChildCount() ? (CellLayout) workspace.getPageAt(index)
                    : workspace.insertNewScreen(workspace.getScreenIdForPageIndex(workspace.getChildCount() - 1) + 1);
        }
        item.id = nextItemId++;
        item.container = AppEntry.CONTAINER_DESKTOP;
        item.screen = page.screenId;
        item.cellX = cell[0];
        item.cellY = cell[1];
        View view = createShortcut(item);
        page.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(cell[0], cell[1], 1, 1), true);
        items.add(item);
        return view;
    }

    /**
     * Apps hidden since the desktop was bound leave it, the dock and the folders; apps shown again
     * come back on the first free cell (a page is added when all are full). Other icons stay as
     * they are.
     */
    private void syncHiddenApps() {
        List<String> before = boundHiddenApps;
        List<ShortcutInfo> visible = loadApps();
        for (ShortcutInfo item : new ArrayList<>(items)) {
            ComponentName cn = item.getTargetComponent();
            if (cn != null && !before.contains(cn.flattenToShortString())
                    && boundHiddenApps.contains(cn.flattenToShortString())) {
                removeItem(item);
            }
        }
        int[] cell = new int[2];
        for (ShortcutInfo info : visible) {
            ComponentName cn = info.getTargetComponent();
            if (cn == null || !before.contains(cn.flattenToShortString())) {
                continue;
            }
            int index = 0;
            CellLayout page = (CellLayout) workspace.getPageAt(index);
            while (!page.findVacantCell(cell, 1, 1)) {
                index++;
                page = index < workspace.getChildCount() ? (CellLayout) workspace.getPageAt(index)
                        : workspace.insertNewScreen(workspace.getScreenIdForPageIndex(workspace.getChildCount() - 1) + 1);
            }
            info.id = nextItemId++;
            info.container = AppEntry.CONTAINER_DESKTOP;
            info.screen = page.screenId;
            info.cellX = cell[0];
            info.cellY = cell[1];
            page.addViewToCellLayout(createShortcut(info), -1, -1,
                    new CellLayout.LayoutParams(cell[0], cell[1], 1, 1), true);
            items.add(info);
        }
    }

    /**
     * Puts the apps for the dock intents (phone, messages, browser, camera) in the dock and every
     * other app on the desktop pages, row by row, adding pages as they fill, then the feature icons.
     */
    private void bindApps(List<ShortcutInfo> apps) {
        items.clear();
        folders.clear();
        workspace.removeAllViews();
        workspace.getScreenOrder().clear();
        hotseat.removeAllItemViews();

        ArrayList<ShortcutInfo> rest = new ArrayList<>(apps);
        Intent[] dockIntents = {
                new Intent(Intent.ACTION_DIAL),
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("sms:")),
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://")),
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
        };
        int dockX = 0;
        for (Intent dockIntent : dockIntents) {
            ResolveInfo ri = getPackageManager().resolveActivity(dockIntent, 0);
            if (ri == null || ri.activityInfo == null) continue;
            for (ShortcutInfo info : rest) {
                if (ri.activityInfo.packageName.equals(info.getPackageName())) {
                    info.container = AppEntry.CONTAINER_HOTSEAT;
                    info.screen = dockX;
                    info.cellX = dockX;
                    info.cellY = 0;
                    hotseat.addViewToCellLayout(createShortcut(info), -1, -1,
                            new CellLayout.LayoutParams(dockX, 0, 1, 1), true);
                    items.add(info);
                    rest.remove(info);
                    dockX++;
                    break;
                }
            }
        }

        CellLayout page = workspace.insertNewScreen(1);
        int[] cell = new int[2];
        for (ShortcutInfo info : rest) {
            if (!page.findVacantCell(cell, 1, 1)) {
                page = workspace.insertNewScreen(page.screenId + 1);
                page.findVacantCell(cell, 1, 1);
            }
            info.id = nextItemId++;
            info.container = AppEntry.CONTAINER_DESKTOP;
            info.screen = page.screenId;
            info.cellX = cell[0];
            info.cellY = cell[1];
            page.addViewToCellLayout(createShortcut(info), -1, -1,
                    new CellLayout.LayoutParams(cell[0], cell[1], 1, 1), true);
            items.add(info);
        }
        // The feature icons (FeatureInfo.visibleFeatureNames) follow, from the last page of apps on,
        // where the welcome looks for them.
        for (String name : FeatureInfo.visibleFeatureNames()) {
            getModel().addFeatureToPage(this, FeatureInfo.forName(name), workspace.getChildCount() - 1, null);
        }
        // Then, once the apps' store categories are known (AppCategoryLoader, as for the drawer),
        // the desktop apps of each category are gathered in a smart folder.
        List<SearchResult> results = new ArrayList<>();
        for (ResolveInfo ri : getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
            results.add(new SearchResult(ri));
        }
        BackgroundExecutor.execute(() -> {
            AppCategoryLoader.loadCategories(results);
            runOnUiThread(() -> gatherSmartFolders(rest));
        });
        workspace.setCurrentPage(workspace.getCurrentDefaultPage());
    }

    /**
     * The desktop apps of one store category go into a smart folder of that category (FolderInfo
     * type 4, titled by it), made as a dropped icon makes a folder, on the last page: the feature
     * icons' page, where the welcome looks for it.
     */
    private void gatherSmartFolders(List<ShortcutInfo> apps) {
        Map<String, View> gathered = new HashMap<>();
        int current = workspace.getCurrentPage();
        workspace.setCurrentPage(workspace.getChildCount() - 1);
        for (ShortcutInfo app : apps) {
            String category = AppCategoryLoader.getCategory(app.getPackageName());
            View view = findItemView(app);
            View first = category == null ? null : gathered.putIfAbsent(category, view);
            if (first == null || view == null) {
                continue;
            }
            if (!(first.getTag() instanceof FolderInfo)) {
                ((CellLayout) first.getParent().getParent()).removeItemView(first);
                items.remove(first.getTag());
                first = addItemToWorkspace((ShortcutInfo) first.getTag());
            }
            addToFolder(first, app);
            FolderInfo folder = first.getTag() instanceof FolderInfo ? (FolderInfo) first.getTag()
                    : folders.get(folders.size() - 1);
            folder.category = category;
            folder.types = 4;
            folder.setTitle(category);
            refreshFolderIcon(folder);
            gathered.put(category, getFolderIcon(folder));
        }
        workspace.setCurrentPage(current);
    }

    // ----------------------------------------------------------------------------------------
    // The arrangement (pages, dock, folders, features, widgets) kept in the launcher's
    // item store (LauncherProvider, table favorites) across restarts.

    /** The apps that were installed when the desktop was last kept: the others are new. */
    private static final String KEY_KNOWN_APPS = "launcher_known_apps";

    /** The desktop as the item store keeps it; on the first start, the apps from the package manager. */
    private void bindItems() {
        List<ShortcutInfo> apps = loadApps();
        if (!bindSavedItems(apps)) {
            bindApps(apps);
        }
    }

    /** Writes the whole arrangement to the item store, in place of what it held. */
    private void saveItems() {
        ArrayList<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < workspace.getChildCount(); i++) {
            CellLayout page = (CellLayout) workspace.getPageAt(i);
            if (page.screenId != Workspace.EXTRA_EMPTY_SCREEN_ID) {
                addRows(rows, page, AppEntry.CONTAINER_DESKTOP);
            }
        }
        addRows(rows, hotseat, AppEntry.CONTAINER_HOTSEAT);
        for (FolderInfo folder : folders) {
            for (int i = 0; i < folder.items.size(); i++) {
                ContentValues values = new ContentValues();
                folder.items.get(i).fillValues(this, values);
                values.put("_id", itemId(folder.items.get(i)));
                values.put("container", folder.id);
                values.put("rank", i);
                rows.add(values);
            }
        }
        getContentResolver().delete(ItemsContract.Favorites.CONTENT_URI, null, null);
        getContentResolver().bulkInsert(ItemsContract.Favorites.CONTENT_URI, rows.toArray(new ContentValues[0]));
        // loadApps takes the hidden list anew; the desktop still shows the one it was bound with.
        List<String> bound = boundHiddenApps;
        List<String> known = new ArrayList<>();
        for (ShortcutInfo app : loadApps()) {
            known.add(app.getTargetComponent().flattenToShortString());
        }
        boundHiddenApps = bound;
        PrefsStore.getDefault().putStringList(KEY_KNOWN_APPS, known);
    }

    private long itemId(AppEntry item) {
        if (item.id < 0) {
            item.id = nextItemId++;
        }
        return item.id;
    }

    /** A row for each item and widget of layout, at the cell where its view stands. */
    private void addRows(List<ContentValues> rows, CellLayout layout, long container) {
        ViewGroup children = layout.getShortcutsAndWidgets();
        for (int i = 0; i < children.getChildCount(); i++) {
            View view = children.getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
            ContentValues values = new ContentValues();
            if (view.getTag() instanceof AppEntry) {
                ((AppEntry) view.getTag()).fillValues(this, values);
                values.put("_id", itemId((AppEntry) view.getTag()));
            } else if (view instanceof android.appwidget.AppWidgetHostView) {
                values.put("itemType", AppEntry.ITEM_TYPE_APPWIDGET);
                values.put("appWidgetId", ((android.appwidget.AppWidgetHostView) view).getAppWidgetId());
                values.put("_id", nextItemId++);
            } else {
                continue;
            }
            values.put("container", container);
            values.put("screen", container == AppEntry.CONTAINER_HOTSEAT ? lp.cellX : layout.screenId);
            values.put("cellX", lp.cellX);
            values.put("cellY", lp.cellY);
            values.put("spanX", lp.cellHSpan);
            values.put("spanY", lp.cellVSpan);
            rows.add(values);
        }
    }

    /**
     * Binds the arrangement kept in the item store; apps no longer installed (or hidden) are left
     * out and apps installed since go on the first free cells. False when the store is empty.
     */
    private boolean bindSavedItems(List<ShortcutInfo> apps) {
        Cursor c = getContentResolver().query(ItemsContract.Favorites.CONTENT_URI,
                null, null, null, "container, screen, rank");
        if (c == null) {
            return false;
        }
        java.util.Map<String, ShortcutInfo> installed = new java.util.HashMap<>();
        for (ShortcutInfo app : apps) {
            installed.put(app.getTargetComponent().flattenToShortString(), app);
        }
        try {
            if (!c.moveToFirst()) {
                return false;
            }
            items.clear();
            folders.clear();
            workspace.removeAllViews();
            workspace.getScreenOrder().clear();
            hotseat.removeAllItemViews();
            java.util.Map<Long, FolderInfo> folderById = new java.util.HashMap<>();
            do {
                int type = c.getInt(c.getColumnIndexOrThrow("itemType"));
                long id = c.getLong(c.getColumnIndexOrThrow("_id"));
                long container = c.getLong(c.getColumnIndexOrThrow("container"));
                nextItemId = Math.max(nextItemId, id + 1);
                View view;
                if (type == AppEntry.ITEM_TYPE_APPWIDGET) {
                    int widgetId = c.getInt(c.getColumnIndexOrThrow("appWidgetId"));
                    if (widgetId == -1) {
                        // The launcher's own widget (clock & weather) has no system widget id.
                        view = clockWeatherView(workspace, id);
                        placeSaved(c, view, container, (int) id);
                        continue;
                    }
                    android.appwidget.AppWidgetProviderInfo provider =
                            android.appwidget.AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
                    if (provider == null) {
                        continue;
                    }
                    view = getAppWidgetHost().createView(this, widgetId, provider);
                    placeSaved(c, view, container, widgetId);
                    continue;
                }
                AppEntry item;
                if (type == AppEntry.ITEM_TYPE_FOLDER) {
                    FolderInfo folder = new FolderInfo();
                    folder.title = c.getString(c.getColumnIndexOrThrow("title"));
                    folder.category = c.getString(c.getColumnIndexOrThrow("category"));
                    folders.add(folder);
                    folderById.put(id, folder);
                    item = folder;
                } else {
                    String uri = c.getString(c.getColumnIndexOrThrow("intent"));
                    Intent intent;
                    try {
                        intent = uri == null ? null : Intent.parseUri(uri, 0);
                    } catch (URISyntaxException e) {
                        continue;
                    }
                    ShortcutInfo shortcut;
                    if (type == AppEntry.ITEM_TYPE_APPLICATION) {
                        shortcut = intent == null || intent.getComponent() == null ? null
                                : installed.remove(intent.getComponent().flattenToShortString());
                    } else if (type == 6 && intent != null) {
                        shortcut = new ShortcutItem(new FeatureInfo(intent));
                    } else {
                        shortcut = new ShortcutInfo();
                        shortcut.title = c.getString(c.getColumnIndexOrThrow("title"));
                        shortcut.intent = intent;
                    }
                    if (shortcut == null) {
                        continue;
                    }
                    shortcut.itemType = type;
                    items.add(shortcut);
                    item = shortcut;
                }
                item.id = id;
                item.container = container;
                FolderInfo parent = folderById.get(container);
                if (parent != null) {
                    moveIntoFolder((ShortcutInfo) item, parent);
                    continue;
                }
                view = item instanceof FolderInfo ? createFolderIcon((FolderInfo) item) : createShortcut((ShortcutInfo) item);
                placeSaved(c, view, container, -1);
            } while (c.moveToNext());
        } finally {
            c.close();
        }
        for (FolderInfo folder : folders) {
            refreshFolderIcon(folder);
        }
        if (workspace.getChildCount() == 0) {
            workspace.insertNewScreen(1);
        }
        List<String> known = PrefsStore.getDefault().getStringList(KEY_KNOWN_APPS);
        workspace.setCurrentPage(0);
        for (ShortcutInfo app : apps) {
            String key = app.getTargetComponent().flattenToShortString();
            if (installed.containsKey(key) && !known.contains(key)) {
                addItemToWorkspace(app);
            }
        }
        workspace.setCurrentPage(workspace.getCurrentDefaultPage());
        return true;
    }

    /** Puts the view of the store's current row on its page (made when missing) or in the dock. */
    private void placeSaved(Cursor c, View view, long container, int childId) {
        long screen = c.getLong(c.getColumnIndexOrThrow("screen"));
        int cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
        int cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
        if (view.getTag() instanceof AppEntry) {
            AppEntry item = (AppEntry) view.getTag();
            item.screen = screen;
            item.cellX = cellX;
            item.cellY = cellY;
        }
        CellLayout layout = container == AppEntry.CONTAINER_HOTSEAT ? hotseat : workspace.getScreenWithId(screen);
        if (layout == null) {
            layout = workspace.insertNewScreen(screen);
        }
        layout.addViewToCellLayout(view, -1, childId, new CellLayout.LayoutParams(cellX, cellY,
                c.getInt(c.getColumnIndexOrThrow("spanX")), c.getInt(c.getColumnIndexOrThrow("spanY"))), true);
    }

    /**
     * The icon view of a desktop item (BubbleTextView): its icon above its label, with its badge
     * and install progress; tap starts it, a long press drags it.
     */
    private View createShortcut(ShortcutInfo info) {
        BubbleTextView view = info.getIntent() != null && "com.belbera.zodiac.launcher.ACTION_FEATURE_BOOST".equals(info.getIntent().getAction())
                ? new com.belbera.zodiac.launcher.boost.animation.AnimatedBubbleTextView(this) : new BubbleTextView(this);
        view.setType(info.container == AppEntry.CONTAINER_HOTSEAT
                ? BubbleTextView.LayoutType.HOTSEAT : BubbleTextView.LayoutType.WORKSPACE);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        view.setSingleLine(true);
        view.bindShortcut(info, iconCache);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (v instanceof com.belbera.zodiac.launcher.desktop.ScreenManagerLayer) {
            // A page tapped in the screen manager: back to the desktop on that page.
            int page = workspace.indexOfChild((View) v.getParent());
            workspace.setState(Workspace.State.NORMAL);
            workspace.setCurrentPage(Math.max(0, Math.min(page, workspace.getChildCount() - 1)));
        } else if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null
                && "com.belbera.zodiac.launcher.ACTION_FEATURE_SETTINGS".equals(((ItemInfo) tag).getIntent().getAction())) {
            showSettingsFeature(v); // the settings feature: the quick-settings panel, a state of the launcher
        } else if (tag instanceof FolderInfo) {
            openFolder((FolderInfo) tag);
        } else if (tag instanceof ItemInfo && ((ItemInfo) tag).getIntent() != null
                && !openFeature(v, ((ItemInfo) tag).getIntent().getAction())) {
            startActivityFromView(v, ((ItemInfo) tag).getIntent(), tag);
        }
    }

    /**
     * A feature icon whose feature is a part of the launcher, not a screen: done here. False for
     * the others, whose ACTION_FEATURE_* an activity of the manifest takes.
     */
    private boolean openFeature(View v, String action) {
        String prefix = "com.belbera.zodiac.launcher.ACTION_FEATURE_";
        if (action == null || !action.startsWith(prefix)) {
            return false;
        }
        iconBadges.onIconClicked(new FeatureInfo(new Intent(action)).featureName);
        if (v instanceof BubbleTextView) {
            ((BubbleTextView) v).dismissBadge();
        }
        switch (action.substring(prefix.length())) {
            case "FLASHLIGHT":
                if (FlashlightManager.getInstance().isOn()) {
                    FlashlightManager.getInstance().turnOff();
                    FlashlightManager.getInstance().release();
                } else if (FlashlightManager.getInstance().openDevice()) {
                    FlashlightManager.getInstance().turnOn();
                }
                return true;
            case "EFFECTS":
                openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType.EFFECTS);
                return true;
            case "WIDGETS":
                openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType.WIDGETS);
                return true;
            case "MAGIC_FINGER":
                openMenuPanel(com.belbera.zodiac.launcher.desktop.MenuPanel.ContentType.MAGIC_FINGER);
                return true;
            case "SCREEN_MANAGER":
                workspace.setState(Workspace.State.OVERVIEW);
                return true;
            case "ALL_APPS":
                showAppDrawer();
                return true;
            case "JUNK_CLEANER":
                openJunkScan(v, "Desktop"); // As the clean center's junk button, a scan first
                return true;
            case "HD_WALLPAPER":
                return startActivityFromView(v, CustomizeActivity.getLaunchIntent(this, "Feature",
                        CustomizeActivity.PAGE_WALLPAPERS, true), null);
            case "SYSTEM_SETTINGS":
                return startActivityFromView(v, new Intent(android.provider.Settings.ACTION_SETTINGS), null);
            case "DATA_USAGE":
                return startActivityFromView(v, new Intent(android.provider.Settings.ACTION_DATA_USAGE_SETTINGS), null);
            case "APP_MANAGER":
                return startActivityFromView(v, new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS), null);
            case "CAMERA":
            case "PHOTO_EDITOR":
                return startActivityFromView(v, new Intent("com.action.keyboard.colorcam.open.camera").setPackage(getPackageName()), null);
            case "UPDATE":
                // The update downloaded is offered for install, else its download; with
                // no newer version named, the icon says the app is up to date.
                if (!PackageUtils.isUpdateEnabled()) {
                    Toast.makeText(this, AppResources.PhotoAndSubtitleIds.apk_update_to_date_tip, Toast.LENGTH_SHORT).show();
                    return true;
                }
                return ApkDownloadManager.getInstance().getState().getFile().exists()
                        ? InstallUpdateDialog.showInstallDialog(this) : UpdateDialog.show(this);
            default:
                return false;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Folders

    public List<FolderInfo> getFolders() {
        return folders;
    }

    /** The icon view of folder on the desktop or in the dock, or null. */
    public View getFolderIcon(final FolderInfo folder) {
        View view = workspace.mapOverItems((entry, button, container) -> entry == folder);
        if (view == null) {
            ViewGroup dock = hotseat.getShortcutsAndWidgets();
            for (int i = 0; i < dock.getChildCount(); i++) {
                if (dock.getChildAt(i).getTag() == folder) {
                    return dock.getChildAt(i);
                }
            }
        }
        return view;
    }

    /** The icon of a folder: the icons of its first four items on a 2 x 2 grid, with its title. */
    private View createFolderIcon(FolderInfo folder) {
        TextView view = new TextView(this);
        view.setTag(folder);
        view.setTextColor(Color.WHITE);
        view.setTextSize(deviceProfile.iconTextSize);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        view.setSingleLine(true);
        view.setShadowLayer(4, 0, 2, 0x88000000);
        view.setCompoundDrawablePadding(iconMetrics.iconDrawablePaddingPx);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        updateFolderIcon(view, folder);
        return view;
    }

    /** Redraws the desktop icon of folder (its first four apps, in order). */
    public void refreshFolderIcon(FolderInfo folder) {
        View icon = getFolderIcon(folder);
        if (icon instanceof TextView) {
            updateFolderIcon((TextView) icon, folder);
        }
    }

    private void updateFolderIcon(TextView view, FolderInfo folder) {
        int size = iconMetrics.iconSizePx;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        android.graphics.Paint bg = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        bg.setColor(0x66FFFFFF);
        canvas.drawRoundRect(0, 0, size, size, size / 5f, size / 5f, bg);
        int half = size / 2;
        int pad = size / 12;
        for (int i = 0; i < Math.min(4, folder.items.size()); i++) {
            ItemInfo item = folder.items.get(i);
            if (item instanceof ShortcutInfo) {
                Bitmap icon = ((ShortcutInfo) item).getIcon(iconCache);
                int left = (i % 2) * half + pad;
                int top = (i / 2) * half + pad;
                canvas.drawBitmap(icon, null, new android.graphics.Rect(left, top, left + half - 2 * pad,
                        top + half - 2 * pad), null);
            }
        }
        FastBitmapDrawable icon = createFastIcon(bitmap);
        icon.setBounds(0, 0, size, size);
        view.setCompoundDrawables(null, icon, null, null);
        view.setText(folder.title);
        view.setContentDescription(folder.title);
    }

    /**
     * An item dropped on another icon of the desktop: the two go into a new folder at the place of
     * the icon dropped on, or the item joins the folder dropped on.
     */
    public void addToFolder(View target, ShortcutInfo dragged) {
        CellLayout page = (CellLayout) target.getParent().getParent();
        Object tag = target.getTag();
        FolderInfo folder;
        if (tag instanceof FolderInfo) {
            folder = (FolderInfo) tag;
        } else {
            ShortcutInfo first = (ShortcutInfo) tag;
            folder = new FolderInfo();
            folder.id = nextItemId++;
            folder.title = getString(R.string.folder_default_name);
            folder.container = first.container;
            folder.screen = first.screen;
            folder.cellX = first.cellX;
            folder.cellY = first.cellY;
            page.removeItemView(target);
            moveIntoFolder(first, folder);
            folders.add(folder);
            page.addViewToCellLayout(createFolderIcon(folder), -1, -1,
                    new CellLayout.LayoutParams(folder.cellX, folder.cellY, 1, 1), true);
            target = getFolderIcon(folder);
        }
        View draggedView = findItemView(dragged);
        if (draggedView != null) {
            ((CellLayout) draggedView.getParent().getParent()).removeItemView(draggedView);
        }
        moveIntoFolder(dragged, folder);
        updateFolderIcon((TextView) target, folder);
    }

    private void moveIntoFolder(ShortcutInfo item, FolderInfo folder) {
        item.container = folder.id;
        item.index = folder.items.size();
        folder.addItem(item);
    }

    /** The view of a desktop or dock item, or null. */
    private View findItemView(final Object item) {
        View view = workspace.mapOverItems((entry, button, container) -> entry == item);
        if (view == null) {
            ViewGroup dock = hotseat.getShortcutsAndWidgets();
            for (int i = 0; i < dock.getChildCount(); i++) {
                if (dock.getChildAt(i).getTag() == item) {
                    return dock.getChildAt(i);
                }
            }
        }
        return view;
    }

    /** Closes the folder shown over the desktop; false when none is open. */
    private boolean closeOpenFolder() {
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            if (dragLayer.getChildAt(i) instanceof SharedFolder) {
                ((SharedFolder) dragLayer.getChildAt(i)).handleBlankClick(false);
                return true;
            }
        }
        return false;
    }

    private SharedFolder sharedFolder;
    private Guide guide;

    /** The open folder (one for all folders: each is a page of it). */
    public SharedFolder getFolderController() {
        if (sharedFolder == null) {
            sharedFolder = new SharedFolder(this);
        }
        return sharedFolder;
    }

    public Guide getGuideController() {
        if (guide == null) {
            guide = new Guide(this);
        }
        return guide;
    }

    /** Opens the folder over the dimmed desktop, on its page; a tap on the blank area closes it. */
    private void openFolder(FolderInfo folder) {
        getFolderController().open(folder);
    }

    /**
     * Takes the folder off the desktop and puts its items back on it, one by one on the free
     * cells of the folder's page, then of the following pages (a page is added when all are
     * full).
     */
    public void releaseFolder(FolderInfo folder) {
        View icon = getFolderIcon(folder);
        CellLayout page = workspace.getScreenWithId(folder.screen);
        if (icon != null && icon.getParent() != null) {
            CellLayout parent = (CellLayout) icon.getParent().getParent();
            parent.removeItemView(icon);
            if (parent != hotseat) {
                page = parent;
            }
        }
        if (page == null) {
            page = (CellLayout) workspace.getPageAt(0);
        }
        int[] cell = new int[2];
        for (ItemInfo item : new ArrayList<>(folder.items)) {
            folder.removeItem(item);
            if (!(item instanceof ShortcutInfo)) {
                continue;
            }
            int index = workspace.indexOfChild(page);
            while (!page.findVacantCell(cell, 1, 1)) {
                index++;
                page = index < workspace.getChildCount() ? (CellLayout) workspace.getPageAt(index)
                        : workspace.insertNewScreen(workspace.getScreenIdForPageIndex(workspace.getChildCount() - 1) + 1);
            }
            item.container = AppEntry.CONTAINER_DESKTOP;
            item.screen = page.screenId;
            item.cellX = cell[0];
            item.cellY = cell[1];
            page.addViewToCellLayout(createShortcut((ShortcutInfo) item), -1, -1,
                    new CellLayout.LayoutParams(cell[0], cell[1], 1, 1), true);
        }
        folders.remove(folder);
        folder.unbind();
    }

    /**
     * Asks to uninstall the app of component. System apps (not downloaded) cannot be uninstalled:
     * a message says so and false is returned. Otherwise the uninstall popup shows over
     * the desktop first: feedback, cancel, a suggested feature, or on to the system's uninstall.
     */
    public boolean startApplicationUninstallActivity(ComponentName component, int flags, IconPackInfo user) {
        if ((flags & FLAG_DOWNLOADED) == 0) {
            android.widget.Toast.makeText(this, R.string.uninstall_system_app, android.widget.Toast.LENGTH_SHORT).show();
            return false;
        }
        uninstallPopup = new UninstallPopupView(this);
        uninstallPopup.setTarget(component, REQUEST_UNINSTALL, user);
        addOverlay(uninstallPopup);
        uninstallPopup.showWithAnimation();
        return true;
    }

    private static final int REQUEST_UNINSTALL = 13;
    private UninstallPopupView uninstallPopup;

    /**
     * Long press on an icon starts dragging it: the icon leaves its cell and follows the finger
     * in the drag layer until it is dropped on a cell or a drop button, or comes back.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v instanceof CellLayout && v.getParent() == workspace) {
            // A long press on the desktop itself opens the screen manager.
            if (!dragController.isDragging() && workspace.getState() == Workspace.State.NORMAL) {
                workspace.setState(Workspace.State.OVERVIEW);
            }
            return true;
        }
        Object tag = v.getTag();
        if (!(tag instanceof AppEntry) || dragController.isDragging() || !v.isAttachedToWindow()
                || !(v instanceof TextView)) {
            return false;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int x = location[0] + v.getWidth() / 2;
        int y = location[1] + v.getHeight() / 2;
        android.widget.ImageView dragView = new android.widget.ImageView(this);
        dragView.setImageDrawable(createFastIcon(((TextView) v).getCompoundDrawables()[1]));
        dragLayer.beginDrag(dragView, dragController::cancelDrag);
        dragLayer.moveDrag(x, y);
        v.setVisibility(View.INVISIBLE);
        DragController.DragObject d = dragController.startDrag(workspace, tag, 0, x, y);
        d.postAction = () -> {
            v.setVisibility(View.VISIBLE);
            dragLayer.endDrag();
        };
        return true;
    }

    /**
     * Starts intent for a tap on view. Returns false when no activity takes it or the app may
     * not be started.
     */
    public boolean startActivityFromView(View view, Intent intent, Object tag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            launchPredictor.recordLaunch(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Views and helpers other parts reach

    public Workspace getWorkspace() {
        return workspace;
    }

    public DragLayer getDragLayer() {
        return dragLayer;
    }

    /** The view effects and overlays are drawn in. */
    public ViewGroup getContainer() {
        return dragLayer;
    }

    public CellLayout getHotseat() {
        return hotseat;
    }

    public DimLayer getDimLayer() {
        return dimLayer;
    }

    public LayoutProfile getDeviceProfile() {
        return deviceProfile;
    }

    public IconMetrics getIconMetrics() {
        return iconMetrics;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public StateManager getStateManager() {
        return stateManager;
    }

    public AnimationController getAnimationController() {
        return animationController;
    }

    public WidgetsController getWidgetsController() {
        return widgetsController;
    }

    public EditModeController getEditModeController() {
        return editModeController;
    }

    public FloatWindowManager getFloatWindowManager() {
        return floatWindowManager;
    }

    public HeaderInsets getHeaderInsets() {
        return headerInsets;
    }

    public MenuController getMenuController() {
        return menuController;
    }

    public Panel getPanel() {
        return panel;
    }

    public Desktop getDesktop() {
        return desktop;
    }

    public FastBitmapDrawable createIconDrawable(Bitmap bitmap) {
        return createFastIcon(bitmap);
    }

    public FastBitmapDrawable createFastIcon(Bitmap bitmap) {
        return new FastBitmapDrawable(bitmap);
    }

    /** An icon drawable of d; a FastBitmapDrawable is used as it is. */
    public FastBitmapDrawable createFastIcon(Drawable d) {
        if (d instanceof FastBitmapDrawable) {
            return (FastBitmapDrawable) d;
        }
        if (d instanceof BitmapDrawable) {
            return new FastBitmapDrawable(((BitmapDrawable) d).getBitmap());
        }
        int size = iconMetrics.iconSizePx;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (d != null) {
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            d.setBounds(0, 0, size, size);
            d.draw(canvas);
        }
        return new FastBitmapDrawable(bitmap);
    }

    public void addOverlay(View overlay) {
        dragLayer.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlays.add(new WeakReference<>(overlay));
    }

    /** Overlays added over the desktop (folder, pickers, drawer...), while they are shown. */
    private final ArrayList<WeakReference<View>> overlays = new ArrayList<>();

    private boolean hasOverlay() {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            View overlay = overlays.get(i).get();
            if (overlay == null || overlay.getParent() != dragLayer) {
                overlays.remove(i);
            }
        }
        return !overlays.isEmpty();
    }

    public void removeOverlay(View overlay) {
        dragLayer.removeView(overlay);
    }

    public void registerColorChangeListener(ColorChangeListener listener) {
        if (!colorChangeListeners.contains(listener)) {
            colorChangeListeners.add(listener);
        }
    }

    /** Redraws every desktop and dock icon (after badge or theme changes). */
    public void refreshWorkspace() {
        for (int i = 0; i < workspace.getChildCount(); i++) {
            invalidateItems(((CellLayout) workspace.getPageAt(i)).getShortcutsAndWidgets());
        }
        invalidateItems(hotseat.getShortcutsAndWidgets());
        for (ColorChangeListener listener : colorChangeListeners) {
            listener.onColorChanged();
        }
    }

    private void invalidateItems(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).invalidate();
        }
    }

    public void hideBars() {
        hotseat.setVisibility(View.INVISIBLE);
    }

    public void showBars() {
        hotseat.setVisibility(View.VISIBLE);
    }

    // ----------------------------------------------------------------------------------------
    // App widgets

    private static final int APPWIDGET_HOST_ID = 1024;
    private static final int REQUEST_BIND_APPWIDGET = 11;
    private static final int REQUEST_CONFIGURE_APPWIDGET = 12;
    private android.appwidget.AppWidgetHost appWidgetHost;
    private View widgetPicker;
    private LauncherAppWidgetProviderInfo pendingWidget;
    private int pendingWidgetId = -1;

    private android.appwidget.AppWidgetHost getAppWidgetHost() {
        if (appWidgetHost == null) {
            appWidgetHost = new android.appwidget.AppWidgetHost(getApplicationContext(), APPWIDGET_HOST_ID);
            appWidgetHost.startListening();
        }
        return appWidgetHost;
    }

    /**
     * The widget picker over the desktop: the installed app widgets, one row per app (by label)
     * with a preview cell per widget; a tap on a cell puts that widget on the desktop.
     */
    public void showWidgetPicker() {
        PackageManager pm = getPackageManager();
        java.util.TreeMap<String, WidgetList.Item> rows = new java.util.TreeMap<>(Collator.getInstance());
        for (android.appwidget.AppWidgetProviderInfo provider
                : android.appwidget.AppWidgetManager.getInstance(this).getInstalledProviders()) {
            String pkg = provider.provider.getPackageName();
            String label;
            try {
                label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                label = pkg;
            }
            WidgetList.Item row = rows.get(label);
            if (row == null) {
                row = new WidgetList.Item(label);
                rows.put(label, row);
            }
            row.widgets.add(LauncherAppWidgetProviderInfo.fromProviderInfo(this, provider));
        }
        final WidgetList widgets = new WidgetList();
        for (WidgetList.Item row : rows.values()) {
            widgets.add(row);
        }
        final WidgetPreviewLoader loader = new WidgetPreviewLoader(this);
        WidgetsRecyclerView list = new WidgetsRecyclerView(this);
        list.setBackgroundColor(0xE6000000);
        list.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this));
        list.setWidgets(widgets);
        list.setAdapter(new android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(Launcher.this);
                row.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(Launcher.this);
                title.setTextColor(Color.WHITE);
                row.addView(title);
                android.widget.HorizontalScrollView scroll = new android.widget.HorizontalScrollView(Launcher.this);
                scroll.addView(new LinearLayout(Launcher.this));
                row.addView(scroll);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new android.support.v7.widget.RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
                WidgetList.Item item = widgets.getItem(position);
                LinearLayout row = (LinearLayout) holder.itemView;
                ((TextView) row.getChildAt(0)).setText(item.label);
                LinearLayout cells = (LinearLayout) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
                cells.removeAllViews();
                for (Object widget : item.widgets) {
                    final LauncherAppWidgetProviderInfo info = (LauncherAppWidgetProviderInfo) widget;
                    WidgetCell cell = (WidgetCell) getLayoutInflater().inflate(R.layout.widget_cell, cells, false);
                    cell.bindWidget(info, loader);
                    cell.setOnClickListener(v -> addAppWidget(info));
                    cells.addView(cell);
                    cell.loadPreview();
                }
            }

            @Override
            public int getItemCount() {
                return widgets.size();
            }
        });
        widgetPicker = list;
        addOverlay(list);
    }

    /** Binds a new widget of info (asking the user when the system wants it), then places it. */
    private void addAppWidget(LauncherAppWidgetProviderInfo info) {
        int id = getAppWidgetHost().allocateAppWidgetId();
        pendingWidget = info;
        pendingWidgetId = id;
        if (android.appwidget.AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(id, info.provider)) {
            configureOrPlaceWidget();
        } else {
            Intent bind = new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
            startActivityForResult(bind, REQUEST_BIND_APPWIDGET);
        }
    }

    private void configureOrPlaceWidget() {
        if (pendingWidget.configure != null) {
            Intent configure = new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    .setComponent(pendingWidget.configure)
                    .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
            startActivityForResult(configure, REQUEST_CONFIGURE_APPWIDGET);
        } else {
            placeAppWidget();
        }
    }

    /** Puts the clock-weather widget on the first page, from the current one, with room for it; its item id is itemId. */
    public View addClockWeatherWidget(long itemId) {
        WidgetProvider provider = new WeatherClockWidget();
        int[] cell = new int[2];
        int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayout page = (CellLayout) workspace.getPageAt((workspace.getCurrentPage() + i) % count);
            int spanX = Math.min(provider.getSpanX(), page.getCountX());
            if (page.findVacantCell(cell, spanX, provider.getSpanY())) {
                View view = clockWeatherView(page, itemId);
                page.addViewToCellLayout(view, -1, (int) itemId, new CellLayout.LayoutParams(cell[0], cell[1], spanX, provider.getSpanY()), true);
                return view;
            }
        }
        return null;
    }

    private View clockWeatherView(ViewGroup parent, long itemId) {
        WidgetProvider provider = new WeatherClockWidget();
        View view = getLayoutInflater().inflate(provider.getLayoutRes(), parent, false);
        AppEntry entry = new AppEntry();
        entry.id = itemId;
        entry.itemType = AppEntry.ITEM_TYPE_APPWIDGET;
        entry.data = provider;
        view.setTag(entry);
        return view;
    }

    /** Puts the bound widget on the first page, from the current one, with room for its spans. */
    private void placeAppWidget() {
        LauncherAppWidgetProviderInfo info = pendingWidget;
        int id = pendingWidgetId;
        pendingWidget = null;
        pendingWidgetId = -1;
        int[] cell = new int[2];
        int count = workspace.getChildCount();
        for (int i = 0; i < count; i++) {
            CellLayout page = (CellLayout) workspace.getPageAt((workspace.getCurrentPage() + i) % count);
            int spanX = Math.min(info.spanX, page.getCountX());
            int spanY = Math.min(info.spanY, page.getCountY());
            if (page.findVacantCell(cell, spanX, spanY)) {
                android.appwidget.AppWidgetHostView view = getAppWidgetHost().createView(this, id, info);
                page.addViewToCellLayout(view, -1, id, new CellLayout.LayoutParams(cell[0], cell[1], spanX, spanY), true);
                if (widgetPicker != null && widgetPicker.getParent() != null) {
                    removeOverlay(widgetPicker);
                }
                return;
            }
        }
        getAppWidgetHost().deleteAppWidgetId(id);
        android.widget.Toast.makeText(this, R.string.no_room_for_widget, android.widget.Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17: the voice input started on the search page (VoiceSearchHelper); the best match is searched.
        if (requestCode == 17 && resultCode == RESULT_OK && data != null && searchContainer != null) {
            java.util.ArrayList<String> words = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            if (words != null && !words.isEmpty()) {
                searchContainer.onSpeechResult(words.get(0));
            }
        }
        if ((requestCode == REQUEST_BIND_APPWIDGET || requestCode == REQUEST_CONFIGURE_APPWIDGET) && pendingWidget != null) {
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_BIND_APPWIDGET) {
                    configureOrPlaceWidget();
                } else {
                    placeAppWidget();
                }
            } else {
                getAppWidgetHost().deleteAppWidgetId(pendingWidgetId);
                pendingWidget = null;
                pendingWidgetId = -1;
            }
        }
    }

    /** Desktop widgets are put away while the widgets menu shows. */
    public void closeWidgets() {
        workspace.setVisibility(View.INVISIBLE);
    }

    public void openWidgets() {
        workspace.setVisibility(View.VISIBLE);
    }

    /** Shows or hides the desktop content (pages and dock). */
    public void setContentVisibility(int visibility) {
        workspace.setVisibility(visibility);
        hotseat.setVisibility(visibility);
    }

    /** Before a panel shows over the desktop: the desktop stops taking touches. */
    public void prepare() {
        workspace.setTouchEnabled(false);
        dragLayer.cancelDrag();
    }

    /** Before a panel hides: the desktop takes touches again. */
    public void prepareHide() {
        workspace.setTouchEnabled(true);
    }

    /** True while the page-effect preview runs. */
    public boolean isPreviewMode() {
        return previewMode;
    }

    /** True while another app is in front of the launcher. */
    public boolean isOnOtherApp() {
        return !resumed || current.get() != this;
    }

    /** Closes the game center panel, when one shows over the desktop. */
    public void dismissGameCenter() {
        com.priledor.style.picscollage.LauncherState shown = stateManager.getCurrentState();
        if (shown != null) {
            stateManager.hide(true, shown);
        }
    }

    public void onShortcutsShown() {
        hotseat.setVisibility(View.INVISIBLE);
    }

    public void onShortcutsHiding() {
        hotseat.setVisibility(View.VISIBLE);
    }

    /** The search page came up: the desktop is left. */
    public void onSearchLayoutShown() {
        workspace.setTouchEnabled(false);
    }

    // ----------------------------------------------------------------------------------------
    // State

    public void setState(State state) {
        this.state = state;
        workspace.setTouchEnabled(state == State.WORKSPACE);
    }

    public void setState(LauncherState state) {
        setState(State.valueOf(state.name()));
    }

    public boolean isInState(State state) {
        return this.state == state;
    }

    // ----------------------------------------------------------------------------------------
    // WelcomeHost

    @Override
    public void setNavigationVisible(boolean isVisible) {
        hotseat.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void transitionToPage(int pageIndex, boolean allowTransition, Runnable endRunnable) {
        if (allowTransition) {
            workspace.snapToPage(pageIndex, endRunnable);
        } else {
            workspace.setCurrentPage(pageIndex);
            if (endRunnable != null) endRunnable.run();
        }
    }

    @Override
    public void dismissWelcome() {
        if (welcomeView != null) {
            // Removed after this frame: a page snap's end (computeScroll) runs this while the drag layer draws.
            View welcome = welcomeView;
            dragLayer.post(() -> dragLayer.removeView(welcome));
            welcomeView = null;
        }
    }

    @Override
    public void showWelcome() {
        if (welcomeView == null) {
            welcomeView = new FrameLayout(this);
            addOverlay(welcomeView);
        }
    }

    @Override
    public View getWelcomeView() {
        return welcomeView;
    }

    @Override
    public void refreshLayout() {
        dragLayer.requestLayout();
    }

    @Override
    public void addWelcomeOverlay(View overlay) {
        showWelcome();
        ((ViewGroup) welcomeView).addView(overlay);
    }

    @Override
    public void removeWelcomeOverlay(View overlay) {
        if (welcomeView != null) {
            ((ViewGroup) welcomeView).removeView(overlay);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ViewGroup getContentContainer() {
        return dragLayer;
    }

    @Override
    public int getCurrentPageIndex() {
        return workspace.getCurrentPage();
    }

    @Override
    public View getPageView(int index) {
        return workspace.getPageAt(index);
    }

    // ----------------------------------------------------------------------------------------
    // Helpers handed out to the panels

    /** A black layer over the desktop that panels fade in to dim it. */
    public static class DimLayer extends View {
        DimLayer(Context context) {
            super(context);
            setBackgroundColor(0x99000000);
            setAlpha(0f);
            setVisibility(GONE);
        }

        public ObjectAnimator createShowAnimator(int duration) {
            setVisibility(VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, getAlpha(), 1f);
            animator.setDuration(duration);
            return animator;
        }

        public ObjectAnimator createHideAnimator(int duration) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, ALPHA, getAlpha(), 0f);
            animator.setDuration(duration);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    setVisibility(GONE);
                }
            });
            return animator;
        }
    }

    /** Fades the desktop out while a panel shows and back in when it hides. */
    public class AnimationController {
        private ValueAnimator running;

        public ValueAnimator createShowAnimator(int duration) {
            return start(workspace.getAlpha(), 0f, duration);
        }

        public ValueAnimator createHideAnimator(int duration) {
            return start(workspace.getAlpha(), 1f, duration);
        }

        private ValueAnimator start(float from, float to, int duration) {
            cancel();
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                float v = (float) a.getAnimatedValue();
                workspace.setAlpha(v);
                hotseat.setAlpha(v);
            });
            running = animator;
            return animator;
        }

        /** Stops a running fade and shows the desktop. */
        public void cancel() {
            if (running != null) {
                running.cancel();
                running = null;
            }
            workspace.setAlpha(1f);
            hotseat.setAlpha(1f);
        }
    }

    /** Shrinks the desktop pages while the widgets menu shows. */
    public class WidgetsController {
        public ValueAnimator animateShow(int duration) {
            return scale(0.85f, duration);
        }

        public ValueAnimator animateHide(int duration) {
            return scale(1f, duration);
        }

        private ValueAnimator scale(float to, int duration) {
            ValueAnimator animator = ValueAnimator.ofFloat(workspace.getScaleX(), to);
            animator.setDuration(duration);
            animator.addUpdateListener(a -> {
                float v = (float) a.getAnimatedValue();
                workspace.setScaleX(v);
                workspace.setScaleY(v);
            });
            return animator;
        }

        public void reset() {
            workspace.setScaleX(1f);
            workspace.setScaleY(1f);
        }
    }

    /** Whether the desktop is being edited (icons dragged, spring-loaded). */
    public class EditModeController {
        public boolean isInEditMode() {
            return dragLayer.isDragging() || workspace.getState() == Workspace.State.SPRING_LOADED;
        }
    }

    /** Whether a floating reminder is shown over the desktop. */
    public class FloatWindowManager {
        private boolean reminderShown;

        /** Clears the reminder state before a guide shows. */
        public void reset() {
            reminderShown = false;
        }

        public void onHide() {
            reminderShown = false;
        }
    }

    /** Space taken at the top of the window (status bar), for panels laid out under it. */
    public class HeaderInsets {
        public int getTopInset() {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }

        /** Height of a panel header: the action bar height plus the top inset. */
        public int getHeaderHeight(Resources res) {
            return Math.round(56 * res.getDisplayMetrics().density) + getTopInset();
        }
    }

    /** Closes the menu panel shown over the desktop. */
    public class MenuController {
        public void close(boolean animated) {
            com.priledor.style.picscollage.LauncherState shown = stateManager.getCurrentState();
            if (shown != null) {
                stateManager.hide(animated, shown);
            }
        }
    }

    /** The bottom menu panel: active while it is the state shown, open once it is in place. */
    public class Panel {
        public boolean isActive() {
            return stateManager.getCurrentState() != null
                    && "MenuPanel".equals(stateManager.getCurrentState().getDescription());
        }

        public boolean isOpen() {
            return isActive() && state == State.MENU_PANEL;
        }
    }

    /** The desktop itself. */
    public class Desktop {
        /** True while the desktop shows with no panel over it and the launcher is in front. */
        public boolean isVisible() {
            return resumed && current.get() == Launcher.this && stateManager.getCurrentState() == null
                    && workspace.getVisibility() == View.VISIBLE;
        }
    }
}
