/*
 * Shows a photo that was just taken or edited, saves it through ShareHelper, and unlocks
 * navigation, sharing and a full-screen preview once saving ends. launchSavePhoto puts the bitmap
 * in the static photoBitmap and starts the page, with a shared-element transition when the
 * save_photo_animation resource is on and the platform is Lollipop or later. onCreate wires the
 * views and calls setupEnterTransition, which starts the save at the transition end, at once, or
 * after a one-second fallback; saveStarted lets only the first of these run. As ShareHelper's
 * listener the page gets onSaved or onFailed, and both set saveFinished, which gates the back and
 * home buttons, the back key and the preview. It also listens to CoinCenterManager so the coin
 * count shown stays current.
 */
package com.lantavel.colorcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.widget.MdProgressBar;
import com.priledor.style.picscollage.AdPlacement;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.AlbumShortcutHelper;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.DebugLog;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.ExportOption;
import com.priledor.style.picscollage.FollowUsDialog;
import com.priledor.style.picscollage.FollowUsPrefs;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.MainAppController;
import com.priledor.style.picscollage.ShareHelper;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.SavePhotoCounter;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.SocialLinks;
import com.priledor.style.picscollage.UriUtil;
import com.priledor.style.picscollage.PermissionHelper;

import java.util.ArrayList;

public class SavePhotoActivity2 extends HostActivity implements CoinCenterManager.CoinChangeListener, ShareHelper.ShareListener {
    /**
     * The config value is in seconds and is turned into milliseconds, so 3 gives 3000 ms and the
     * default 0 gives 0 ms. onSaved uses it as the least time, counted from saveStartTime, before
     * the saved state is shown.
     */
    private static final int savedPhotoDelayMs = AssetConfig.getInt(0, "Application", "Ads", "SavedPhotoDelaySec") * 1000;
    /**
     * The photo reaches this activity through this static field, not the Intent. launchSavePhoto
     * sets it and onDestroy clears it, unless the page is recreated for a configuration change.
     */
    public static Bitmap photoBitmap;// 静态 Bitmap 对象，用于存储拍摄的照片

    /**
     * Created once in startPhotoSave. onActivityResult reuses the same instance to call share
     * again after the storage permission check.
     */
    private ShareHelper photoSaver;
    private LinearLayout coinCenterLayout;
    private TextView coinText;
    private ImageView coinIcon;
    private ImageView homeButton;
    private ImageView backButton;
    private TextView shareText;
    private TextView setWallpaperText;
    private MdProgressBar progressBar;
    /**
     * Guards startPhotoSave so the transition end, the direct call and the one-second fallback
     * together start only one save.
     */
    private boolean saveStarted = false;
    /**
     * Set by showSavedState or onFailed. Until then updateButtons keeps back and home grey,
     * onBackPressed only shows a toast, and a tap on the photo opens no preview.
     */
    private boolean saveFinished = false;
    /**
     * elapsedRealtime at the start of saving, so changes to the wall clock do not affect the delay
     * worked out in onSaved.
     */
    private long saveStartTime;
    private WindowManager windowManager;
    private FrameLayout fullScreenContainer;
    /**
     * True while fullScreenContainer is attached to windowManager. It prevents a second addView or
     * a removeView of a view that is not attached.
     */
    private boolean fullScreenShown = false;
    /**
     * Stays null until showSavedState runs after a successful save, and onFailed never sets it, so
     * the share action does nothing before that point.
     */
    private String savedPhotoPath;
    /**
     * Set only in onSaved. onActivityResult reads it for request code 2.
     */
    private FollowUsDialog followerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {// 在创建活动时调用
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.LayoutRes.activity_save_photo_2);// 设置布局为 activity_save_photo_2
    
        TrackerEventLogger.log("photo_saved_page_show");// 记录事件日志，表示照片保存页面已显示

        // Has to run before setupEnterTransition and the coin layout code below, because both use
        // the views found here.
        initViews();

        // 初始化进度条
        progressBar = (MdProgressBar) findViewById(AppResources2.IdRes.progress_bar);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 2 dp converted to pixels; at density 3.0 it is 6 px.
        progressBar.setProgressWidth(2 * density);

        ImageView photoView;
        // 检查 photoBitmap 是否不为 null
        // 并且 photoBitmap 的高度是否大于宽度
        if (photoBitmap != null && photoBitmap.getHeight() > photoBitmap.getWidth()) {
            // A portrait bitmap such as 1080×1920 goes into imageView2. A square or landscape
            // bitmap, or a null one, goes into imageView.
            photoView = (ImageView) findViewById(AppResources2.IdRes.imageView2);
        } else {
            photoView = (ImageView) findViewById(AppResources2.IdRes.imageView);
        }
        photoView.setVisibility(View.VISIBLE);
        photoView.setImageBitmap(photoBitmap);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 获取 WindowManager 服务

        // 将 R.id.save_photo_root_view 转换为 ViewGroup 类型
        ViewGroup root = (ViewGroup) findViewById(AppResources2.IdRes.save_photo_root_view);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 将 R.layout.save_photo_full_screen_layout 布局文件加载到 root 中
        // 并将其存储到 fullScreenContainer 中
        fullScreenContainer = (FrameLayout) inflater.inflate(AppResources2.LayoutRes.save_photo_full_screen_layout, root, false);
        // The overlay has its own ImageView with the same bitmap, because it is shown as a
        // separate window and not inside the page layout.
        ImageView fullScreenIv = (ImageView) fullScreenContainer.findViewById(AppResources2.IdRes.full_screen_iv);
        fullScreenIv.setImageBitmap(photoBitmap);// 设置全屏容器中的图片

        // A tap anywhere on the overlay closes it. This pairs with showFullScreen, which adds it.
        fullScreenContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            // 点击全屏容器时执行
            public void onClick(View view) {
                // 从窗口管理器中移除全屏容器
                // 并将 fullScreenShown 设置为 false
                windowManager.removeView(fullScreenContainer);
                fullScreenShown = false;
            }
        });
        
        photoView.setOnClickListener(view -> {
                        // 如果 saveFinished 为 true，并且 fullScreenShown 为 false
            // 则显示全屏容器
            // 并记录事件日志
            if (saveFinished && !fullScreenShown) {
                showFullScreen();
                TrackerEventLogger.log("save_photoview_click");
            }
        });
            
        // This also starts the save, so it has to come after progressBar is assigned above, since
        // startPhotoSave makes that bar visible.
        setupEnterTransition();// 设置进入转场动画

        // 如果 CoinCenterManager.getInstance().isCoinCenterEnabled() 返回 false
        // 则将 coinCenterLayout 的可见性设置为 View.INVISIBLE，
        // 并将宽度设置为 0，左边距设置为 0
        if (!CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            coinCenterLayout.setVisibility(View.INVISIBLE);
            // An INVISIBLE view still takes up space. Setting its width and left margin to zero
            // lets the neighbours in the RelativeLayout close the gap.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coinCenterLayout.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.leftMargin = 0;
            coinCenterLayout.requestLayout();
        } else {
            // 获取 Intent 的 intent_start_from_camera
            boolean startFromCamera = getIntent().getBooleanExtra("intent_start_from_camera", false);
            // Tells the coin manager whether the photo came straight from the camera or from
            // editing, using the flag launchSavePhoto put in the intent.
            if (startFromCamera) {
                CoinCenterManager.getInstance().onPhotosTaken();
            } else {
                CoinCenterManager.getInstance().onPhotosEdited();
            }
        }

        SavePhotoCounter.incrementSavePhotoNum();// 保存照片数量计数器加一
    }
    
    /**
     * Finds the header and action views and sets their click handlers. setupEnterTransition calls
     * updateButtons afterwards, which makes back and home unclickable until saving ends. This
     * method also registers the page as a coin listener, and onDestroy removes it.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(AppResources2.IdRes.back);
        backButton.setBackground(ButtonDrawables.createOverlayRipple(360.0F));
        backButton.setClickable(false);
        backButton.setOnClickListener(view -> onBackPressed());

        shareText = (TextView) findViewById(AppResources2.IdRes.tv_share);
        shareText.setOnClickListener(view -> {
        // 判断 savedPhotoPath 是否为 null
        // 如果不为 null
            if (savedPhotoPath != null) {
            // 创建一个 Intent，用于发送图片
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // 将 savedPhotoPath 转换为 Uri
            // 并放入 shareIntent 中
                shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtil.fromPath(savedPhotoPath));
            // 设置分享图片的类型为 "image/*"
                shareIntent.setType("image/*");
            // 启动分享图片的 Activity
                startActivity(Intent.createChooser(shareIntent, "Share image"));
                TrackerEventLogger.log("photo_saved_page_share_clicked");
            }
        });

        homeButton = (ImageView) findViewById(AppResources2.IdRes.home);
        homeButton.setBackground(ButtonDrawables.createOverlayRipple(360.0F));
        homeButton.setClickable(false);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the home activity already in the task comes
        // to the top and the activities above it are closed. This page then finishes as well.
        homeButton.setOnClickListener(view -> {
            TrackerEventLogger.log("photo_saved_page_home_clicked");
            Intent intent = new Intent(this, ActivityClasses.getHomeClass());
            intent.putExtra("intent_extra_show_home", true);
            intent.putExtra("intent_extra_camera_activity_from_internal", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            EventBus.post("update_beauty_album_guide");
            finish();
        });

        coinCenterLayout = (LinearLayout) findViewById(AppResources2.IdRes.coin_center_ll);
        coinCenterLayout.setClickable(false);
        // Opens the coin center and closes this page, so pressing back there does not come back
        // here.
        coinCenterLayout.setOnClickListener(view -> {
            startActivity(new Intent(this, CoinCenterActivity.class));
            TrackerEventLogger.log("coin_balance_clicked", "from", "photo_save_page");
            finish();
        });

        coinText = (TextView) findViewById(AppResources2.IdRes.coin_tv);
        coinText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        coinIcon = (ImageView) findViewById(AppResources2.IdRes.coin_iv);
        // onCoinsAdded and onCoinsSpent keep coinText current while the page is alive. onDestroy
        // removes the registration.
        CoinCenterManager.getInstance().addListener(SavePhotoActivity2.this);

        setWallpaperText = (TextView) findViewById(AppResources2.IdRes.tv_set_wallpaper);
        // If a listener is registered on MainAppController, the current bitmap is passed to it.
        // The page closes in either case.
        setWallpaperText.setOnClickListener(view -> {
            // 判断 MainAppController.getInstance().bitmapListener 是否为 null
            // 如果不为 null
            if (MainAppController.getInstance().bitmapListener != null) {
            MainAppController.getInstance().bitmapListener.onClick(photoBitmap);
            }
            finish();
        });
    }

   // 全屏显示拍摄的照片
    private void showFullScreen() {
        // Calling addView again for a view already attached to the WindowManager throws, and the
        // flag prevents that.
        if (!fullScreenShown) {
            // New params each time: translucent status and navigation bars, full screen, centred,
            // match-parent in both directions, so the overlay fills the screen in portrait.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.gravity = Gravity.CENTER;

            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            params.format = PixelFormat.RGBA_8888;

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            windowManager.addView(fullScreenContainer, params);
            fullScreenShown = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    // 在 onActivityResult() 中处理从其他 Activity 或应用返回到该 Activity 时传递的数据
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断请求码是否为 2
        // 则表示从关注对话框打开的页面返回
        if (requestCode == 2) {
            // 判断 followerDialog 是否为 null
            // 并且当前时间与 followerDialog 的上次点击时间之间的时间差是否大于 5 秒
            if (followerDialog != null && System.currentTimeMillis() - followerDialog.getLastClickTime() > 5000) {
                // 如果条件成立，调用 dismiss() 方法来关闭弹出的对话框
                followerDialog.dismiss();
                FollowUsPrefs.setFollowerAlertShown(false);
            }
        } else if(requestCode == 23242){
            // If WRITE_EXTERNAL_STORAGE is now held, the same ShareHelper retries the save.
            // Otherwise the page goes to its failed state through onFailed(null).
            if(PermissionHelper.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (photoSaver != null) {
                    photoSaver.share(this);
                }
            } else{
                onFailed(null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 判断是否显示全屏视图
        if (fullScreenShown) {
            // The overlay is a separate window added to windowManager, so it is taken off on
            // pause. The next tap on the photo adds it again.
            fullScreenShown = false;
            windowManager.removeView(fullScreenContainer);
        }
    }

    private void setupEnterTransition() {
        // saveFinished is still false here, so this always puts back and home in their grey,
        // unclickable state before any save begins.
        updateButtons();
        
        final String tag = "SavePhotoActivity2";

        // 检查资源中是否启用了保存照片的动画。
        // 如果启用了动画，并且安卓版本大于等于21（安卓5.0及以上版本）
        if (getResources().getBoolean(AppResources2.BoolRes.save_photo_animation) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 获取窗口的进入过渡效果对象
            Transition sharedElementEnterTransition = getWindow().getSharedElementEnterTransition();

            // 添加过渡动画监听
            sharedElementEnterTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // 过渡动画开始时触发
                    Logger.debug(tag, "onTransitionStart");
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // 过渡动画结束时触发
                    Logger.debug(tag, "onTransitionEnd");
                    startPhotoSave(); // 在过渡动画结束后启动照片保存操作
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    // 过渡动画被取消时触发
                    Logger.debug(tag, "onTransitionCancel");

                }

                @Override
                public void onTransitionPause(Transition transition) {
                    // 过渡动画暂停时触发
                    Logger.debug(tag, "onTransitionPause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    // 过渡动画恢复时触发
                    Logger.debug(tag, "onTransitionResume");
                }
            });
        } else {
            startPhotoSave(); // 如果不启用过渡动画或安卓版本小于5.0，则直接启动照片保存操作
        }

        // 延迟 1 秒后启动照片保存操作（已启动时不会重复执行）
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPhotoSave();
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Logged on every start, including when the user returns to this page from another screen.
        TrackerEventLogger.log("primary_activities_open", "activityName", getClass().getSimpleName());
    }

     // 启动照片保存操作
    private void startPhotoSave() {
        // Only the first call gets past this check, whichever of the three triggers in
        // setupEnterTransition arrives first.
        if (!saveStarted) {
            saveStarted = true;
            progressBar.setVisibility(View.VISIBLE);
            // onSaved subtracts this from the current time to find how long saving took.
            saveStartTime = SystemClock.elapsedRealtime();
            photoSaver = new ShareHelper(this);
            photoSaver.setBitmap(photoBitmap);

            // By default the list has a single DEFAULT_ALBUM option. When AlbumShortcutHelper is
            // supported, its list replaces this one completely instead of being added to it.
            ArrayList<ExportOption> options = new ArrayList<>();
            options.add(new ExportOption(AlbumManager.DEFAULT_ALBUM, true));
            if (AlbumShortcutHelper.isSupported()) {
                options = AlbumShortcutHelper.getOptions();
            }
            photoSaver.setOptions(options);
            photoSaver.share(this);
        }
    }

// 在进入动画执行完毕后的回调方法
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        Logger.debug("SavePhotoActivity2","onEnterAnimationComplete");
    }

    // 启动 SavePhotoActivity2
    public static void launchSavePhoto(Activity sourceActivity, View sourceView, Bitmap photoBitmap, boolean fromCamera, String exitAdChance, String bottomBannerAdChance) {
        // With no bitmap, the error is logged and no page is started.
        if (photoBitmap == null) {// 判断 photoBitmap 是否为 null
            DebugLog.logError(new RuntimeException("Bitmap is null."));// 记录错误日志
        } else {
            // An exit ad placement is prepared only when a chance name was given.
            if (!TextUtils.isEmpty(exitAdChance)) {// 判断 exitAdChance 字符串是否为空，不为空时执行
                AdPlacement.prepare(1, exitAdChance, 2);// 准备广告位
            }

            // 设置 photoBitmap 为全局变量
            SavePhotoActivity2.photoBitmap = photoBitmap;


            // The camera flag and both ad chance names go in as extras, while the bitmap goes
            // through the static field.
            final Intent intent = new Intent(sourceActivity, SavePhotoActivity2.class);
            intent.putExtra("intent_start_from_camera", fromCamera);
            intent.putExtra("intent_extra_exit_interstitial_ad_chance_name", exitAdChance);
            intent.putExtra("intent_extra_bottom_ad_chance_name", bottomBannerAdChance);
            // 判断 AppResources2.BoolRes.save_photo_animation 是否为 true
            // 并且 Build.VERSION.SDK_INT 是否大于等于 Build.VERSION_CODES.LOLLIPOP
            if (sourceActivity.getResources().getBoolean(AppResources2.BoolRes.save_photo_animation) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 创建一个 ActivityOptions 对象，用于设置过渡动画
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                                        sourceActivity, 
                                        sourceView, 
                                        // 获取资源中定义的转场动画名称
                                        sourceActivity.getResources().getString(AppResources2.StringRes.save_photo_transition_name));
                // These options give the new page its shared-element enter transition.
                // setupEnterTransition checks the same resource and platform version, so it waits
                // for the transition end only when a transition was requested.
                sourceActivity.startActivity(intent, options.toBundle());                
            } else {
                sourceActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the static reference so the bitmap is not held after this page closes. A
        // configuration change keeps it, as the recreated page shows and saves it.
        if (!isChangingConfigurations()) {
            photoBitmap = null;
        }
        // Matches the addListener call in initViews, so coin callbacks stop reaching a destroyed
        // page.
        CoinCenterManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    // 方法在用户按下设备上的返回按键时调用
    public void onBackPressed() {
        // While saving is still running, the back key cannot leave the page; it only shows a
        // toast.
        if (!saveFinished) {
            Toast.makeText(this, getResources().getString(AppResources2.StringRes.save_photo_now), Toast.LENGTH_SHORT).show();// 显示一个提示消息
        } else {
            openEditPage();// 打开编辑页面
        }
    }
  // 打开编辑页面
    private void openEditPage() {
        // 如果不是从相机启动的，执行下面的代码
        if (!getIntent().getBooleanExtra("intent_start_from_camera", false)) {
            Intent intent = new Intent(this, ActivityClasses.getEditClass());
            // The editor takes the saved photo from its static field, as from the camera.
            EditPhotoActivity.pendingBitmap = photoBitmap;
            intent.putExtra("intent_extra_edit_photo_from_key", "intent_extra_edit_photo_from_camera");
            intent.putExtra("intent_extra_show_rate_alert", true);
            startActivity(intent);
        }
        // The page closes in both cases. When it was started from the camera, no editor is opened
        // and the previous activity comes back.
        finish();
    }

 // 在照片保存完成后的处理方法
    @Override
    public void onSaved(final String path) {
        // 判断界面是否已销毁
        // 以及关注功能是否启用
        if (!isDestroyed() && SocialLinks.isFeatureEnabled()) {
            followerDialog = new FollowUsDialog(this, "savePhoto", getString(AppResources2.StringRes.follower_dialog_title));
            followerDialog.show();// 显示关注对话框
            followerDialog.setListener(new FollowUsDialog.FollowUsListener() {
                @Override
                public void onDismissed() {

                }

                @Override
                public void onOpenProfile(Intent intent) {
                    try {
                        // Request code 2 leads to the onActivityResult branch that may close
                        // followerDialog on return.
                        startActivityForResult(intent, 2);// 打开个人资料页面
                    } catch (ActivityNotFoundException e) {
                        // If no app can open the profile intent, the error is only printed and the
                        // dialog stays open.
                        e.printStackTrace();
                    }
                }
            });
            FollowUsPrefs.markAlertSaved();
        }

        // Example: with savedPhotoDelayMs 3000 and a save that took 1200 ms, the saved state
        // appears 1800 ms later. If the save took 3500 ms, it appears at once.
        final long delta = SystemClock.elapsedRealtime() - saveStartTime;
        // 判断时间差是否小于预定的延迟时间，则在延迟后显示保存后的界面
        if (delta < savedPhotoDelayMs) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSavedState(path);// 显示保存后的界面
                }
            }, savedPhotoDelayMs - delta);
        } else {
            showSavedState(path);// 直接显示保存后的界面
        }
    }

    private void showSavedState(final String path) {
        // saveFinished is set before updateButtons so that call switches back and home to their
        // active icons and makes them clickable.
        saveFinished = true;
        savedPhotoPath = path;
        updateButtons();
        progressBar.requestRestart();

        findViewById(AppResources2.IdRes.image_done).setVisibility(View.VISIBLE);

        // When album shortcuts are supported, the message names the album and is shown at 22 sp.
        // Otherwise the plain saved-to-album text is shown.
        if (!AlbumShortcutHelper.isSupported()) {
            ((TextView) findViewById(AppResources2.IdRes.progress_text)).setText(AppResources2.StringRes.save_photo_saved_to_album);
        } else {
            ((TextView) findViewById(AppResources2.IdRes.progress_text)).setText(AppResources2.StringRes.beauty_album_saved_photo_to);
            ((TextView) findViewById(AppResources2.IdRes.progress_text)).setTextSize(22.0F);
        }
    }
    
    // 更新按钮的状态一样，一般用于设置按钮的可点击性
    private void updateButtons() {
        // The same two views get both clickability and icon together, so the grey icon always
        // matches the disabled state.
        if (saveFinished) {
            backButton.setClickable(true);
            backButton.setImageResource(AppResources2.DrawableRes.ic_arrow_back_24dp);
            homeButton.setClickable(true);
            homeButton.setImageResource(AppResources2.DrawableRes.ic_home_24dp);
        } else {
            backButton.setClickable(false);
            backButton.setImageResource(AppResources2.DrawableRes.ic_arrow_back_24dp_grey);
            homeButton.setClickable(false);
            homeButton.setImageResource(AppResources2.DrawableRes.ic_home_gray_24dp);
        }
    }

    @Override
    public void onFailed(Exception e) {
        // saveFinished is set on failure too, so the user can still leave with back or home.
        // savedPhotoPath stays null, though, so share still does nothing.
        saveFinished = true;

        invalidateOptionsMenu();
        updateButtons();
        // On failure the progress bar is hidden instead of restarted as in showSavedState.
        progressBar.setVisibility(View.GONE);

        ((TextView) findViewById(AppResources2.IdRes.progress_text)).setText(AppResources2.StringRes.label_save_failed);
    }

    @Override
    // 当coin添加时的回调方法
    public void onCoinsAdded(int age, int incremental, boolean tenMinuteLock) {
        // View.post runs the fly animation on the UI thread. The last lambda reads the total again
        // from CoinCenterManager instead of adding incremental to the shown number.
        coinIcon.post(() -> CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(),
                SavePhotoActivity2.this,
                coinIcon,
                incremental,
                false,
                () -> {
                    if (coinText != null) {
                        coinText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
                    }
                }
        ));
    }

    // 当coin消耗时的回调方法
    @Override
    public void onCoinsSpent(int currentCoins) {
        // The currentCoins argument is not used; the total is read again from CoinCenterManager.
        coinText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
    }
}
