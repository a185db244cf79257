/*
 * Shows the result screen after a photo is taken or edited. It displays the static sourceBitmap
 * and saves it through ShareHelper, keeping the back, home and share buttons disabled until
 * onSaved or onFailed sets saveDone. Saving starts from startEnterAnimation, either when the
 * shared-element transition ends or after a one-second fallback, and loadStarted lets it run only
 * once. Below the photo a native ExpressAdView is tried, and handler message 1 swaps in a store
 * banner if the ad fails or is not ready within three seconds. Coin-center callbacks refresh the
 * balance and can schedule an exit interstitial.
 */
package com.lantavel.colorcam;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.widget.MdProgressBar;
import com.priledor.style.picscollage.AdCustomLayout;
import com.priledor.style.picscollage.RequestError;
import com.priledor.style.picscollage.AdEventLogger;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.AlbumShortcutHelper;
import com.priledor.style.picscollage.AliExpressAdManager;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.CoinCenterDialogs;
import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.EventLogger;
import com.priledor.style.picscollage.ExpressAdView;
import com.priledor.style.picscollage.ExportOption;
import com.priledor.style.picscollage.FollowUsDialog;
import com.priledor.style.picscollage.FollowUsPrefs;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.InterstitialPlacements;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.NetworkUtil;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.ShareHelper;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.VipManager;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.RemoteConfig;
import com.priledor.style.picscollage.SavePhotoCounter;
import com.priledor.style.picscollage.ScreenUtils;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.SocialLinks;
import com.priledor.style.picscollage.UriUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own coin listener, share listener and ad render callback; the coin listener
 * is registered in initViews and removed in onDestroy.
 */
public class SavePhotoActivity extends HostActivity implements CoinCenterManager.CoinChangeListener, ShareHelper.ShareListener, ExpressAdView.ExpressAdRenderCallback {
    /**
     * Remote config gives seconds with a default of 0, converted once at class load; for example a
     * value of 2 gives 2000 ms, the minimum time onSaved lets pass after saving began before
     * showing the saved state.
     */
    private static final int savedPhotoDelayMs = RemoteConfig.getInt(0, new String[]{"Application", "Ads", "SavedPhotoDelaySec"}) * 1000;
    /**
     * Read in onCreate and startSharing, and set to null in onDestroy (except when the screen is
     * recreated for a configuration change), so it must be assigned again before each new start
     * of this screen.
     */
    public static Bitmap sourceBitmap;
    /**
     * Set by onAdReady and checked when the timeout message fires, so that a ready ad is not
     * replaced by the fallback.
     */
    private boolean adReady;
    private ExpressAdView adView;
    private ImageView backButton;
    private String bottomAdChanceName;
    private LinearLayout coinCenterLayout;
    private ImageView coinIcon;
    private TextView coinText;
    /**
     * Lets showFallbackAd build its layout only once, even when both the timeout and onAdFailed
     * reach it.
     */
    private boolean fallbackAdShown;
    private FrameLayout fullScreenView;
    private ImageView galleryButton;
    private ImageView homeButton;
    /**
     * Lets startSharing run only once, since both the transition end and the one-second fallback
     * call it.
     */
    private boolean loadStarted = false;
    /**
     * elapsedRealtime when saving began; onSaved subtracts it to learn how long the save took.
     */
    private long loadStartTimeMs;
    private MdProgressBar progressBar;
    private ShareHelper photoSharer;
    private String savedPhotoPath;
    private FollowUsDialog saveDialog;
    private ImageView shareButton;
    private WindowManager windowManager;
    /**
     * Message 1 is sent 3000 ms after the ad view is laid out, or at once by onAdFailed, and
     * onAdReady removes it while still pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1: the native ad did not become ready in time.
                case 1:
                    // A ready ad is kept; this case arises when onAdFailed sends the message after
                    // an earlier onAdReady.
                    if (!SavePhotoActivity.this.adReady) {
                        SavePhotoActivity.this.showFallbackAd();
                        break;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Tracks whether the preview overlay is attached to the window manager, so that it is added at
     * most once and removed only when present.
     */
    private boolean fullScreenShowing = false;
    /**
     * Set by showSavedStatus or onFailed; until then the buttons stay disabled and a back press
     * only shows a toast.
     */
    private boolean saveDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_photo);
        EventLogger.log("photo_saved_page_show");
        // initViews must run first, because startEnterAnimation calls updateButtonStates, which
        // uses the buttons it finds.
        initViews();
        this.bottomAdChanceName = getIntent().getStringExtra("intent_extra_bottom_ad_chance_name");
        // The progress bar must be found before startEnterAnimation, which may call startSharing
        // at once. The stroke is 2 dp, for example 4 px at density 2.0.
        this.progressBar = (MdProgressBar) findViewById(R.id.progress_bar);
        this.progressBar.setProgressWidth(2.0f * getResources().getDisplayMetrics().density);
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(sourceBitmap);
        this.windowManager = (WindowManager) getSystemService("window");
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.save_photo_root_view);
        // Inflated against the root only to get layout params, with attachToRoot false;
        // showFullScreenPreview later shows it as a separate window.
        this.fullScreenView = (FrameLayout) ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.save_photo_full_screen_layout, rootLayout, false);
        ((ImageView) this.fullScreenView.findViewById(R.id.full_screen_iv)).setImageBitmap(sourceBitmap);
        // Tapping the overlay detaches it from the window and allows it to be shown again.
        this.fullScreenView.setOnClickListener(v -> {
            this.windowManager.removeView(this.fullScreenView);
            this.fullScreenShowing = false;
        });
        imageView.setOnClickListener(v -> {
            // The preview opens only after the save has finished, and not while it is already
            // showing.
            if (this.saveDone && !this.fullScreenShowing) {
                showFullScreenPreview();
                EventLogger.log("save_photoview_click");
            }
        });
        startEnterAnimation();
        showBottomAd();
        // With the coin center off, its badge is hidden and collapsed to zero width and margin,
        // and the exit interstitial is scheduled now. Otherwise the coin manager is told whether
        // the photo came from the camera or from an edit.
        if (!CoinCenterManager.getInstance().isCoinCenterEnabled()) {
            this.coinCenterLayout.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.coinCenterLayout.getLayoutParams();
            lp.width = 0;
            lp.leftMargin = 0;
            this.coinCenterLayout.requestLayout();
            scheduleExitInterstitial(true);
        } else if (getIntent().getBooleanExtra("intent_start_from_camera", false)) {
            CoinCenterManager.getInstance().onPhotosTaken();
        } else {
            CoinCenterManager.getInstance().onPhotosEdited();
        }
        // Counted in onCreate, before the save result is known.
        SavePhotoCounter.incrementSavePhotoNum();
    }

    private void showBottomAd() {
        // The native ad is tried only with a network, a non-empty chance name from the intent and
        // a non-VIP user; in any other case the store banner is shown at once.
        if (NetworkUtil.isNetworkConnected(-1) && !TextUtils.isEmpty(this.bottomAdChanceName) && !VipManager.getInstance().isVip()) {
            AdEventLogger.logChance(this.bottomAdChanceName);
            final FrameLayout adContainer = (FrameLayout) findViewById(R.id.save_photo_ad_container);
            final int adHeight = ScreenUtils.dpToPx(335);
            // Waits for the container's first layout before adding the ad; the listener removes
            // itself, so this runs once.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (adContainer != null) {
                        adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The measured height and adHeight are only logged here.
                        int height = adContainer.getHeight();
                        Logger.log("SavePhotoActivity", "adHeight: " + adHeight + " adContainerHeight: " + height);
                        SavePhotoActivity.this.showNativeAd(adContainer);
                        return;
                    }
                }
            });
            return;
        }
        showFallbackAd();
    }

    /**
     * The first call ever, tracked by a stored preference, only clears the first-time flag and
     * shows nothing; later calls post the interstitial, delayed 500 ms when called from onCreate
     * and with no delay from the coin animation.
     */
    private void scheduleExitInterstitial(boolean fromEnter) {
        final String interstitialAdChance = getIntent().getStringExtra("intent_extra_exit_interstitial_ad_chance_name");
        if (PreferenceStore.getInstance().getBoolean("spkey_is_first_time_enter", true)) {
            PreferenceStore.getInstance().putBoolean("spkey_is_first_time_enter", false);
        } else {
            this.handler.postDelayed(() -> {
                // Without a chance name in the intent, the placement "interstitial_photo_save" is
                // logged and shown instead.
                if (TextUtils.isEmpty(interstitialAdChance)) {
                    AdEventLogger.logChance("interstitial_photo_save");
                    InterstitialPlacements.showInterstitial(SavePhotoActivity.this, "interstitial_photo_save", SavePhotoActivity.this.getString(R.string.downloading_facebook_interstitial_ad_title), SavePhotoActivity.this.getString(R.string.facebook_interstitial_ad_subtitle));
                    return;
                }
                AdEventLogger.logChance(interstitialAdChance);
                InterstitialPlacements.showInterstitial(SavePhotoActivity.this, interstitialAdChance, SavePhotoActivity.this.getString(R.string.downloading_facebook_interstitial_ad_title), SavePhotoActivity.this.getString(R.string.facebook_interstitial_ad_subtitle));
            }, (long) (fromEnter ? 500 : 0));
        }
    }

    private void initViews() {
        // Each button starts non-clickable with a circular ripple; updateButtonStates enables it
        // once saveDone is set.
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setBackground(ButtonDrawables.createOverlayRipple(360.0f));
        this.backButton.setClickable(false);
        this.backButton.setOnClickListener(v -> onBackPressed());
        this.shareButton = (ImageView) findViewById(R.id.share);
        this.shareButton.setBackground(ButtonDrawables.createOverlayRipple(360.0f));
        this.shareButton.setClickable(false);
        this.shareButton.setOnClickListener(v -> {
            // savedPhotoPath is set only by showSavedStatus, so after a failed save a share tap
            // does nothing.
            if (this.savedPhotoPath != null) {
                Intent share = new Intent("android.intent.action.SEND");
                share.putExtra("android.intent.extra.STREAM", UriUtil.toUri(this.savedPhotoPath));
                share.setType("image/*");
                startActivity(Intent.createChooser(share, "Share image"));
                EventLogger.log("photo_saved_page_share_clicked");
            }
        });
        this.homeButton = (ImageView) findViewById(R.id.home);
        this.homeButton.setBackground(ButtonDrawables.createOverlayRipple(360.0f));
        this.homeButton.setClickable(false);
        // Opens the home activity with extras for showing home and marking the launch as internal,
        // posts an album-guide update, then finishes this screen.
        this.homeButton.setOnClickListener(v -> {
            EventLogger.log("photo_saved_page_home_clicked");
            Intent newIntent = new Intent(this, ActivityClasses.getHomeActivity());
            newIntent.putExtra("intent_extra_show_home", true);
            newIntent.putExtra("intent_extra_camera_activity_from_internal", true);
            newIntent.addFlags(67108864);
            startActivity(newIntent);
            EventBus.post("update_beauty_album_guide");
            finish();
        });
        this.galleryButton = (ImageView) findViewById(R.id.galley);
        this.galleryButton.setBackground(ButtonDrawables.createOverlayRipple(360.0f));
        this.galleryButton.setClickable(false);
        // The gallery button is hidden and gets no click listener.
        this.galleryButton.setVisibility(View.GONE);
        this.coinCenterLayout = (LinearLayout) findViewById(R.id.coin_center_ll);
        this.coinCenterLayout.setClickable(false);
        // Opening the coin center also finishes this screen, so going back from there does not
        // return here.
        this.coinCenterLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, CoinCenterActivity.class);
            startActivity(intent);
            EventLogger.log("coin_balance_clicked", "from", "photo_save_page");
            finish();
        });
        this.coinText = (TextView) findViewById(R.id.coin_tv);
        this.coinText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
        this.coinIcon = (ImageView) findViewById(R.id.coin_iv);
        // Registered here and removed in onDestroy; onCoinsAdded and onCoinsSpent keep coinText in
        // step with the manager.
        CoinCenterManager.getInstance().addListener(this);
    }

    /**
     * Builds an ad view for the bottom chance, mapping its fields to ids in the custom layout. It
     * makes this activity the render callback, so onAdReady and onAdFailed decide whether the
     * fallback appears.
     */
    private void showNativeAd(ViewGroup adContainer) {
        this.adView = new ExpressAdView(this, this.bottomAdChanceName);
        AdCustomLayout customLayout = new AdCustomLayout(R.layout.express_item_layout_for_save_photo_activity);
        customLayout.setActionId(R.id.action);
        customLayout.setChoiceId(R.id.choice);
        customLayout.setSubtitleId(R.id.subtitle);
        customLayout.setIconId(R.id.icon);
        customLayout.setPrimaryId(R.id.primary);
        customLayout.setTitleId(R.id.title);
        this.adView.setCustomLayout(customLayout);
        this.adView.setRenderCallback(this);
        if (this.adView.getParent() != null) {
            ((ViewGroup) this.adView.getParent()).removeView(this.adView);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, 17);
        adContainer.addView(this.adView, layoutParams);
        // After the ad view's first layout it starts switching ads and arms the three-second
        // timeout; onAdReady cancels it and onAdFailed fires it early.
        this.adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SavePhotoActivity.this.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Logger.log("SavePhotoActivity", "start switchAd");
                SavePhotoActivity.this.adView.startSwitching();
                SavePhotoActivity.this.handler.sendEmptyMessageDelayed(1, 3000);
            }
        });
    }

    private void showFullScreenPreview() {
        // The flag keeps the overlay from being added again while it is attached.
        if (!this.fullScreenShowing) {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.flags = 201327616;
            windowParams.gravity = 17;
            windowParams.screenOrientation = 1;
            windowParams.format = 1;
            windowParams.width = -1;
            windowParams.height = -1;
            this.windowManager.addView(this.fullScreenView, windowParams);
            this.fullScreenShowing = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 returns from the follow-us profile opened in onSaved. The dialog closes only
        // if more than 5000 ms passed since its last click (back after 6 s closes it, after 3 s it
        // stays), and then the shown flag is reset.
        if (requestCode == 2) {
            if (this.saveDialog != null && System.currentTimeMillis() - this.saveDialog.getLastClickTime() > 5000) {
                this.saveDialog.dismiss();
                FollowUsPrefs.setFollowerAlertShown(false);
            }
        } else if (requestCode == 23242) {
            if (PermissionHelper.hasPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (this.photoSharer != null) {
                    this.photoSharer.share(this);
                }
            } else {
                onFailed((Exception) null);
            }
        } else if (requestCode == 3) {
            showAliexpressEntry();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay is a separate window, so it is detached when the screen pauses, and the flag
        // is reset so a later tap can add it again.
        if (this.fullScreenShowing) {
            this.fullScreenShowing = false;
            this.windowManager.removeView(this.fullScreenView);
        }
    }

    private void startEnterAnimation() {
        // Puts the buttons into their disabled look before saving starts.
        updateButtonStates();
        // If the animation resource flag is off or the device is below Lollipop, saving starts at
        // once; otherwise it waits for the shared-element enter transition to end.
        if (!getResources().getBoolean(R.bool.save_photo_animation) || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startSharing();
        } else {
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    Logger.log("SavePhotoActivity", "onTransitionStart");
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    Logger.log("SavePhotoActivity", "onTransitionEnd");
                    SavePhotoActivity.this.startSharing();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    Logger.log("SavePhotoActivity", "onTransitionCancel");
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    Logger.log("SavePhotoActivity", "onTransitionPause");
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    Logger.log("SavePhotoActivity", "onTransitionResume");
                }
            });
        }
        // This one-second fallback covers a transition that is cancelled or never ends. Because of
        // loadStarted, whichever call comes second does nothing: a transition ending at 400 ms
        // starts saving, and the 1000 ms call is ignored.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SavePhotoActivity.this.startSharing();
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.log("primary_activities_open", "activityName", getClass().getSimpleName());
    }

    private void startSharing() {
        if (!this.loadStarted) {
            this.loadStarted = true;
            this.progressBar.setVisibility(View.VISIBLE);
            // Start time for the minimum-delay check in onSaved.
            this.loadStartTimeMs = SystemClock.elapsedRealtime();
            this.photoSharer = new ShareHelper(this);
            this.photoSharer.setBitmap(sourceBitmap);
            ArrayList<ExportOption> options = new ArrayList<>();
            // The default album is the only target unless album shortcuts are supported, in which
            // case the helper's option list replaces it entirely.
            options.add(new ExportOption(AlbumManager.defaultAlbum, true));
            if (AlbumShortcutHelper.isSupported()) {
                options = AlbumShortcutHelper.getOptions();
            }
            this.photoSharer.setOptions(options);
            // share reports back to this activity through onSaved or onFailed.
            this.photoSharer.share(this);
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        Logger.log("SavePhotoActivity", "onEnterAnimationComplete");
    }

    private void showFallbackAd() {
        // The show event is logged under the same ad-free condition as the click event below and
        // in the promo listeners.
        if (CoinCenterManager.getInstance().isAdFreeActive()) {
            EventLogger.log("effects_recommend_showed");
        }
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.save_photo_ad_container);
        // Any native ad view is detached first, even on repeated calls.
        if (this.adView != null) {
            ViewGroup adContainerParent = (ViewGroup) this.adView.getParent();
            if (adContainerParent != null) {
                adContainerParent.removeView(this.adView);
            }
        }
        if (!this.fallbackAdShown) {
            this.fallbackAdShown = true;
            // Hides the ad container and shows the house content: a banner image whose URL comes
            // from remote config, a store icon, and an action that opens the store and finishes
            // this screen.
            findViewById(R.id.save_photo_ad_container).setVisibility(View.GONE);
            findViewById(R.id.display_content_layout).setVisibility(View.VISIBLE);
            ImageView largeImageView = (ImageView) findViewById(R.id.large_image);
            ImageView smallImageView = (ImageView) findViewById(R.id.small_image);
            TextView infoTitle = (TextView) findViewById(R.id.info_title);
            TextView infoSubTitle = (TextView) findViewById(R.id.info_subtitle);
            TextView infoAction = (TextView) findViewById(R.id.info_action);
            Calendar.getInstance().get(11);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // A 3 dp margin around the small icon, for example 9 px at density 3.0.
            int margin = (int) (AppContext.getContext().getResources().getDisplayMetrics().density * 3.0f);
            params.setMargins(margin, margin, margin, margin);
            smallImageView.setLayoutParams(params);
            Glide.with(this).load(RemoteConfig.getString("Application", "Home", "BannerURL")).into(largeImageView);
            smallImageView.setImageResource(R.drawable.save_photo_store_icon);
            infoTitle.setText(R.string.save_photo_get_more_element_title);
            infoSubTitle.setText(R.string.save_photo_get_more_element_subtitle);
            ((TextView) findViewById(R.id.you_may_like_text)).setText(getString(R.string.save_photo_sponsor_text));
            infoAction.setText(R.string.enable);
            infoAction.setOnClickListener(v -> {
                startActivity(new Intent(this, StoreActivity.class));
                finish();
                if (CoinCenterManager.getInstance().isAdFreeActive()) {
                    EventLogger.log("effects_recommend_clicked");
                }
            });
            infoAction.setBackgroundDrawable(ButtonDrawables.createRippleFill(getResources().getColor(R.color.ad_button_blue), 0));
        }
    }

    private void showAliexpressEntry() {
        // Advances to the next entry on each call, including on return from request 3, so entries
        // rotate.
        AliExpressAdManager.getInstance().advancePage();
        final ViewGroup adContainer = (ViewGroup) findViewById(R.id.save_photo_ad_container);
        adContainer.setVisibility(View.VISIBLE);
        final ImageView aliexpressImageView = (ImageView) findViewById(R.id.iv_aliexpress);
        aliexpressImageView.setVisibility(View.VISIBLE);
        // The name is read once and reused for both the show and click events, with "NoName" when
        // it is empty.
        String name = AliExpressAdManager.getInstance().pickEntry().getName();
        // The click listener is attached only after the image has loaded, so a tap before that
        // does nothing.
        Glide.with(this).load(AliExpressAdManager.getInstance().pickEntry().getImageUrl()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                showDrawable(resource, transition);
            }

            public void showDrawable(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                aliexpressImageView.setImageDrawable(drawable);
                aliexpressImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent aliexpressIntent = new Intent("android.intent.action.VIEW");
                        String aliexpressLink = AliExpressAdManager.getInstance().pickEntry().getLink();
                        // With no link the tap does nothing. If no app can open the link, the
                        // error is printed and no click event is logged.
                        if (aliexpressLink != null) {
                            aliexpressIntent.setData(Uri.parse(aliexpressLink));
                            try {
                                SavePhotoActivity.this.startActivityForResult(aliexpressIntent, 3);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                return;
                            }
                            EventLogger.log("aliexpress_entry_click", "name", TextUtils.isEmpty(name) ? "NoName" : name);
                        }
                    }
                });
            }
        });
        // The show event is logged right away, before the image has loaded.
        EventLogger.log("aliexpress_entry_show", "name", TextUtils.isEmpty(name) ? "NoName" : name);
    }

    @Override
    public void onDestroy() {
        // Destroying the ad view and clearing every handler message and runnable stops the
        // timeout, the delayed saved status and the interstitial from running after the screen is
        // gone.
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        this.handler.removeCallbacksAndMessages(null);
        // Clears the shared static bitmap so it is not kept after this screen. A configuration
        // change keeps it for the recreated screen.
        if (!isChangingConfigurations()) {
            sourceBitmap = null;
        }
        CoinCenterManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked with a toast until saveDone is set, which happens on success or failure.
        if (this.saveDone) {
            goToEditor();
            return;
        }
        Toast.makeText(this, getResources().getString(R.string.save_photo_now), Toast.LENGTH_SHORT).show();
    }

    private void goToEditor() {
        // The editor is relaunched, with a rate-alert extra, only when this screen was not started
        // from the camera; in both cases this screen finishes.
        if (!getIntent().getBooleanExtra("intent_start_from_camera", false)) {
            Intent intent = new Intent(this, ActivityClasses.getEditorActivity());
            intent.putExtra("intent_extra_edit_photo_from_key", "intent_extra_edit_photo_from_camera");
            intent.putExtra("intent_extra_show_rate_alert", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onSaved(final String path) {
        // The follow-us dialog is shown only on a live activity with the social feature enabled.
        // Opening a profile uses request 2, so onActivityResult can close the dialog afterward.
        if (!isDestroyed() && SocialLinks.isFeatureEnabled()) {
            this.saveDialog = new FollowUsDialog(this, "savePhoto", getString(R.string.follower_dialog_title));
            this.saveDialog.show();
            this.saveDialog.setListener(new FollowUsDialog.FollowUsListener() {
                @Override
                public void onOpenProfile(Intent intent) {
                    try {
                        SavePhotoActivity.this.startActivityForResult(intent, 2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDismissed() {
                }
            });
            FollowUsPrefs.markAlertSaved();
        }
        // Enforces a minimum time between starting the save and showing it as done. With
        // savedPhotoDelayMs at 3000 and a 1200 ms save, showSavedStatus runs after another 1800
        // ms; with the default 0 it runs at once.
        long loadTime = SystemClock.elapsedRealtime() - this.loadStartTimeMs;
        if (loadTime < ((long) savedPhotoDelayMs)) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SavePhotoActivity.this.showSavedStatus(path);
                }
            }, ((long) savedPhotoDelayMs) - loadTime);
        } else {
            showSavedStatus(path);
        }
    }

    private void showSavedStatus(final String path) {
        // saveDone and the path are set before updateButtonStates, so the buttons are enabled and
        // share has a file to send.
        this.saveDone = true;
        this.savedPhotoPath = path;
        updateButtonStates();
        this.progressBar.requestRestart();
        findViewById(R.id.image_done).setVisibility(View.VISIBLE);
        // The label depends on album-shortcut support, the same check that chose the export
        // options in startSharing.
        if (!AlbumShortcutHelper.isSupported()) {
            ((TextView) findViewById(R.id.progress_text)).setText(R.string.save_photo_saved_to_album);
        } else {
            ((TextView) findViewById(R.id.progress_text)).setText(R.string.beauty_album_saved_photo_to);
            ((TextView) findViewById(R.id.progress_text)).setTextSize(22.0f);
        }
    }

    private void updateButtonStates() {
        if (this.saveDone) {
            this.backButton.setClickable(true);
            this.backButton.setImageResource(R.drawable.ic_arrow_back_24dp);
            this.homeButton.setClickable(true);
            this.homeButton.setImageResource(R.drawable.ic_home_24dp);
            this.shareButton.setClickable(true);
            this.shareButton.setImageResource(R.drawable.ic_share_2_24dp);
            return;
        }
        this.backButton.setClickable(false);
        this.backButton.setImageResource(R.drawable.ic_arrow_back_24dp_grey);
        this.homeButton.setClickable(false);
        this.homeButton.setImageResource(R.drawable.ic_home_gray_24dp);
        this.shareButton.setClickable(false);
        this.shareButton.setImageResource(R.drawable.ic_share_gray_24dp);
    }

    @Override
    public void onFailed(Exception e) {
        // saveDone is set on failure too, so the user can leave; savedPhotoPath stays null, so
        // share does nothing.
        this.saveDone = true;
        invalidateOptionsMenu();
        updateButtonStates();
        this.progressBar.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.progress_text)).setText(R.string.label_save_failed);
    }

    @Override
    public void onAdReady(ExpressAdView adView, float dpHeight) {
        Logger.log("SavePhotoActivity", "onAdReady");
        // Cancels the pending timeout, so the fallback is not shown.
        this.adReady = true;
        this.handler.removeMessages(1);
    }

    @Override
    public void onAdFailed(ExpressAdView adView, RequestError error) {
        // Fires the timeout message at once; handleMessage still keeps an ad already reported
        // ready.
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void onCoinsAdded(int coinType, int number, boolean isFirstTimeReward) {
        // Posted to the coin icon's message queue. When the fly animation ends, the exit
        // interstitial is scheduled with no delay and the balance text is refreshed.
        this.coinIcon.post(() -> CoinCenterDialogs.playCoinFlyAnimation(getWindowManager(), this, this.coinIcon, number, false, () -> {
            scheduleExitInterstitial(false);
            if (this.coinText != null) {
                this.coinText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
            }
        }));
    }

    @Override
    public void onCoinsSpent(int number) {
        // Shows the manager's total balance rather than subtracting the spent number locally.
        this.coinText.setText(String.valueOf(CoinCenterManager.getInstance().getAllCoins()));
    }
}
