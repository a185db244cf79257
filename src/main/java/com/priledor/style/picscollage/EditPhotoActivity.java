/*
 * Runs a photo-editing screen that loads one image into a HairDyeController session, shows it
 * through a ZoomGPUImageView, and hosts a stack of BaseEditController panels whose four view
 * layers it mounts into fixed containers. The image comes from the static pendingBitmap, from an
 * album entry, or from the intent URI, and the last two are decoded on a background executor.
 * handleIntent pushes the first controller during onCreate, usually before the image is ready, so
 * the decode callbacks attach and start whichever controller is on top once the session exists.
 * After that, menu clicks replace the whole stack, openController stacks a panel on top, and
 * selectTab pops back, falling back to a default menu when the stack empties. Saving either
 * exports the captured bitmap through ShareHelper or hands it to SavePhotoActivity2, and sharing
 * writes a temporary JPEG first. The screen also shows the coin balance, logs analytics events and
 * shows interstitials at exit, save and share points.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.SavePhotoActivity2;
import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.widget.ZoomGPUImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Acts as the controller factory, the shared key-value store and the view handler that every edit
 * controller is given, and receives bottom-menu clicks and coin balance changes.
 */
public class EditPhotoActivity extends ImmersiveBaseActivity
        implements BaseEditController.ControllerFactory, BaseEditController.ControllerStateStorage,
        BaseEditController.EditViewHandler, EditMenuBar.OnMenuClickListener, CoinCenterManager.CoinChangeListener {
    /**
     * Set in every onResume and read in onPause, so each logged duration covers one visible
     * stretch of the screen.
     */
    private long startTime;

    /**
     * Static hand-off slot that onCreate checks before the intent; it is set back to null once
     * consumed, so a later launch of this screen does not pick up the same bitmap.
     */
    public static Bitmap pendingBitmap;

    /**
     * Read from the intent in onCreate with a default of true when the extra is missing; it
     * decides whether confirmExit shows the exit interstitial.
     */
    private boolean showAdAfterExit = false;
    /**
     * When false, the save button writes straight to the album and closes the screen; when true
     * (the default), saving goes through SavePhotoActivity2 via saveAndExit.
     */
    private boolean enterSavePageForSave = false;
    private ZoomGPUImageView gpuImageView;
    private LinearLayout coinCenterLayout;
    private TextView costText;
    private ImageView costIcon;
    /**
     * Backing map for put and get; one map per activity instance, shared by every controller that
     * is created here.
     */
    private Map<String, Object> transientData = new HashMap<>();
    private View saveButton;
    private View shareButton;
    private ImageView redoButton;
    private ImageView undoButton;

    private EditMenuBar bottomMenu;

    private Button compareButton;

    private View actionBar;
    private View dividingLine;
    private FrameLayout upperContainer;
    private FrameLayout imageContainer;
    private FrameLayout bottomBarContainer;
    private FrameLayout overlayContainer;

    /**
     * Stays null until an image is decoded, and may stay null for good if loading fails; save,
     * compare, menu clicks and controller attaching all check it first and do nothing without it.
     */
    private HairDyeController editSession;
    /**
     * The top entry is the active panel; deeper entries exist only when openController stacked
     * panels, and selectTab returns to them.
     */
    private final Stack<BaseEditController> controllerStack = new Stack<>();
    /**
     * Registered near the end of onCreate and unregistered in onDestroy; it re-marks the bottom
     * menu whenever a notification mark is clicked.
     */
    private final EventReceiver notificationListener = (event, o) -> {
        if ("notification_new_mark_clicked".equals(event)) {
            refreshMenus();
        }
    };
    /**
     * Guards hideBottomBar and resetViews so each slide animation runs only when the action bar
     * actually changes state.
     */
    private boolean actionBarHidden;
    /**
     * showSlider acts only while this is true and clears it as it reveals the menu; setSliderValue
     * acts only while it is false and sets it as it hides the menu. initViews starts it at true
     * with the menu invisible, so the first showSlider call reveals the menu.
     */
    private boolean bottomBarShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        immersiveEnabled = true;
        ConfigManager.getInstance().init();
        // Every fragment the manager already holds, for example ones restored from saved state, is
        // removed, each in its own committed transaction, before the layout is inflated.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(f).commit();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppResources2.LayoutRes.refactor_activity_edit_photo);
        initViews();
        // Both flags default to true, so callers only pass them to turn a behavior off.
        showAdAfterExit = getIntent().getBooleanExtra("EXTRA_SHOULD_SHOW_AD_AFTER_EXIT", true);
        enterSavePageForSave = getIntent().getBooleanExtra("EXTRA_SHOULD_ENTER_SAVE_PAGE_FOR_SAVE", true);
        // A bitmap handed over through the static field wins over anything in the intent and needs
        // no decoding, so the session exists before handleIntent pushes the first controller.
        if (pendingBitmap != null) {
            editSession = new HairDyeController(EditPhotoActivity.this, pendingBitmap);
            gpuImageView.setRendererSource(editSession.getRendererSource());
            pendingBitmap = null;
        } else {
            // A URI in the intent data is looked up in AlbumManager; without one, a serialized
            // album entry extra is used instead, and both may yield null.
            Uri uri = getIntent().getData();
            AlbumManager.MediaInfo media = null;
            if (uri != null) {
                media = AlbumManager.getInstance().getEntry(uri);
            } else {
                media = (AlbumManager.MediaInfo) getIntent().getSerializableExtra("intent_extra_photo_entry");
            }
            // Videos and GIF entries cannot be edited: a centered toast is shown, the activity
            // finishes, and the rest of setup, including listener registration and coin views, is
            // skipped.
            if (media != null && (media.isVideo || TextUtils.equals(".gif", media.extension))) {
                Toast toast = Toast.makeText(EditPhotoActivity.this, AppResources2.StringRes.edit_type_warning, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
                return;
            }
            // Private entries are decoded by PhotoLockUtils.BitmapLoader, bounded by the screen
            // size, on the shared thread-pool executor.
            if (media != null && media.isPrivate) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                final ImageSize imageSize = new ImageSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
                PhotoLockUtils.BitmapLoader bitmapLoader = new PhotoLockUtils.BitmapLoader(media.getPath(), null, imageSize, bitmap -> {
                    // A failed decode only shows a toast; the screen stays open with editSession
                    // null, so the guarded actions stay inert.
                    if (bitmap == null) {
                        Toast.makeText(EditPhotoActivity.this, AppResources2.StringRes.load_photo_failed, Toast.LENGTH_LONG).show();
                    } else if (!isDestroyed()) {
                        editSession = new HairDyeController(EditPhotoActivity.this, bitmap);
                        gpuImageView.setRendererSource(editSession.getRendererSource());
                        // handleIntent has already run on the main thread by the time this
                        // callback is delivered, so the controller it pushed is on the stack but
                        // was never attached; it is attached and started here with animation value
                        // 0.
                        if (!controllerStack.empty()) {
                            attachController(controllerStack.peek(), 0);
                            controllerStack.peek().startEditing(0);
                        }
                    }
                });
                bitmapLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // A non-private entry's file path wins; otherwise a URI is kept only if its path
                // names an existing file. For example, a URI whose path does not exist as a file
                // becomes null, and then nothing is decoded and editSession stays null.
                if (media != null && media.getPath() != null) {
                    uri = Uri.fromFile(new File(media.getPath()));
                } else {
                    if (uri != null) {
                        String path = uri.getPath();
                        if (path != null && new File(path).exists()) {
                            uri = Uri.fromFile(new File(path));
                        } else {
                            uri = null;
                        }
                    }
                }
                if (uri != null) {
                    // Same success handling as the private-entry loader: build the session, point
                    // the view at its renderer source, then attach and start the waiting top
                    // controller.
                    PhotoDecoder decoder = new PhotoDecoder(new PhotoDecoder.DecodeListener() {
                        @Override
                        public void onDecodeSuccess(PhotoDecoder.DecodeResult decodeResult) {
                            if (!EditPhotoActivity.this.isDestroyed() && decodeResult.bitmap != null) {
                                EditPhotoActivity.this.editSession = new HairDyeController(EditPhotoActivity.this, decodeResult.bitmap);
                                EditPhotoActivity.this.gpuImageView.setRendererSource(EditPhotoActivity.this.editSession.getRendererSource());
                                if (!EditPhotoActivity.this.controllerStack.empty()) {
                                    EditPhotoActivity.this.attachController(EditPhotoActivity.this.controllerStack.peek(), 0);
                                    EditPhotoActivity.this.controllerStack.peek().startEditing(0);
                                }
                            }
                        }

                        @Override
                        public void onDecodeFailed() {
                            Toast.makeText(EditPhotoActivity.this, AppResources2.StringRes.load_photo_failed, Toast.LENGTH_LONG).show();
                        }
                    }, uri);
                    decoder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
            // An entry without a file path is reported as a logged error with its descriptive
            // fields; loading may still proceed through the intent URI.
            if (media != null && media.getPath() == null) {
                String msg = "LoadPhotoFailed: displayName=" + media.displayName
                        + " title:" + media.title
                        + " dateTaken:" + media.dateTaken
                        + " isPrivate:" + media.isPrivate;
                DebugLog.logError(new RuntimeException(msg));
            }
        }

        // Registration happens only on paths that reach this point, which excludes the early
        // return for video and GIF entries.
        EventBus.register("notification_new_mark_clicked", notificationListener);
        // Pushes the initial controller on the first call; if the image is still decoding, the
        // controller is only pushed here and is attached later by the decode callback.
        handleIntent(getIntent());
        InterstitialPlacements.log("interstitial_edit_exit");
        AdStatsTracker.getInstance().track("FilterDownloadExpress", 1);
        AdStatsTracker.getInstance().track("Defuse", 2);
        AdStatsTracker.getInstance().track("AppHalfScreenAdExpress", 1);

        //初始化金币中心
        coinCenterLayout = findViewById(AppResources2.IdRes.coin_center_ll);
        costText = findViewById(AppResources2.IdRes.cost_tv);
        costIcon = findViewById(AppResources2.IdRes.cost_iv);
        // When the coin center is disabled the balance view is hidden, but this activity still
        // registers as a coin listener below.
        if (CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            coinCenterLayout.setVisibility(View.VISIBLE);
            costText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
            coinCenterLayout.setOnClickListener(
                    l -> {
                        startActivity(new Intent(EditPhotoActivity.this, CoinCenterActivity.class));
                        TrackerEventLogger.log("coin_balance_clicked", "from", "edit_page");
                    }
            );
        } else {
            coinCenterLayout.setVisibility(View.GONE);
        }
        // Paired with removeListener in onDestroy.
        CoinCenterManager.getInstance().addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the start of the visible period that onPause reports.
        startTime = System.currentTimeMillis();
        if (!controllerStack.empty()) {
            // The active panel is reset each time the screen returns to the foreground, for
            // example after a child activity closes.
            controllerStack.peek().onReset();
        }

        //金币中心显示金币
        if (CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            // The balance becomes visible again here because onPause hides it whenever the coin
            // center is enabled.
            coinCenterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        long end = System.currentTimeMillis();
        // Duration is logged in whole seconds by integer division, for example 75,400 ms gives
        // "75", together with a range label that DurationLabels derives from the two timestamps.
        TrackerEventLogger.log("time_length_edit", "length",
                String.valueOf((end - startTime) / 1000), "length_section",
                DurationLabels.formatDurationRange(startTime, end));

        //金币中心不显示
        if (CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            // Null check covers a pause reaching this point when the coin views were never looked
            // up.
            if (coinCenterLayout != null) {
                coinCenterLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCoinsAdded(int addType, int addCount, boolean isNeedAnimator) {
        // Without the animation, or when the balance view is not visible, the text is refreshed at
        // once; otherwise the fly animation runs from the coin icon and the text is refreshed when
        // it completes.
        if (!isNeedAnimator) {
            updateCostText();
        } else {
            if (coinCenterLayout != null && coinCenterLayout.getVisibility() == View.VISIBLE) {
                CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(), this, costIcon, addCount, true, () -> updateCostText());
            } else {
                updateCostText();
            }
        }
    }

    /**
     * Re-reads the total from CoinCenterManager instead of adding the delta, so the text always
     * matches the manager's current total.
     */
    private void updateCostText() {
        if (costText != null) {
            costText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        }
    }

    @Override
    public void onCoinsSpent(int spentCount) {
        // Spending also shows the manager's current total rather than subtracting spentCount.
        if (costText != null) {
            costText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        }
    }

    @Override
    protected void onDestroy() {
        // Any progress dialog is dismissed before the window goes away with super.onDestroy.
        dismissProgress();
        super.onDestroy();
        // Listener cleanup mirrors the registrations made in onCreate.
        EventBus.unregister("notification_new_mark_clicked", notificationListener);
        CoinCenterManager.getInstance().removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screen-capture entries are not counted as a primary activity open.
        if (!isScreenCaptureEntry()) {
            TrackerEventLogger.log("primary_activities_open", "activityName", getClass().getSimpleName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent can update the saved state of the active controller but never replaces it;
        // see handleIntent.
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the active panel reports it is busy; otherwise it follows the
        // same exit path as the cancel button.
        if (!controllerStack.empty() && controllerStack.peek().isBusy()) {
            return;
        }
        confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!controllerStack.empty()) {
            // The top controller receives the result extras, or an empty bundle when there are
            // none, with the request and result codes added under fixed keys.
            Bundle intentParams = new Bundle();
            if (data != null && data.getExtras() != null) {
                intentParams = data.getExtras();
            }
            intentParams.putInt("EXTRA_REQUEST_CODE", requestCode);
            intentParams.putInt("EXTRA_RESULT_CODE", resultCode);
            controllerStack.peek().setSavedState(intentParams);
        }
        // 999 is the request code used by startShareIntent, so coming back from a share target
        // shows the share interstitial.
        if (requestCode == 999) {
            AdEventLogger.logEvent("interstitial_screenshot_edit_share");
            InterstitialPlacements.showInterstitial(this, "interstitial_screenshot_edit_share", "", "");
        }
    }

    private void showExitInterstitial() {
        AdEventLogger.logEvent("interstitial_edit_exit");
        InterstitialPlacements.showInterstitial(
            this,
            "interstitial_edit_exit",
            getString(AppResources2.StringRes.downloading_facebook_interstitial_ad_title),
            getString(AppResources2.StringRes.facebook_interstitial_ad_subtitle));
    }

    /**
     * On the first call the stack is empty and a controller is created from the intent's
     * controller_name, or from the configured default menu; on later calls the bundle goes to the
     * top controller only when the name matches its name or is absent, and a different name is
     * ignored.
     */
    private void handleIntent(Intent intent) {
        String name = null;
        logEntryType(intent);
        Bundle intentParams = intent.getExtras();
        if (intentParams != null) {
            name = intentParams.getString("controller_name");
        }
        if (controllerStack.empty()) {
            if (name == null) {
                name = defaultMenuName();
            }
            // Animation value 0 is used for the initial push.
            pushController(createController(name, intentParams), 0);
            return;
        }
        if (TextUtils.equals(name, controllerStack.peek().getControllerName()) || name == null) {
            controllerStack.peek().setSavedState(intentParams);
        }
    }

    private void logEntryType(Intent intent) {
        // An intent without the entry-type extra is logged as "unknown".
        EntryType entryType = EntryType.Unknown;
        if (intent.hasExtra("intent_extra_entry_type")) {
            entryType = (EntryType) intent.getSerializableExtra("intent_extra_entry_type");
        }
        if (isScreenCaptureEntry()) {
            TrackerEventLogger.log("screenshot_edit_page_show");
        } else {
            TrackerEventLogger.log("edit_page_show", "entry", entryType.toString());
        }
        if (AlbumShortcutHelper.isSupported()) {
            logAlbumSource();
        }
    }

    private void logAlbumSource() {
        String albumId = getIntent().getStringExtra("intent_extra_photo_album_id");
        String albumName = AlbumManager.getInstance().getAlbumName(albumId);
        // Only an album named "selfie" is logged by name; every other album, including an
        // unresolved one, is logged as "other".
        TrackerEventLogger.log("edit_photo_from", "from", TextUtils.equals("selfie", albumName) ? albumName : "other");
    }

    /**
     * Always reads the activity's own intent rather than the intent passed to handleIntent, and
     * matches the string form of the entry type, which for EntryType.ScreenCapture is
     * "screen_capture".
     */
    private boolean isScreenCaptureEntry() {
        Intent intent = getIntent();
        EntryType entryType = EntryType.Unknown;
        if (intent.hasExtra("intent_extra_entry_type")) {
            entryType = (EntryType) intent.getSerializableExtra("intent_extra_entry_type");
        }
        return TextUtils.equals(entryType.toString(), "screen_capture");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        actionBar = findViewById(AppResources2.IdRes.actionbar);
        findViewById(AppResources2.IdRes.action_cancel).setOnClickListener(v -> {
            if (isScreenCaptureEntry()) {
                TrackerEventLogger.log("screenshot_edit_page_button_click", "type", "exit");
            }
            // The cancel button shares confirmExit with the back key but is not blocked by a busy
            // controller.
            confirmExit();
        });
        shareButton = findViewById(AppResources2.IdRes.action_share);
        shareButton.setOnClickListener(v -> share());
        saveButton = findViewById(AppResources2.IdRes.action_save);
        saveButton.setOnClickListener(v -> {
            // Saving does nothing until an image session exists.
            if (editSession != null) {
                boolean byUser = !isScreenCaptureEntry();
                if (byUser) {
                    TrackerEventLogger.log("edit_save");
                }
                // Direct save path: stop and clear the controllers, disable the button against
                // repeat taps, show a progress dialog, then capture the rendered bitmap and export
                // it.
                if (!enterSavePageForSave) {
                    clearControllers();
                    saveButton.setEnabled(false);
                    TrackerEventLogger.log("screenshot_edit_page_button_click", "type", "save");
                    showProgress(getString(AppResources2.StringRes.label_saving));
                    // On success the screen finishes, then a toast is shown through the
                    // application context and the save interstitial is requested; on failure only
                    // the progress dialog is dismissed and an error toast is shown.
                    saveBitmap(gpuImageView.captureBitmap(), new ShareHelper.ShareListener() {
                        @Override
                        public void onSaved(String path) {
                            dismissProgress();
                            finish();
                            Toast toast = Toast.makeText(BaseApplication.getContext(), getString(AppResources2.StringRes.label_save_successfully), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            AdEventLogger.logEvent("interstitial_screenshot_save");
                            InterstitialPlacements.showInterstitial(EditPhotoActivity.this, "interstitial_screenshot_save", "", "");
                        }

                        @Override
                        public void onFailed(Exception e) {
                            dismissProgress();
                            Toast.makeText(BaseApplication.getContext(), "Save ERROR!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The default path, used when the intent does not turn off the save page.
                    saveAndExit();
                }

            }
        });

        upperContainer = findViewById(AppResources2.IdRes.edit_upper_container);
        imageContainer = findViewById(AppResources2.IdRes.gpu_image_view_container);
        bottomBarContainer = findViewById(AppResources2.IdRes.bottom_bar_layout_container);
        overlayContainer = findViewById(AppResources2.IdRes.gpu_image_overlay_without_bottombar_container);
        dividingLine = findViewById(AppResources2.IdRes.dividing_line);
        gpuImageView = findViewById(AppResources2.IdRes.gpu_image_view);
        // Sets the background color behind the rendered image from resources.
        gpuImageView.setBackgroundColor(getResources().getColor(AppResources2.ColorRes.photo_edit_image_bg));
        compareButton = findViewById(AppResources2.IdRes.compare_button);
        compareButton.setEnabled(true);
        compareButton.setBackgroundResource(AppResources2.DrawableRes.compare_nor);
        // Press turns the top controller's filter off to show the original image, and release or
        // cancel turns it back on. Returning true consumes the gesture so that the UP and CANCEL
        // events keep arriving at this listener.
        compareButton.setOnTouchListener((v, event) -> {
            if (!controllerStack.empty() && editSession != null) {
                // The top controller is used as a FilterToggleListener, so every controller on the
                // stack has to be one.
                FilterToggleListener config = controllerStack.peek();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    compareButton.setBackgroundResource(AppResources2.DrawableRes.compare_sel);
                    config.disableFilter();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    compareButton.setBackgroundResource(AppResources2.DrawableRes.compare_nor);
                    config.enableFilter();
                }
            }
            return true;
        });
        undoButton = findViewById(AppResources2.IdRes.undo_button);
        // Both history buttons start disabled; controllers enable them through setUndoEnabled and
        // setRedoEnabled.
        undoButton.setEnabled(false);
        undoButton.setOnClickListener(v -> {
            if (!controllerStack.empty()) {
                // After the top controller applies its step, it refreshes its menu state so the
                // button states follow.
                controllerStack.peek().applyChanges();
                controllerStack.peek().refreshMenuState();
            } else {
                ToastUtil.show("Cant perform this action");
            }
        });
        redoButton = findViewById(AppResources2.IdRes.redo_button);
        redoButton.setEnabled(false);
        redoButton.setOnClickListener(v -> {
            if (!controllerStack.empty()) {
                // Mirrors the undo handler, but asks the top controller to revert.
                controllerStack.peek().revertChanges();
                controllerStack.peek().refreshMenuState();
            } else {
                ToastUtil.show("Cant perform this action");
            }
        });
        // The bottom menu is created, its marks are set from usage data, and it stays invisible
        // until the first showSlider call reveals it.
        bottomMenu = new EditMenuBar(this);
        refreshMenus();
        bottomBarShown = true;
        bottomMenu.setVisibility(View.INVISIBLE);
        bottomBarContainer.addView(bottomMenu);
    }

    private void saveAndExit() {
        // Controllers are stopped and cleared before the bitmap is captured, so the capture comes
        // after the active panel has stopped editing.
        clearControllers();
        Bitmap captureBitmap = gpuImageView.captureBitmap();
        // Tells the save screen whether the edit started from the camera, based on an intent
        // extra, along with the ad placement names to use there.
        SavePhotoActivity2.launchSavePhoto(EditPhotoActivity.this,
                gpuImageView, captureBitmap, TextUtils.equals(getIntent().getStringExtra("intent_extra_edit_photo_from_key"), "intent_extra_edit_photo_from_camera"),
                "interstitial_photo_save",
                "express_ad_photo_save");
        // The result and finish are delayed by 1000 ms after launching the save screen; RESULT_OK
        // is sent with no data.
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK, null);
            finish();
        }, 1000);
    }

    /**
     * Only the top controller is stopped, and only when a session exists; the whole stack is then
     * dropped and saving disabled.
     */
    private void clearControllers() {
        if (!controllerStack.empty() && editSession != null) {
            controllerStack.peek().stopEditing(0);
        }
        controllerStack.clear();
        saveButton.setEnabled(false);
    }

    private void startShareIntent(Intent intent) {
        // Request code 999 is what onActivityResult checks to show the share interstitial.
        startActivityForResult(intent, 999);
    }

    /**
     * Holds the dialog that is currently showing so that dismissProgress can close it.
     */
    private MessageDialog progressDialog;

    private void showProgress(String text) {
        // Creates a new dialog each call and overwrites the reference.
        progressDialog = MessageDialog.create(this, text);
        progressDialog.show();
    }

    private void share() {
        TrackerEventLogger.log("screenshot_edit_page_button_click", "type", "share");
        // The bitmap is captured on the main thread, and only the JPEG write runs on the executor.
        new ShareBitmapTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gpuImageView.captureBitmap());
    }

    /**
     * Can be called when nothing is showing; the reference is cleared in every case.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Each static menu item is either marked as pressed when the usage store reports it used, or
     * has its dot hidden; called from initViews and from the notification listener.
     */
    private void refreshMenus() {
        for (MenuEntry item : EditMenuBar.menuItems) {
            if (MenuUsageStore.getInstance().isUsed(item.key)) {
                bottomMenu.pressMenu(item.key);
            } else {
                bottomMenu.hideMenuDot(item.key);
            }
        }
    }

    private void saveBitmap(Bitmap bitmap, ShareHelper.ShareListener sl) {
        ShareHelper sender = new ShareHelper(sl);
        sender.setBitmap(bitmap);
        List<ExportOption> options = new ArrayList<>();
        options.add(new ExportOption(AlbumManager.DEFAULT_ALBUM, true));
        // When AlbumShortcutHelper is supported its options are used; otherwise the single
        // default-album option built above is used.
        sender.setOptions(AlbumShortcutHelper.isSupported() ? AlbumShortcutHelper.getOptions() : options);
        sender.share(EditPhotoActivity.this);
    }

    private void confirmExit() {
        // The confirmation dialog appears only when the session reports unsaved changes; with no
        // session, or nothing unsaved, the screen exits at once.
        if (editSession != null && editSession.hasUnsavedChanges()) {
            AlertDialogBuilder
                    .create(this, AppResources2.Styles.Theme_AppCompat_Light_Dialog_Alert_Self)
                    .setTitle(getString(AppResources2.StringRes.alert_cancel_edit_photo_title))
                    .setNegativeButton(getString(AppResources2.StringRes.alert_cancel), (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(getString(AppResources2.StringRes.alert_exit), (dialog, which) -> {
                        dialog.dismiss();
                        // Positive button runs the same exit sequence as the no-changes branch:
                        // stop the top controller, optionally show the exit interstitial, clear
                        // the stack, finish.
                        if (!controllerStack.empty() && editSession != null) {
                            controllerStack.peek().stopEditing(0);
                        }
                        if (showAdAfterExit) {
                            showExitInterstitial();
                        }
                        controllerStack.clear();
                        finish();
                    }).build().show();
        } else {
            if (!controllerStack.empty() && editSession != null) {
                controllerStack.peek().stopEditing(0);
            }
            if (showAdAfterExit) {
                showExitInterstitial();
            }
            controllerStack.clear();
            finish();
        }
    }

    @Override
    public void onMenuClick(String name) {
        // Menu clicks are ignored until the image has loaded.
        if (editSession != null) {
            // The controller is created before logging, so an unknown name throws
            // IllegalArgumentException from createController before anything is logged or pushed.
            BaseEditController controller = createController(name, null);
            if (!isScreenCaptureEntry()) {
                // Only seven menu names are logged as tab clicks; every other name is pushed
                // without this event.
                switch (name) {
                    case "MENU_FILTER":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "filter");
                        break;
                    case "MENU_ADJUST":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "adjust");
                        break;
                    case "MENU_STICKER":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "sticker");
                        break;
                    case "MENU_BEAUTY":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "beauty");
                        break;
                    case "MENU_BODY":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "body");
                        break;
                    case "MENU_LIVE_STICKER":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "liveSticker");
                        break;
                    case "MENU_MAKEUP":
                        TrackerEventLogger.log("edit_tab_clicked", "menu", "makeup");
                        break;
                }
            }
            // A menu click replaces the whole stack, using animation value 4096.
            pushController(controller, 4096);
        }
    }

    @Override
    public void clearMenus() {
        shareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideMenu() {
        compareButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showPrimaryBar() {
        compareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Both history buttons get the same visibility: true hides undo and redo, false shows both.
     */
    @Override
    public void setBarsVisible(boolean isCompareButtonShown) {
        undoButton.setVisibility(isCompareButtonShown ? View.INVISIBLE : View.VISIBLE);
        redoButton.setVisibility(!isCompareButtonShown ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        this.undoButton.setEnabled(enabled);
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        this.redoButton.setEnabled(enabled);
    }

    /**
     * When the action bar is hidden, it is made visible and slides down from one bar height above
     * into place over 200 ms.
     */
    @Override
    public void resetViews() {
        if (actionBarHidden) {
            actionBarHidden = false;
            TranslateAnimation slideTop = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                    0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F);
            slideTop.setDuration(200);
            actionBar.setVisibility(View.VISIBLE);
            actionBar.startAnimation(slideTop);
        }
    }

    /**
     * When the action bar is visible, it slides up by its own height over 200 ms and becomes
     * INVISIBLE only when the animation ends.
     */
    @Override
    public void hideBottomBar() {
        if (!actionBarHidden) {
            actionBarHidden = true;
            TranslateAnimation slideTop = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F);
            slideTop.setDuration(200);
            slideTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    actionBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            actionBar.startAnimation(slideTop);
        }
    }

    @Override
    public void showSlider(int type) {
        if (bottomBarShown) {
            bottomBarShown = false;

            // MenuAnimations.showType picks the entry: 16 slides the menu down from one height
            // above, 32 slides it up from one height below, 0 shows it without animation, and for
            // any other value the flag is still cleared but the menu is left as it was.
            switch (MenuAnimations.showType(type)) {
                case 16:
                    TranslateAnimation slideTop = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, -1.0F,
                            Animation.RELATIVE_TO_SELF, 0.0F);
                    slideTop.setDuration(200);
                    bottomMenu.setMenuEnabled(true);
                    bottomMenu.setVisibility(View.VISIBLE);
                    bottomMenu.startAnimation(slideTop);
                    break;
                case 32:
                    TranslateAnimation slideBottom = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                    slideBottom.setDuration(200);
                    bottomMenu.setMenuEnabled(true);
                    bottomMenu.setVisibility(View.VISIBLE);
                    bottomMenu.startAnimation(slideBottom);
                    break;
                case 0:
                    bottomMenu.setMenuEnabled(true);
                    bottomMenu.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setSliderValue(int type) {
        if (!bottomBarShown) {
            bottomBarShown = true;

            // MenuAnimations.hideType picks the exit: 1 slides up out of view and 2 slides down
            // out of view, each making the menu INVISIBLE when the animation ends, while 0 hides
            // it at once. The menu is disabled immediately in all three cases so it takes no taps
            // while moving.
            switch (MenuAnimations.hideType(type)) {
                case 1:
                    TranslateAnimation slideTop = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, -1.0F);
                    slideTop.setDuration(200);
                    slideTop.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomMenu.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    bottomMenu.setMenuEnabled(false);
                    bottomMenu.startAnimation(slideTop);
                    break;
                case 2:
                    TranslateAnimation slideBottom = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, 0.0F,
                            Animation.RELATIVE_TO_SELF, 1.0F);
                    slideBottom.setDuration(200);
                    slideBottom.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomMenu.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    bottomMenu.setMenuEnabled(false);
                    bottomMenu.startAnimation(slideBottom);
                    break;
                case 0:
                    bottomMenu.setMenuEnabled(false);
                    bottomMenu.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finishSetup() {
        dividingLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        dividingLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitleText(String text) {
        // Hides the bottom menu dot for the key that is passed in.
        bottomMenu.hideMenuDot(text);
    }

    @Override
    public void setTitleLabel(String labelTag) {
        bottomMenu.setCurrentMenu(labelTag);
    }

    /**
     * Returns null until an image has been decoded.
     */
    @Override
    public HairDyeController getBitmapHolder() {
        return editSession;
    }

    @Override
    public ZoomGPUImageView getZoomView() {
        return gpuImageView;
    }

    /**
     * Swaps the bitmap inside the current renderer source and passes that same source back to the
     * view; does nothing before the image has loaded.
     */
    @Override
    public void setBaseBitmap(Bitmap bitmap) {
        if (editSession != null) {
            editSession.getRendererSource().setBitmap(bitmap);
            gpuImageView.setRendererSource(editSession.getRendererSource());
        }
    }

    /**
     * Replaces the whole stack with the new controller.
     */
    public void pushController(BaseEditController controller, int menuAnimation) {
        pushControllerInternal(controller, menuAnimation, true);
    }

    @Override
    public void openController(BaseEditController controller, int menuAnimation) {
        pushControllerInternal(controller, menuAnimation, false);
    }

    /**
     * A null controller is ignored. The old top is detached and stopped before the stack is
     * cleared, and the new one is pushed even without a session; the decode callbacks attach and
     * start it later. startEditing is always called after attachController.
     */
    private void pushControllerInternal(BaseEditController controller, int menuAnimation, boolean shouldClearStack) {
        if (controller != null) {
            if (!controllerStack.empty() && editSession != null) {
                detachController(controllerStack.peek(), menuAnimation);
                controllerStack.peek().stopEditing(menuAnimation);
            }
            if (shouldClearStack) {
                controllerStack.clear();
            }
            controllerStack.push(controller);
            if (editSession != null) {
                attachController(controller, menuAnimation);
                controller.startEditing(menuAnimation);
            }
        }
    }

    @Override
    public void isEditorBusy() {
        // A busy editor suspends immersive mode for the screen.
        suspendImmersiveMode();
    }

    @Override
    public void selectTab(int menuAnimation) {
        if (!controllerStack.empty()) {
            if (editSession != null) {
                detachController(controllerStack.peek(), menuAnimation);
                controllerStack.peek().stopEditing(menuAnimation);
            }
            controllerStack.pop();
            if (controllerStack.empty()) {
                BaseEditController controller = createController(defaultMenuName(), null);
                if (editSession != null) {
                    attachController(controller, menuAnimation);
                    controller.startEditing(menuAnimation);
                }
                // The replacement is attached and started before it is pushed, which is the
                // reverse of the order used by pushControllerInternal.
                controllerStack.push(controller);
            } else if (editSession != null) {
                attachController(controllerStack.peek(), menuAnimation);
                controllerStack.peek().startEditing(menuAnimation);
            }
        }
    }

    /**
     * Each of the four layers is emptied and added to its container only if it has no parent, so a
     * controller that is attached again after being partly detached is not added twice. Callers
     * start the controller right after this returns.
     */
    private void attachController(final BaseEditController controller, int menuAnimation) {
        controller.getBottomLayer().removeAllViews();
        if (controller.getBottomLayer().getParent() == null) {
            bottomBarContainer.addView(controller.getBottomLayer());
        }
        controller.getMiddleLayer().removeAllViews();
        if (controller.getMiddleLayer().getParent() == null) {
            imageContainer.addView(controller.getMiddleLayer());
        }
        controller.getTopLayer().removeAllViews();
        if (controller.getTopLayer().getParent() == null) {
            upperContainer.addView(controller.getTopLayer());
        }
        controller.getOverlayLayer().removeAllViews();
        if (controller.getOverlayLayer().getParent() == null) {
            overlayContainer.addView(controller.getOverlayLayer());
        }
        // The bottom layer slides down from one height above for 16, or up from one height below
        // for 32; other values leave it without animation. fillAfter keeps the final position.
        switch (MenuAnimations.showType(menuAnimation)) {
            case 16:
                TranslateAnimation slideTop = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, -1.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F);
                slideTop.setDuration(200);
                slideTop.setFillAfter(true);
                controller.getBottomLayer().startAnimation(slideTop);
                break;
            case 32:
                TranslateAnimation slideBottom = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                slideBottom.setDuration(200);
                slideBottom.setFillAfter(true);
                controller.getBottomLayer().startAnimation(slideBottom);
                break;
        }
        // For 4096 from topShowType, the top layer slides up into place from one height below; any
        // other value shows it without animation.
        switch (MenuAnimations.topShowType(menuAnimation)) {
            case 4096:
                TranslateAnimation slideTop = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
                slideTop.setDuration(200);
                slideTop.setFillAfter(true);
                controller.getTopLayer().startAnimation(slideTop);
                break;
        }
    }

    /**
     * Middle and overlay layers are always removed at once, while the bottom and top layers follow
     * the hide types. Bottom: 0 removes it at once, 1 slides up and 2 slides down before removal.
     * Top: 0 removes it at once and 256 slides up before removal. For any other value a layer
     * stays in its container, and attachController then reuses it without adding it again.
     */
    private void detachController(final BaseEditController controller, int menuAnimation) {
        switch (MenuAnimations.hideType(menuAnimation)) {
            case 0:
                controller.getBottomLayer().removeAllViews();
                bottomBarContainer.removeView(controller.getBottomLayer());
                break;
            case 1:
                TranslateAnimation slideBottom = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
                slideBottom.setDuration(200);
                slideBottom.setFillAfter(true);
                slideBottom.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        controller.getBottomLayer().removeAllViews();
                        bottomBarContainer.removeView(controller.getBottomLayer());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                controller.getBottomLayer().startAnimation(slideBottom);
                break;
            case 2:
                TranslateAnimation slideDown = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
                slideDown.setDuration(200);
                slideDown.setFillAfter(true);
                slideDown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        controller.getBottomLayer().removeAllViews();
                        bottomBarContainer.removeView(controller.getBottomLayer());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                controller.getBottomLayer().startAnimation(slideDown);
                break;
        }
        switch (MenuAnimations.topHideType(menuAnimation)) {
            case 0:
                controller.getTopLayer().removeAllViews();
                upperContainer.removeView(controller.getTopLayer());
                break;
            case 256:
                TranslateAnimation slideUp = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                        Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
                slideUp.setDuration(200);
                slideUp.setFillAfter(true);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        controller.getTopLayer().removeAllViews();
                        upperContainer.removeView(controller.getTopLayer());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                controller.getTopLayer().startAnimation(slideUp);
                break;
        }
        // These two layers have no exit animation and are cleared and removed in every case.
        controller.getMiddleLayer().removeAllViews();
        imageContainer.removeView(controller.getMiddleLayer());
        controller.getOverlayLayer().removeAllViews();
        overlayContainer.removeView(controller.getOverlayLayer());
    }

    /**
     * Values are shared across all controllers for the life of this activity instance; a later put
     * with the same key replaces the value.
     */
    @Override
    public void put(String key, Object value) {
        transientData.put(key, value);
    }

    @Override
    public Object get(String key) {
        return transientData.get(key);
    }

    private String defaultMenuName() {
        // The configured default page falls back to "filter". Both "face" and "beauty" open the
        // beauty menu, and any unlisted value opens the adjust menu.
        String group = AssetConfig.getString("filter", new String[]{"Application", "DefaultEditPage"});
        String menuName;
        switch (group) {
            case "filter":
                menuName = "MENU_FILTER";
                break;
            case "adjust":
                menuName = "MENU_ADJUST";
                break;
            case "sticker":
                menuName = "MENU_STICKER";
                break;
            case "face":
                menuName = "MENU_BEAUTY";
                break;
            case "body":
                menuName = "MENU_BODY";
                break;
            case "beauty":
                menuName = "MENU_BEAUTY";
                break;
            default:
                menuName = "MENU_ADJUST";
        }
        return menuName;
    }

    @Override
    public BaseEditController createController(String callback, Bundle savedInstanceState) {
        // The caller's bundle is copied rather than changed, and the chosen name is added under
        // controller_name so the new controller receives it in its arguments.
        Bundle arguments = (savedInstanceState == null) ? new Bundle() : new Bundle(savedInstanceState);
        arguments.putString("controller_name", callback);
        if (isScreenCaptureEntry()) {
            TrackerEventLogger.log("screenshot_edit_feature_clicked", "menu_name", callback);
        }
        if (TextUtils.equals(callback, "MENU_EYE_LASH")) {
            EventLogger.log("eyelash_feature_click");
        }
        switch (callback) {
            // Adjust, body and beauty all build the same MenuIndexPanel type and differ only by
            // the name in their arguments.
            case "MENU_ADJUST":
                return new MenuIndexPanel(this, arguments);
            case "MENU_BODY":
                return new MenuIndexPanel(this, arguments);
            case "MENU_FILTER":
                return new FilterEditor(this, arguments);
            case "MENU_WATER_MARK":
                return new WatermarkPanel(this, arguments);
            case "MENU_ROTATE":
                return new RotatePage(this, arguments);
            case "MENU_BLUR":
                return new BlurAdjustController(this, arguments);
            case "MENU_LIVE_STICKER":
                return new LiveStickerMenu(this, arguments);
            case "MENU_STICKER":
                return new StickerPanel(this, arguments);
            case "MENU_CROP":
                return new CropController(this, arguments);
            case "MENU_ENHANCE":
                return new AdjustEnhancePage(this, arguments);
            case "MENU_WHITE":
                return new WhiteBeautyPanel(this, arguments);
            case "MENU_FACE_LIFT":
                return new BeautyFaceLiftController(this, arguments);
            case "MENU_FRECKLE_REMOVING":
                return new BeautyAcnePage(this, arguments);
            case "MENU_HAIR_COLOR":
                // The hair-color menu picks HairDyeFeaturePage when MenuTips.isLollipopOrLater is
                // true and HairDyeEditor otherwise; both paths log the same event.
                if (MenuTips.isLollipopOrLater()) {
                    EventLogger.log("hairdye_feature_click");
                    return new HairDyeFeaturePage(this, arguments);
                }
                EventLogger.log("hairdye_feature_click");
                return new HairDyeEditor(this, arguments);
            case "MENU_LIPSTICK":
                EventLogger.log("lipstick_feature_click");
                return new LipstickEditor(this, arguments);
            case "MENU_BEAUTY":
                return new MenuIndexPanel(this, arguments);
            case "MENU_MAKEUP":
                return new MakeupEditPanel(this, arguments);
            case "MENU_PECS":
            case "MENU_FEMALE_ABS":
            case "MENU_MALE_ABS":
                return new BasicFilterPage(this, arguments);
            case "MENU_EYE_LASH":
            case "MENU_CONTACTS":
            case "MENU_EYE_SHADOW":
            case "MENU_EYEBROW":
            case "MENU_BLUSH":
                return new BeautyStickerEditor(this, arguments);
            case "MENU_SLIM":
                return new SlimController(this, arguments);
            case "MENU_ENLARGE":
                return new BeautyEnlargeController(this, arguments);
            case "MENU_SWELL":
                return new SwellController(this, arguments);
            case "MENU_WRINKLE":
                return new WrinkleBeautyPanel(this, arguments);
            case "MENU_SMALLER":
                return new SmallerBeautyPanel(this, arguments);
            case "MENU_THIN":
                return new ThinBeautyPanel(this, arguments);
            case "MENU_TALLER":
                return new TallerPanel(this, arguments);
            case "MENU_DOODLE":
                return new DoodleController(this, arguments);
            case "MENU_SMOOTH":
                return new SmoothBeautyPanel(this, arguments);
            case "MENU_SCREEN_CAPTURE":
                return new ScreenCapturePage(this, arguments);

            case "MENU_BRIGHTEN":
                return new BeautyBrightenController(this, arguments);
            case "MENU_SIZE":
                return new MoreInfoPage(this, arguments);
            case "MENU_WIDTH":
                return new WidthBeautyPanel(this, arguments);

            case "MENU_THICKNESS":
                return new ThicknessBeautyPanel(this, arguments);
            case "MENU_NARROW":
                return new BeautyLevelMenu(this, arguments);
            case "MENU_TEETH":
                return new TeethBeautyPanel(this, arguments);
            // Any name not listed throws, which is why onMenuClick creates the controller before
            // doing anything else.
            default:
                throw new IllegalArgumentException(callback);
        }
    }

    /**
     * Each constant carries the string written to analytics and returned by toString;
     * isScreenCaptureEntry relies on ScreenCapture giving "screen_capture".
     */
    public enum EntryType {
        IconBeauty("icon_beauty"),
        IconEdit("icon_edit"),
        EditButton("edit_button"),
        HotFeatures("hot_features"),
        PhotoFrozenEdit("photo_forzen_edit"),
        PhotoFrozenBeauty("photo_forzen_beauty"),
        PhotoFrozenSticker("photo_forzen_sticker"),
        PhotoFrozenFilter("photo_forzen_filter"),
        EffectsApply("effects_apply"),
        ScreenCapture("screen_capture"),
        Push("push"),
        IconMakeup("icon_makeup"),
        IconBody("icon_body"),
        Unknown("unknown");

        private final String value;

        EntryType(String s) {
            value = s;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Shows a progress dialog on the main thread, writes the bitmap to a temporary JPEG on the
     * executor, then dismisses the dialog and opens the share sheet on the main thread.
     */
    class ShareBitmapTask extends AsyncTask<Bitmap, Integer, Uri> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("...");
        }

        @Override
        protected Uri doInBackground(Bitmap... params) {
            return saveTempBitmap(params);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            shareImage(uri);
        }

        /**
         * A null bitmap or a failed write yields a null URI, after which shareImage only dismisses
         * the progress dialog.
         */
        protected Uri saveTempBitmap(Bitmap... params) {
            Uri result = null;
            Bitmap bitmap = params[0];
            if (bitmap != null) {
                File dir = BaseApplication.getContext().getExternalCacheDir();
                // Every share uses the same file name in the external cache directory, deleting
                // any previous copy first, so only the latest shared image is kept.
                File file = new File(dir, "edit_temp_save.jpg");
                if (file.exists()) file.delete();
                boolean saved = writeJpeg(bitmap, file);
                if (saved) result = Uri.fromFile(file);
            }
            return result;
        }

        protected void shareImage(Uri uri) {
            dismissProgress();
            // Skips the share sheet when the activity is finishing or no file was written.
            if (!isFinishing() && uri != null) {
                UriUtil.share(EditPhotoActivity.this, uri, new UriUtil.ShareTargetListener() {
                    @Override
                    public void onShareTargetChosen(Intent intent) {
                        // Logs the package of the chosen target, or "unknown" when the intent has
                        // no component, then starts it with request code 999.
                        TrackerEventLogger.log("screenshot_share_app_clicked", "app",
                                intent.getComponent() != null ? intent.getComponent().getPackageName() : "unknown");
                        startShareIntent(intent);
                    }

                    @Override
                    public void onShareDismissed(DialogInterface dialog) {
                    }
                }, 2, false);
            }
        }

        /**
         * Compresses at JPEG quality 100. It returns false when the file cannot be opened, and
         * true once the stream has been written and closed; the boolean returned by compress is
         * not checked.
         */
        private boolean writeJpeg(Bitmap bitmap, File file) {
            boolean success = false;
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(file);
            } catch (Exception e) {
                return success;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.close();
                success = true;
            } catch (Exception e) {
            }
            return success;
        }

    }
}
