/*
 * Hosts a two-page ViewPager: page 0 comes from createFirstPageFragment and page 1 from
 * createSecondPageFragment, and page 1 is used as a CameraFragment wherever the code reaches into
 * it. onCreate drops saved fragment state, builds the pager, routes the launch intent to a start
 * page and side screens, and on first run may show a permission tip that requests camera, storage
 * and location together. The page listener logs a drag between pages, logEvent moves between pages
 * on request, and key and Back presses go to the shown page first. onNewIntent repeats the routing
 * for each new launch and counts a camera visit at most once per launch.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tormerio.keyboardutils.nativeads.KCNativeAdView;
import com.lantavel.colorcam.funnyquiz.Quiz;
import com.lantavel.colorcam.funnyquiz.QuizListActivity;
import com.lantavel.colorcam.widget.CustomViewPager;
import com.lantavel.colorcam.zodiac.SelectZodiacActivity;
import com.lantavel.colorcam.zodiac.ZodiacFortuneActivity;

public abstract class HomeBaseActivity extends ImmersiveBaseActivity
        implements CameraFragment.FaceStateListener, HomeListener {
    private Handler handler = new Handler();

    /**
     * Index 0 is the first page and index 1 the second; entries stay null until the adapter's
     * instantiateItem fills them, so every reader checks for null or uses instanceof.
     */
    private Fragment[] fragments = new Fragment[2];

    private CustomViewPager viewPager;

    /**
     * Set only while a user drag is under way; together with currentPage it lets the idle callback
     * log a drag that ended on a newly selected page, and both go back to -1 at idle.
     */
    private int pageScrollState = -1;
    private int currentPage = -1;
    /** The camera page was shown in this visit (one launch of the screen); the visit is counted once. */
    private boolean cameraVisited;

    /**
     * Requested in one call; the result callback tells them apart by name, logging camera as 1,
     * storage as 2 and location as 3.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    protected abstract Fragment createSecondPageFragment();
    protected abstract Fragment createFirstPageFragment();

    private KCNativeAdView nativeAdView;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the support library's saved fragment key before super.onCreate stops old
        // fragments from being restored, so the adapter builds fresh ones through getItem and
        // fragments[] matches what the pager shows.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        Log.w("style","userlevel " + AssetConfig.getInt(0, "UserLevel"));
        setContentView(AppResources.Layouts.activity_main);
        DailyRecommender.getInstance().setCanShow(true);
        setupViewPager();
        // The home_use_swipe_pager resource decides whether pages can be swiped; when they can't,
        // pages change only through code and the fade transformer replaces the slide.
        if (isSwipePagerEnabled()) {
            viewPager.setPagingEnabled(true);
        } else {
            viewPager.setPagingEnabled(false);
            viewPager.setPageTransformer(false, new FadePageTransformer());
        }

        checkUsageAccessAlert();
        applyIntentRouting();
        // The tip shows only once (until setPermissionEntryShown), only on Android M and later
        // where runtime permissions exist, only when PermissionTipPolicy allows it, and never in
        // debug builds.
        if (!isPermissionEntryShown() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && PermissionTipPolicy.shouldShow() && !DebugHelper.isDebug()) {
            View view = View.inflate(this, AppResources.Layouts.permission_tip_alert, null);
            final SimpleAlertDialog permissionDialog = AlertDialogBuilder
                    .with(this)
                    .setView(view).build();
            permissionDialog.setCanceledOnTouchOutside(false);
            DialogUtils.show(permissionDialog);
            int screenWidth = DisplayUtils.getScreenWidth();
            try {
                // A screen wider than 1200 pixels gets a 330dp dialog, any other a 310dp one; if
                // sizing the window throws, the trace is printed and the dialog keeps its default
                // size.
                if (screenWidth > 1200) {
                    permissionDialog.getWindow().setLayout(DisplayUtils.dpToPx(330), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    permissionDialog.getWindow().setLayout(DisplayUtils.dpToPx(310), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            CameraAnalytics.log("permission_tips_show");
            View btnRequestPermission = view.findViewById(AppResources.ViewIds.confirm);
            btnRequestPermission.setOnClickListener(clickedView -> {
                DialogUtils.dismiss(permissionDialog);
                // The three show events are logged before the request, numbered as in the result
                // switch below.
                PermissionStats.logShow(1, "first_open");
                PermissionStats.logShow(2, "first_open");
                PermissionStats.logShow(3, "first_open");
                DebugHelper.logDebug("permission_camera_show");
                DebugHelper.logDebug("permission_storage_show");
                DebugHelper.logDebug("permission_location_show");

                // The callback runs per permission result; only granted ones are logged, and a
                // storage grant also makes the album list refresh so photos can be read.
                new PermissionRequester(this).request(requiredPermissions).setResultCallback(result -> {
                    if (result.granted) {
                        switch (result.name) {
                            case Manifest.permission.CAMERA:
                                PermissionStats.logAccept(1, "first_open");
                                DebugHelper.logDebug("permission_camera_allow");
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                PermissionStats.logAccept(2, "first_open");
                                DebugHelper.logDebug("permission_storage_allow");
                                AlbumManager.getInstance().refreshAlbums();
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                PermissionStats.logAccept(3, "first_open");
                                DebugHelper.logDebug("permission_location_allow");
                                break;
                        }
                    }
                });
                // Marked shown as soon as the button is tapped, without waiting for the results,
                // so the tip does not return on the next launch whatever the user answers.
                setPermissionEntryShown();
            });

            if (!isHomeDefaultPage()) {
                // When the launch starts on the camera page the swipe flag is turned off while
                // this tip is up; setEnabled is the only way shown here to turn it back on.
                swipeEnabled = false;
            }
        }
        // false means a silent check: the up-to-date toast appears only for a check the user asked
        // for.
        showUpToDateTip(false);
    }

    public static boolean isPermissionEntryShown() {
        return PreferenceStore.getInstance().getBoolean("entry_app_permission", false);
    }

    public static void setPermissionEntryShown() {
        PreferenceStore.getInstance().putBoolean("entry_app_permission", true);
    }

    private void showUpToDateTip(boolean byUser) {
        // The toast shows only when checkUpdate reports nothing to do and the user started the
        // check.
        if (!FeatureFlags.checkUpdate(this, byUser)) {
            if (byUser) {
                Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getResources().
                        getString(AppResources.PhotoAndSubtitleIds.apk_update_to_date_tip), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean swipeEnabled = true;

    @Override
    public void setEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    @Override
    public boolean isEnabled() {
        return swipeEnabled;
    }

    /**
     * A launcher intent shows home unless the default_page_camera resource is true; any other
     * intent shows home only with intent_extra_show_home set to true. Either way the open-camera
     * action forces false, and so does a launcher start with default_page_camera true.
     */
    boolean isHomeDefaultPage() {
        Intent intent = getIntent();
        boolean isLauncher = intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        boolean isHomeShow;
        if (isLauncher) {
            isHomeShow = !getResources().getBoolean(AppResources.Booleans.default_page_camera);
        } else {
            isHomeShow = intent != null && intent.getBooleanExtra("intent_extra_show_home", false);
        }
        return isHomeShow && (intent == null || !"com.action.keyboard.colorcam.open.camera".equals(intent.getAction()));
    }

    private boolean isSwipePagerEnabled() {
        return getResources().getBoolean(AppResources.Booleans.home_use_swipe_pager);
    }

    /**
     * The pager moves a page by position times its width; inside (-1, 1) a translation of minus
     * that amount holds the page in place while its alpha falls from 1 toward 0, so pages
     * cross-fade. Example: width 1080, position 0.25 gives alpha 0.75 and translationX -270. At
     * exactly 0 and outside the range the page is fully opaque.
     */
    class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            Logger.log("FadePageTransformer position: " + position);
            if (Float.compare(position, -1f) > 0 && Float.compare(position, 1f) < 0) {
                if (Float.compare(position, 0f) == 0) {
                    page.setTranslationX(page.getWidth() * position);
                    page.setAlpha(1f);
                } else {
                    page.setAlpha(1f - Math.abs(position));
                    page.setTranslationX(page.getWidth() * (-position));
                }
            } else {
                page.setTranslationX(page.getWidth() * position);
                page.setAlpha(1f);
            }
        }
    }

    /**
     * Chooses the start page and opens any side screen the intent asks for. Page 1 is the default
     * unless isHomeDefaultPage holds; the challenge extra then forces page 1, and a zodiac extra,
     * checked later, forces page 0 and wins over both.
     */
    private void applyIntentRouting() {
        int defaultItem = 0;
        if (!isHomeDefaultPage()) {
            defaultItem = 1;
        }

        Intent intent = getIntent();
        if (intent != null) {
            defaultItem = intent.getBooleanExtra("intent_extra_challenge_take_pic", false) ? 1 : defaultItem;
            if (intent.hasExtra("apply_store_item")) {
                // The store item is applied at once if page 1 has already been instantiated;
                // otherwise the camera page applies it when it starts, as a notification item.
                Parcelable storeItem = intent.getParcelableExtra("apply_store_item");
                CameraFragment cameraFragment = (CameraFragment) fragments[1];
                if (cameraFragment != null) {
                    cameraFragment.applyItem(storeItem);
                } else {
                    intent.putExtra("intent_extra_notification_item", storeItem);
                }
            }

            if (intent.hasExtra("zodiac_index_number")) {
                defaultItem = 0;
                // -1 marks a missing number, which opens the zodiac picker instead of a fortune.
                int zodiacNumber = intent.getIntExtra("zodiac_index_number", -1);

                if (zodiacNumber == -1) {
                    Intent selectZodiacIntent = new Intent(this, SelectZodiacActivity.class);
                    startActivity(selectZodiacIntent);
                } else {
                    Intent showZodiacIntent = new Intent(this, ZodiacFortuneActivity.class);
                    showZodiacIntent.putExtra("zodiac_number", zodiacNumber);
                    startActivity(showZodiacIntent);
                }
            }
            // A quiz passed in the intent is handed on unchanged to QuizListActivity.
            if (intent.hasExtra(FunnyQuizRepository.extraQuizKey)) {
                Intent showZodiacIntent = new Intent();
                Quiz quiz = intent.getParcelableExtra(FunnyQuizRepository.extraQuizKey);
                showZodiacIntent.putExtra(FunnyQuizRepository.extraQuizKey, quiz);
                showZodiacIntent.setClass(this, QuizListActivity.class);
                startActivity(showZodiacIntent);
            }

            // Any capture action, or either intent_viewpager extra set to true, turns paging off;
            // otherwise paging is turned on only when the resource allows it, and is left as it
            // was when the resource forbids it.
            boolean needDisableSwipe = false;
            boolean isIntentImageCapture = TextUtils.equals(intent.getAction(), MediaStore.ACTION_IMAGE_CAPTURE);
            if (isIntentImageCapture) {
                needDisableSwipe = true;
            }
            boolean isIntentImageCaptureSecure = TextUtils.equals(intent.getAction(), MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
            if (isIntentImageCaptureSecure) {
                needDisableSwipe = true;
            }
            boolean isIntentVideoCapture = TextUtils.equals(intent.getAction(), MediaStore.ACTION_VIDEO_CAPTURE);
            if (isIntentVideoCapture) {
                needDisableSwipe = true;
            }
            boolean isViewPagerEnabled = intent.getBooleanExtra("intent_viewpager_enable", false);
            if (isViewPagerEnabled) {
                needDisableSwipe = true;
            }
            boolean isViewPagerQuizEnable = intent.getBooleanExtra("intent_viewpager_enable_quiz", false);
            if (isViewPagerQuizEnable) {
                needDisableSwipe = true;
            }
            if (needDisableSwipe) {
                viewPager.setPagingEnabled(false);
            } else {
                if (isSwipePagerEnabled()) {
                    viewPager.setPagingEnabled(true);
                }
            }

        }

        // currentPage is reset after the jump, so the selection made by this call is not taken for
        // a user drag when the next idle state arrives.
        viewPager.setCurrentItem(defaultItem);
        currentPage = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set when the user agreed to the usage access dialog; on returning the tip is dismissed
        // once and the grant is logged only if access is now present.
        if (usageAccessPending) {
            usageAccessPending = false;
            PermissionTipManager.getInstance().dismissTip();
            if (UsageAccessUtil.hasUsageAccess()) {
                CameraAnalytics.log("permission_usage_access");
            }
        }
        TimingTracker.stop("AppLaunch");
    }

    @Override
    protected void onStart() {
        super.onStart();
        CameraAnalytics.log("primary_activities_open", "activityName", getClass().getSimpleName());
    }

    private void setupViewPager() {
        viewPager = findViewById(AppResources.ViewIds.main_viewpager);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Recorded for the idle handler below; it stays -1 when a drag springs back to the
                // same page, so no slide is logged then.
                currentPage = position;
                countCameraVisit(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pageScrollState = state;
                }
                // Only a scroll that began as a drag is logged: page 0 reached by sliding logs a
                // home entry, page 1 a camera entry.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                        switch (currentPage) {
                            case 0:
                                CameraAnalytics.log("camera_home_enter", "from", "camera_slide");
                                Logger.log("page CAME SLIDE");
                                break;
                            case 1:
                                CameraAnalytics.log("home_icon_camera_clicked", "from", "slide");
                                Logger.log("page HOME SLIDE");
                                break;
                            default:
                                break;
                        }
                    }
                    pageScrollState = -1;
                    currentPage = -1;
                }
            }
        });
    }

    /**
     * Counts page 1 once per launch; onNewIntent clears cameraVisited so the next launch can count
     * again.
     */
    private void countCameraVisit(int page) {
        if (page == 1 && !cameraVisited) {
            // A camera visit: the launcher shows the beauty-camera guide or shortcut next.
            cameraVisited = true;
            BeautyCameraShortcut.setBeautyCameraEnabled(true);
        }
    }

    @Override
    public void logEvent(int stateGotoPage, String from, Object object) {
        switch (stateGotoPage) {
            case 0:
                CameraAnalytics.log("camera_home_enter", "from", from);
                break;
            case 1:
                // The challenge extra is cleared on the current intent, so routing this same
                // intent again does not force the camera page once more.
                if (getIntent().getBooleanExtra("intent_extra_challenge_take_pic", false)) {
                    getIntent().putExtra("intent_extra_challenge_take_pic", false);
                }
                // The object is forwarded only when page 1 already exists; if it is still null the
                // object is dropped and only the page switch happens.
                if (object != null) {
                    CameraFragment cameraFragment = (CameraFragment) fragments[1];
                    if (cameraFragment != null) {
                        // A panel id ("liveSticker") opens that panel; an effect is applied.
                        if (object instanceof String) {
                            cameraFragment.openPanelFor(object);
                        } else {
                            cameraFragment.applyItem(object);
                        }
                    }
                }
                CameraAnalytics.log("home_icon_camera_clicked", "from", from);
                break;
        }
        // Runs for any page number, including ones the switch does not log, and scrolls smoothly.
        viewPager.setCurrentItem(stateGotoPage, true);
    }

    @Override
    protected void onNewIntent(Intent new_intent) {
        super.onNewIntent(new_intent);
        cameraVisited = false;
        // The intent is replaced before routing because applyIntentRouting reads getIntent().
        setIntent(new_intent);
        applyIntentRouting();
        // A launch onto the camera page that is already shown selects no page, so it is counted here.
        countCameraVisit(viewPager.getCurrentItem());
    }

    private boolean usageAccessPending;

    private void checkUsageAccessAlert() {
        // The alert needs Lollipop or later, the AccessUsageAlert enable flag, no usage access
        // yet, and shouldShowUsageAlert, which runs last and only when the rest hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && AssetConfig.getBoolean(false, "Application", "AccessUsageAlert", "enable")
                && !UsageAccessUtil.hasUsageAccess()
                && shouldShowUsageAlert()) {

            // SwitchState stays on while the dialog is up and is turned off by its dismiss
            // listener, so a second call meanwhile shows no second dialog; the session id is
            // already stored by shouldShowUsageAlert at this point.
            if (SwitchState.isEnabled()) {
                return;
            }
            SwitchState.enable();
            PreferenceStore.getInstance().putInt("SP_LAST_USAGE_ALERT_SESSION_ID", AppLockConfig.getSessionId());

            new CommonDialog.CommonDialogBuilder(this)
                    .setTitle((CharSequence) getString(AppResources.PhotoAndSubtitleIds.dialog_app_usage_title))
                    .setMessage(getString(AppResources.PhotoAndSubtitleIds.dialog_app_usage_tips))
                    .setTheme(AppResources.SelectIds.enable_keyboard_alert_top_bg)
                    .setPositiveButton(getString(AppResources.PhotoAndSubtitleIds.dialog_agree).toUpperCase(), v -> {
                        // The flag is set only while access is still missing, so onResume handles
                        // the return from the settings screen just once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageAccessUtil.hasUsageAccess()) {
                            usageAccessPending = true;
                        }
                        UsageAccessUtil.requestUsageAccess();
                        CameraAnalytics.log("appalert_usageaccess_agree_clicked");
                    })
                    .setNegativeButton(getString(AppResources.PhotoAndSubtitleIds.dialog_disagree).toUpperCase(), null)
                    .setOnDismissListener(dialog -> SwitchState.disable())
                    .show();
            CameraAnalytics.log("appalert_usageaccess_showed");
        }
    }

    /**
     * Stored 0 counts as never asked: the current session is stored and true returned. Otherwise
     * the alert returns once the session id has moved by at least AskInterval; with stored 5,
     * current 8 and interval 3, 8 - 5 = 3 passes and 8 is stored. A false result stores nothing.
     */
    private boolean shouldShowUsageAlert() {
        int currentSession = AppLockConfig.getSessionId();
        if (PreferenceStore.getInstance().getInt("SP_LAST_USAGE_ALERT_SESSION_ID", 0) == 0) {
            PreferenceStore.getInstance().putInt("SP_LAST_USAGE_ALERT_SESSION_ID", currentSession);
        } else if (currentSession - PreferenceStore.getInstance().getInt("SP_LAST_USAGE_ALERT_SESSION_ID", 0)
                >= AssetConfig.getInt(0, "Application", "AccessUsageAlert", "AskInterval")) {
            PreferenceStore.getInstance().putInt("SP_LAST_USAGE_ALERT_SESSION_ID", currentSession);
        } else {
            return false;
        }
        return true;
    }

    /** The shown page handles its keys first (the camera page takes a photo on the volume keys). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A page not yet created is null, fails the instanceof test, and leaves the key to the
        // activity.
        Fragment page = fragments[viewPager.getCurrentItem()];
        return (page instanceof BaseFragment && ((BaseFragment) page).onKeyDown(keyCode, event))
                || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // On the camera page Back belongs to the camera: it closes a panel or cancels a capture,
        // and at last goes back to the home page.
        if (viewPager.getCurrentItem() == 1 && fragments[1] instanceof BaseFragment) {
            ((BaseFragment) fragments[1]).onBackPressed();
            return;
        }
        // When the exit ad is shown the activity still goes back through super; the survey path
        // instead returns and keeps the activity open.
        if (FeatureFlags.isExitAdEnabled() && FeatureFlags.isExitAdLoaded() && NetworkUtil.isNetworkConnected(-1)) {
            FeatureFlags.showExitAd(this);
        } else if (!SurveyMonkeyAlert.isShowing() && SurveyMonkeyAlert.showAsActivity()) {
            SurveyMonkeyAlert.setShowing(true);
            return;
        }
        super.onBackPressed();
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the fragment whether getItem made it or the FragmentManager reattached an
            // existing one, keeping fragments[] in step with the pager.
            return fragments[position] = (Fragment) super.instantiateItem(container, position);
        }


        @Override
        public int getCount() {
            // Two pages, matching the size of fragments[].
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = createFirstPageFragment();
                    break;
                case 1:
                    fragment = createSecondPageFragment();
                    break;
            }

            // Stays null for any position other than 0 or 1, which getCount never allows.
            return fragment;
        }
    }

    @Override
    public void setPagingAllowed(boolean allowed) {
        // A caller can only narrow paging: when the home_use_swipe_pager resource is false this
        // always turns paging off.
        viewPager.setPagingEnabled(allowed && isSwipePagerEnabled());
    }

    @Override
    protected void onDestroy() {
        // Drops any tasks still queued on this activity's handler before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (nativeAdView != null) {
            nativeAdView.release();
            nativeAdView = null;
        }
    }
}
