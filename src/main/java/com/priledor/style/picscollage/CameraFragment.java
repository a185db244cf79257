package com.priledor.style.picscollage;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantavel.colorcam.engine.camera.CameraPreview;
import com.lantavel.colorcam.engine.camera.CameraPreviewHolder;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.filter.BaseFilterFragment;
import com.lantavel.colorcam.home.ChallengeActivity;
import com.lantavel.colorcam.home.ChallengePhotoPreviewActivity;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.widget.BlurCoverView;
import com.lantavel.colorcam.widget.CameraImageButton;
import com.lantavel.colorcam.widget.CameraMenuBtnBaseView;
import com.lantavel.colorcam.widget.FocusLayout;
import com.lantavel.colorcam.widget.GridPreview;
import com.lantavel.colorcam.widget.InoperableView;
import com.lantavel.colorcam.widget.ShutterButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply setControlsHidden and may override the empty hooks: onMoreMenuCreated,
 * onRotationUpdate, onModeSwitched, the panel-opened callbacks, onPreviewBoundsChanged,
 * onFreezePreviewHidden and setBottomAlpha. They may also override defaultRatio, bindViews and
 * thumbnailOptions. Optional views such as homeButton, dismissButton, flashButton, ratioButton and
 * stickerButton may be null, and every touch of them is null-checked.
 */
public abstract class CameraFragment extends BaseFragment implements CameraPreviewHolder.PreviewListener, BlurCoverView.BlurEffectListener,
		EventReceiver,
		AlbumManager.AlbumChangeListener, BeautyLevelListener, LiveStickerCallback, CancelCallback, CameraController.FaceListener,
		CameraControls.FocusListener, CameraControls.SettingsListener, FilterListAdapter.FilterSelectListener,
		LiveStickerGroupFragment.BeautyLevelListener, LiveStickerRecommendAdapter.RecommendListener {

	/**
	 * The fraction resource is read with base and pbase of 1, once, when the class loads. The
	 * value is the shutter's outer-circle scale while a panel is open, and it also feeds
	 * getShutterTranslation and getBottomPanelHeight.
	 */
	public static final float SHUTTER_SHRINK_RATIO = BaseApplication.getApp().getResources().getFraction(
			AppResources2.FractionRes.shutter_button_shrink_ratio, 1, 1);
	/**
	 * If the freeze-preview edit screen returns RESULT_OK, onActivityResult closes the freeze view
	 * and resumes the live preview.
	 */
	private static final int REQUEST_CODE_FREEZE_PREVIEW_EDIT = 1;
	/**
	 * If the quiz edit screen returns RESULT_OK, its result extras, or an empty Bundle, are handed
	 * to freezeView.
	 */
	private static final int REQUEST_CODE_QUIZ_EDIT = 101;
	/**
	 * Request code for the app-details settings page, which opens when the user has chosen not to
	 * be asked again for the camera permission.
	 */
	private static final int REQUEST_SHOW_CAMERA_PERMISSION_DENIED_EXPLANATION = 20;
	/**
	 * Intent extra that puts the screen into challenge mode. It is read by isChallengeTakePic,
	 * onFragmentResume and restoreControls.
	 */
	private static final String EXTRA_CHALLENGE_TAKE_PIC = "intent_extra_challenge_take_pic";

	protected CameraPreview cameraPreview;
	protected CameraPreviewHolder previewHolder;
	protected CameraModule cameraModule;

	protected FocusLayout focusLayout;

	protected CameraImageButton dismissButton;
	protected CameraImageButton homeButton;
	protected CameraImageButton flashButton;
	protected CameraImageButton ratioButton;

	protected TextView videoTab;
	protected TextView photoTab;
	protected RelativeLayout modeSwitchLayout;

	protected CameraImageButton moreButton;
	protected ShutterButton shutterButton;

	//beauty
	protected CameraImageButton beautyButton;
	//Sticker
	protected CameraImageButton stickerButton;
	//Filter
	protected CameraImageButton filterButton;
	//Video Camera Features:
	protected TextView videoTimer;

	protected CameraImageButton switchCameraButton;

	protected ImageView galleryButton;

	protected ViewGroup galleryContainer;
	protected Fragment currentPanel;

	/**
	 * More menu.
	 */
	protected LinearLayout moreMenu;
	protected CameraMenuBtnBaseView ratioMenuItem;
	protected CameraMenuBtnBaseView flashMenuItem;
	protected CameraMenuBtnBaseView timerMenuItem;
	protected CameraMenuBtnBaseView vignetteMenuItem;
	protected CameraMenuBtnBaseView touchMenuItem;
	protected CameraMenuBtnBaseView gridMenuItem;
	protected CameraMenuBtnBaseView blurMenuItem;
	protected TextView messageView;
	protected TextView hintView;
	protected TextView stickerMessageView;
	protected BlurCoverView blurCoverView;
	protected GridPreview gridPreview;
	protected FreezingPreviewView freezeView;
	protected int captureMode = 0; // 0 for Photo, 1 for Video
	protected TimerMode timerMode = TimerMode.OFF;
	/**
	 * True from startTimerCountdown until the countdown fires or cancelTimer runs. While true, the
	 * shutter, volume keys and back press cancel the countdown instead of shooting.
	 */
	protected boolean timerRunning = false;
	/**
	 * Wall-clock time, in milliseconds, at which the countdown shoots. It is 0 when no countdown
	 * is pending.
	 */
	protected long timerEndMillis = 0;
	/**
	 * Mirrors whether freezeView is showing. Volume-key shots are ignored while it is true.
	 */
	protected boolean freezePreviewShown = false;
	protected boolean filterApplied;
	protected AnimationSet hintAnimation;
	protected ViewGroup rootView;
	/**
	 * Set from the intent. When true, back finishes the activity with RESULT_CANCELED, as the
	 * capture intents do.
	 */
	boolean viewPagerEnabled;
	/**
	 * Intent extras.
	 */
	private boolean fromLockScreen;
	/**
	 * True only for a lock-screen launch while the keyguard is both locked and secure. While true,
	 * the gallery thumbnail is a lock icon and opening the gallery asks for confirmation first.
	 * userPresentReceiver clears it.
	 */
	private boolean galleryLocked;
	private boolean imageCaptureIntent;
	private boolean videoCaptureIntent;
	/**
	 * Destination for a capture intent. It comes from EXTRA_OUTPUT or, failing that, from the
	 * intent's ClipData; when it is null a photo result falls back to an inline thumbnail.
	 */
	private Uri outputUri;
	/**
	 * True while a sticker or a nonzero face beauty level needs face callbacks. onFragmentResume
	 * uses it to reattach the listener that onFragmentPause removed.
	 */
	private boolean faceListening;
	/**
	 * True for the 3 s that a sticker action tip is on screen. It stops onFaceDetected from hiding
	 * the tip early.
	 */
	private boolean faceTipShowing;
	/**
	 * Once a tip has shown, this keeps it from showing again until a new sticker is picked.
	 * Cancelling the sticker sets it too.
	 */
	private boolean faceTipSuppressed;
	private HomeListener eventTracker;
	/**
	 * Time of the last resume. onFragmentPause logs the on-screen time measured from it.
	 */
	private long resumeTime;
	private RecyclerView stickerRecycler;
	private TextView recommendTipView;
	private Animation stickerShowAnim;
	private Animation stickerHideAnim;
	private LiveStickerRecommendAdapter recommendAdapter;
	private AnimatorSet shutterAnimator;

	/**
	 * Set by any beauty slider change and saved to CameraPreferences in onDestroy.
	 */
	private boolean beautyAdjusted;
	/**
	 * Created when the fragment is constructed, on that thread's looper. The countdown, video
	 * clock, focus hide, recommendation tip and face-tip timeouts are all posted to it, so
	 * removeCallbacks only works with this instance.
	 */
	private Handler handler = new Handler();
	/**
	 * Y of the last ACTION_DOWN. onPreTouch compares later moves against it and touchSlop to tell
	 * a vertical drag from a tap.
	 */
	private float downY;
	private int touchSlop;
	/**
	 * Pending hide of the recommendation tip. It is kept so that hiding the list can cancel it
	 * before it runs.
	 */
	private Runnable recommendHideRunnable;
	/**
	 * Posted 2 s after focus or exposure activity. It is removed and reposted on each new touch so
	 * the ring stays up while in use.
	 */
	private Runnable hideFocusRunnable = () -> focusLayout.setVisibility(View.INVISIBLE);
	/**
	 * Built once with the application context and reused for every front-flash shot. capture
	 * detaches it from any old parent before adding it again, because a view can have only one
	 * parent.
	 */
	private ImageView whiteOverlay = new ImageView(BaseApplication.getApp());
	// -2 marks that no brightness override is active.
	private float savedBrightness = -2.0f;
	private Window window;
	private OrientationTracker orientationTracker;
	/**
	 * Rotates the buttons and updates the module's display rotation on each device orientation
	 * change.
	 */
	private OrientationTracker.OrientationListener orientationListener = orientation -> onDeviceOrientation(orientation);
	private ValueAnimator shutterPulseAnimator;
	private List<LiveSticker> recommendStickers = new ArrayList<>();
	private View topBlackBar;
	private View bottomBlackBar;
	/**
	 * Set in onStart when no notification item was applied. The next resume then runs the
	 * default-camera prompt once and clears it.
	 */
	private boolean checkDefaultCameraPending = false;
	/**
	 * Set when a camera permission request comes back denied. showCameraPermissionDialog and
	 * subclasses can read it.
	 */
	protected boolean cameraPermissionDenied = false;
	/**
	 * Recomputed by onPreTouch on every event. It is false when that event closed a panel or the
	 * more menu, so the touch-to-shoot ACTION_UP in onTouchEvent does not also fire the shutter.
	 */
	private boolean canHandleTouch;
	/**
	 * True from opening a panel until hideFragment runs, even when hideFragment finds nothing to
	 * hide.
	 */
	private boolean panelActive = false;
	private FaceStateListener faceStateListener;

	/**
	 * Registered in onCreateView only for lock-screen launches. When the device is unlocked it
	 * restores the real gallery thumbnail and unregisters itself.
	 */
	private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
				galleryLocked = false;
				fromLockScreen = false;
				refreshAlbumThumb();
				// fromLockScreen is cleared just above, so onDestroy will not try to unregister
				// this receiver a second time.
				getActivity().unregisterReceiver(userPresentReceiver);
			} else {
				Logger.warn("wrong action.");
			}
		}
	};

	/**
	 * Reposts itself through tickVideoTimer every second until stopVideoTimer removes it.
	 */
	private Runnable updateTimerRunnable = () -> tickVideoTimer();

	/**
	 * Each run rounds the remaining time up to whole seconds. With the end 3000 ms ahead, the
	 * first run shows "3"; later runs at about 2000 ms and 1000 ms show "2" and "1". With 1 ms
	 * left, ceil gives 1, so "1" stays up. At 0 ms or less the value is 0, the shot fires and the
	 * hint clears.
	 */
	private Runnable timerCountdownRunnable = new Runnable() {

		@Override
		public void run() {
			long left = timerEndMillis - System.currentTimeMillis();
			int value = (int) Math.ceil(left / 1000.0);
			if (value <= 0) {
				// The shot fires before timerRunning is cleared, so capture still sees the
				// countdown as active.
				capture();
				timerRunning = false;
				showHint(null);
			} else {
				showHint(String.valueOf(value));
				// The next tick follows 1000 ms later. Because every tick recomputes from
				// timerEndMillis, handler delays never build up into the displayed number.
				handler.postDelayed(this, 1000);
			}
		}
	};
	private LinearLayout topBar;
	private FrameLayout bottomFragmentContainer;
	/**
	 * Hides the flash, touch or timer toast. showMessage reposts it for 2 s on each call.
	 */
	private Runnable hideMessageRunnable = () -> messageView.setVisibility(View.INVISIBLE);
	/**
	 * Current button-rotation animation. rotateButtons cancels it before starting a new one so two
	 * animations never fight over the same views.
	 */
	private ValueAnimator rotationAnimator;

	/**
	 * Called with true by prepareForPanel when a panel opens. It is called with false only after
	 * the shutter has finished expanding in restoreControls.
	 */
	protected abstract void setControlsHidden(boolean hidden);

	/**
	 * Unlock
	 */
	private View unlockView;
	private ImageView unlockIcon;
	private TextView unlockText;
	/**
	 * Cancelled in onDestroy and when the UserHasUnlockedAll event removes the unlock views.
	 */
	private CountDownTimer unlockTimer;

	/**
	 * Subclasses override this to start in another ratio. Only Ratio4_3 makes onCreateView refresh
	 * the ratio button's icons; other ratios keep the icons the layout inflated.
	 */
	protected CameraModule.PreviewRatio defaultRatio() {
		return CameraModule.PreviewRatio.Fullscreen;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getActivity() instanceof HomeListener) {
			eventTracker = (HomeListener) getActivity();
		} else {
			throw new RuntimeException("No instance of listener.");
		}

		EventBus.register("UserHasUnlockedAll", this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views must be bound first: the click listeners, the CameraController and everything
		// below dereference them.
		bindViews(inflater, container, savedInstanceState);
		setupClickListeners();

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		CameraController controller = new CameraController(cameraPreview);
		// The module owns the controller and the preview. Settings, focus and recording-finish
		// callbacks all come back to this fragment through the listeners set next.
		cameraModule = new CameraModule(controller, cameraPreview);
		CameraModule.PreviewRatio ratio = defaultRatio();
		cameraModule.setRatio(ratio);
		if (ratio == CameraModule.PreviewRatio.Ratio4_3) {
			updateRatioIcon();
		}
		cameraModule.setSettingsListener(this);
		cameraModule.setFocusListener(this);
		// Runs when a recording finishes. It logs the effect type, resets the video clock, shutter
		// and controls and, for an ACTION_VIDEO_CAPTURE caller, returns the recording and
		// finishes.
		cameraModule.setFinishListener(() -> {
			String filterType = "none";
			String stickerType = "none";
			if (cameraModule.getCurrentFilter() != null && !TextUtils.equals(cameraModule.getCurrentFilter().getMode(), "origin")) {
				filterType = cameraModule.getCurrentFilter().getId();
			}
			if (cameraModule.getCurrentSticker() != null) {
				stickerType = cameraModule.getCurrentSticker().getName();
			}
			// A "filter" here means a current filter whose mode is not "origin". With such a
			// filter and a sticker the type is "both", with only the filter it is "filter", with
			// only a sticker it is "liveSticker", and otherwise it is "none". The elapsed time is
			// read from videoTimer, so this log must come before stopVideoTimer resets the text.
			TrackerEventLogger.log("video_finish", "type",
					(((cameraModule.getCurrentFilter() != null && !TextUtils.equals(cameraModule.getCurrentFilter().getMode(), "origin"))
							|| cameraModule.getCurrentSticker() != null)
							? (((cameraModule.getCurrentFilter() != null && !TextUtils.equals(cameraModule.getCurrentFilter().getMode(), "origin"))
							&& cameraModule.getCurrentSticker() != null) ? "both"
							: ((cameraModule.getCurrentFilter() != null && !TextUtils.equals(cameraModule.getCurrentFilter().getMode(), "origin"))
							&& cameraModule.getCurrentSticker() == null) ? "filter" : "liveSticker") : "none"),
					"filter_name", filterType, "liveSticker_name", stickerType, "time", videoTimer.getText().toString());
			stopVideoTimer();
			shutterButton.setShutterButtonMode(ShutterButton.MODE_VIDEO_STOP);
			showControls();

			if (videoCaptureIntent) {
				// When the caller passed no output uri, the result points at the file the module
				// recorded to.
				getActivity().setResult(Activity.RESULT_OK, new Intent().setData(outputUri != null ? outputUri
						: Uri.fromFile(new File(cameraModule.getRecordingPath()))));
				getActivity().finish();
			}
		});
		// Photo mode is the default; the action checks below switch to video only for the video
		// actions.
		captureMode = 0;

		Intent intent = getActivity().getIntent();
		String action = intent.getAction();
		TrackerEventLogger.log("CameraActivityOnCreate", "Action", action == null ? "None" : action);

		orientationTracker = new OrientationTracker(getActivity());
		orientationTracker.setListener(orientationListener);
		// The current orientation is applied at once, so the buttons start rotated correctly
		// before the tracker starts on resume.
		onDeviceOrientation(orientationTracker.getOrientation());
		boolean isChooseDefaultCamera = intent.getBooleanExtra("intent_extra_choose_default_camera", false);
		viewPagerEnabled = intent.getBooleanExtra("intent_viewpager_enable", false);
		KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
		boolean locked = false;
		if (keyguardManager != null) {
			// Only a keyguard that is both locked and secure counts as locked. A swipe-only lock
			// leaves the gallery open.
			locked = keyguardManager.isKeyguardLocked() && keyguardManager.isKeyguardSecure();
		}

		// The branches are checked in order. The quiz extra is tested before
		// ACTION_IMAGE_CAPTURE_SECURE and ACTION_VIDEO_CAPTURE, so a quiz intent carrying either
		// action is handled as a plain image capture and does not set fromLockScreen or
		// videoCaptureIntent.
		if (TextUtils.equals(action, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)) {
			captureMode = 0;
		} else if (TextUtils.equals(action, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE)) {
			captureMode = 0;
			// When the same secure still-image action comes from the choose-default-camera flow,
			// it is treated as an ordinary launch rather than a lock-screen one.
			if (!isChooseDefaultCamera) {
				fromLockScreen = true;
				galleryLocked = locked;
			}
		} else if (TextUtils.equals(action, MediaStore.INTENT_ACTION_VIDEO_CAMERA)) {
			captureMode = 1;
			// Video launches ask for recording permissions up front, with no callback.
			PermissionHelper.requestRecordVideoPermissions(this, null);
		} else if (TextUtils.equals(action, MediaStore.ACTION_IMAGE_CAPTURE)) {
			captureMode = 0;
			imageCaptureIntent = true;
		} else if (intent.getBooleanExtra("intent_viewpager_enable_quiz", false)) {
			captureMode = 0;
			imageCaptureIntent = true;
		} else if (TextUtils.equals(action, MediaStore.ACTION_IMAGE_CAPTURE_SECURE)) {
			captureMode = 0;
			fromLockScreen = true;
			imageCaptureIntent = true;
		} else if (TextUtils.equals(action, MediaStore.ACTION_VIDEO_CAPTURE)) {
			captureMode = 1;
			PermissionHelper.requestRecordVideoPermissions(this, null);
			videoCaptureIntent = true;
		} else if (TextUtils.equals(action, "com.action.keyboard.colorcam.locker")) {
			captureMode = 0;
			TrackerEventLogger.log("camera_opened",
					"entry", "locker_camera_entry",
					"type", MainApplication.appReady ? "cold" : "warm",
					"ad_free", CoinCenterManager.getInstance().isAdFreeActive() ? "yes" : "no");
			fromLockScreen = true;
			galleryLocked = locked;
		}
		Logger.debug("onCreateView action: " + action + " isFromLockScreen: " + fromLockScreen + " isGalleryLock: " + galleryLocked);

		// Callers that expect a result get no gallery or home navigation, and only the tab for the
		// requested mode stays visible.
		if (imageCaptureIntent || videoCaptureIntent) {
			if (galleryButton != null) {
				galleryButton.setVisibility(View.GONE);
			}
			if (galleryContainer != null) {
				galleryContainer.setVisibility(View.INVISIBLE);
			}
			if (homeButton != null) {
				homeButton.setVisibility(View.GONE);
			}

			if (imageCaptureIntent) {
				if (videoTab != null) {
					videoTab.setVisibility(View.GONE);
				}
			} else {
				if (photoTab != null) {
					photoTab.setVisibility(View.GONE);
				}
			}
		} else {
			if (galleryButton != null) {
				galleryButton.setVisibility(View.VISIBLE);
			}
			if (homeButton != null) {
				homeButton.setVisibility(View.VISIBLE);
			}
			if (videoTab != null) {
				videoTab.setVisibility(View.VISIBLE);
			}
			if (photoTab != null) {
				photoTab.setVisibility(View.VISIBLE);
			}
			if (galleryContainer != null) {
				galleryContainer.setVisibility(View.VISIBLE);
			}
		}

		if (imageCaptureIntent || videoCaptureIntent) {
			// EXTRA_OUTPUT wins. Otherwise the ClipData items are scanned, and the last one with a
			// non-null uri is used. For example, items [uriA, null, uriB] give uriB.
			outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (outputUri == null) {
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					int count = clipData.getItemCount();
					Uri uri = null;
					for (int index = 0; index < count; index++) {
						Uri eachUri = clipData.getItemAt(index).getUri();
						if (eachUri != null) {
							uri = eachUri;
						}
					}
					if (uri != null) {
						outputUri = uri;
					}
				}
			}
		}
		if (fromLockScreen) {
			// FLAG_SHOW_WHEN_LOCKED lets the camera show over the keyguard. The receiver then
			// waits for the user to unlock the device.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			getActivity().registerReceiver(userPresentReceiver, intentFilter);
		}

		return rootView;
	}

	@Override
	public void onStart() {
		// A notification item passed in the intent is applied once and then removed from the
		// intent, so a later onStart does not apply it again. Without one, the default-camera
		// check is deferred to the next resume.
		super.onStart();
		Activity activity = getActivity();
		if (activity != null) {
			Parcelable notification = activity.getIntent().getParcelableExtra("intent_extra_notification_item");
			if (notification != null) {
				applyItem(notification);
				activity.getIntent().removeExtra("intent_extra_notification_item");
			} else {
				checkDefaultCameraPending = true;
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		// The listener is optional. When the host does not implement it, freeze preview changes
		// are simply not reported.
		super.onAttach(context);
		if (context instanceof FaceStateListener) {
			faceStateListener = (FaceStateListener) context;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The listener added here is removed in onDestroyView, so album changes stop reaching the
		// fragment when its view goes away.
		refreshAlbumThumb();
		AlbumManager.getInstance().addListener(this);
		updateTabIndicator();
	}

	private ShapeDrawable dotDrawable;

	/**
	 * A small dot under the selected mode tab, in that tab's text colour; the other tab has none.
	 */
	protected void updateTabIndicator() {
		if (photoTab == null || videoTab == null) {
			return;
		}
		// The dot is built once and shared, and only the tab it is attached to changes. The tint
		// is reapplied on each call.
		if (dotDrawable == null) {
			dotDrawable = new ShapeDrawable(new OvalShape());
			// setCompoundDrawables draws with the drawable's own bounds: a 4 dp square.
			dotDrawable.setBounds(0, 0, ScreenUtils2.dpToPx(4), ScreenUtils2.dpToPx(4));
		}
		TextView selected = captureMode == 0 ? photoTab : videoTab;
		TextView other = captureMode == 0 ? videoTab : photoTab;
		// The tint copies the selected tab's current text colour, so this must run after the tab
		// colours are set, as animateModeSwitch's onAnimationStart does.
		DrawableCompat.setTint(dotDrawable, selected.getCurrentTextColor());
		selected.setCompoundDrawables(null, null, null, dotDrawable);
		other.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * The switch button shows the camera in use; the second icon of each pair is the black one.
	 */
	public void updateSwitchCameraButton() {
		if (cameraModule.isFrontCamera()) {
			switchCameraButton.setImageResources(R.drawable.ic_style_switch_front, R.drawable.ic_style_switch_front_black);
		} else {
			switchCameraButton.setImageResources(R.drawable.ic_style_switch_back, R.drawable.ic_style_switch_back_black);
		}
	}

	private boolean isChallengeTakePic() {
		Activity activity = getActivity();
		return activity != null && activity.getIntent().getBooleanExtra(EXTRA_CHALLENGE_TAKE_PIC, false);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (getActivity() != null) {
			window = getActivity().getWindow();

			// Only intents that carry the challenge extra are touched here. A false value restores
			// the normal controls; a true value hides navigation and both tabs, shows a done
			// button that acts as back, and forces photo mode.
			if (getActivity() != null && getActivity().getIntent().hasExtra(EXTRA_CHALLENGE_TAKE_PIC)) {
				if (!getActivity().getIntent().getBooleanExtra(EXTRA_CHALLENGE_TAKE_PIC, false)) {
					if (homeButton != null) {
						homeButton.setVisibility(View.VISIBLE);
					}
					if (galleryContainer != null) {
						galleryContainer.setVisibility(View.VISIBLE);
					}
					View doneButton = rootView.findViewById(AppResources2.IdRes.back_button);
					if (doneButton != null) {
						doneButton.setVisibility(View.GONE);
					}
					if (videoTab != null) {
						videoTab.setVisibility(View.VISIBLE);
					}
					getActivity().getIntent().putExtra(EXTRA_CHALLENGE_TAKE_PIC, false);
					if (photoTab != null) {
						photoTab.setVisibility(View.VISIBLE);
					}

				} else {
					if (homeButton != null) {
						homeButton.setVisibility(View.GONE);
					}
					if (galleryContainer != null) {
						galleryContainer.setVisibility(View.GONE);
					}
					View doneButton = rootView.findViewById(AppResources2.IdRes.back_button);
					if (doneButton != null) {
						doneButton.setVisibility(View.VISIBLE);
						doneButton.setOnClickListener(v -> onBackPressed());
					}
					if (videoTab != null) {
						videoTab.setVisibility(View.GONE);
					}
					if (photoTab != null) {
						photoTab.setVisibility(View.GONE);
					}
					if (captureMode != 0) {
						// Leaving video for photo goes through the branch of switchCaptureMode
						// that needs no permission prompt, so the switch happens at once.
						switchCaptureMode();
					}
				}
			}

			if (!PermissionHelper.hasPermissions(Manifest.permission.CAMERA)) {
				// If the first-run tip did not show and eventTracker reports enabled, the
				// denied-camera dialog is shown instead. eventTracker is enabled afterwards either
				// way, so a resume on which it was disabled skips the dialog once.
				if (!requestPermissionsIfNeeded() && eventTracker.isEnabled()) {
					showCameraPermissionDialog(getActivity());
					cameraPermissionDenied = false;
				}
				eventTracker.setEnabled(true);
			} else {
				// The daily recommendation runs only when the camera permission is already held.
				// It is posted so it runs after this resume finishes.
				handler.post(() -> startRecommend());
			}
			// Started on every resume and paired with setPreviewActive(false) in onFragmentPause.
			cameraModule.start();
			// Video/Photo change.
			updateModeUi();
			if (faceListening) {
				// Re-adds the face listener that onFragmentPause cleared, but only while a sticker
				// or face beauty level still needs it.
				cameraModule.setFaceListener(this);
			}

			if (checkDefaultCameraPending) {
				// The default-camera prompt is skipped for launches from inside the app and from
				// the locker action. The pending flag is cleared either way.
				if (!getActivity().getIntent().hasExtra("intent_extra_camera_activity_from_internal")
						&& !TextUtils.equals("com.action.keyboard.colorcam.locker", getActivity().getIntent().getAction())) {
					SetDefaultCameraUtils.checkAndPromptDefault();
				}
				checkDefaultCameraPending = false;
			}

			orientationTracker.start();

			resumeTime = System.currentTimeMillis();
		}
	}

	/**
	 * The first ask: a debug build in the same region shows a one-time tip, and the system
	 * requests for camera, storage and location follow when it closes. True when the tip shows.
	 */
	@SuppressLint("CheckResult")
	public boolean requestPermissionsIfNeeded() {
		// The custom tip is shown at most once, only on API 23+ where runtime permissions exist,
		// and only when isSameRegion and isDebug both hold and the fragment is attached.
		if (!HomeBaseActivity.isPermissionEntryShown() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ListUtils.isSameRegion() &&
				DebugHelper.isDebug() && getActivity() != null) {
			View view = View.inflate(getContext(), R.layout.permission_tip_alert, null);
			SimpleAlertDialog dialog = AlertDialogBuilder.with(getActivity())
					.setView(view)
					.create();
			dialog.setCanceledOnTouchOutside(false);
			DialogUtils.show(dialog);
			int screenWidth = DisplayUtils.getScreenWidth();
			try {
				// If setting the size throws, the error is only printed and the dialog keeps its
				// default size.
				if (screenWidth > 1200) {
					dialog.getWindow().setLayout(DisplayUtils.dpToPx(330), ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					dialog.getWindow().setLayout(DisplayUtils.dpToPx(310), ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
			TrackerEventLogger.log("permission_tips_show");

			view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtils.dismiss(dialog);
				}
			});

			// The system requests run only once the tip is dismissed, whether through the confirm
			// button or otherwise, because the dialog cannot be cancelled by touching outside it.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {

					PermissionStats.logShow(1, "first_open");
					PermissionStats.logShow(2, "first_open");
					PermissionStats.logShow(3, "first_open");

					DebugHelper.logDebug("permission_camera_show");
					DebugHelper.logDebug("permission_storage_show");
					DebugHelper.logDebug("permission_location_show");

					// The three permissions are requested together, and each result arrives
					// separately, keyed by res.name.
					new PermissionRequester(CameraFragment.this)
							.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
							.subscribe((PermissionResultCallback<PermissionResult>) res -> {
								{
									if (res.granted) {
										switch (res.name) {
											case Manifest.permission.CAMERA:
												PermissionStats.logAccept(1, "first_open");
												DebugHelper.logDebug("permission_camera_allow");
												break;
											case Manifest.permission.WRITE_EXTERNAL_STORAGE:
												PermissionStats.logAccept(2, "first_open");
												DebugHelper.logDebug("permission_storage_allow");
												// The album list is refreshed once storage access is
												// granted.
												AlbumManager.getInstance().refreshAlbums();
												break;
											case Manifest.permission.ACCESS_FINE_LOCATION:
												PermissionStats.logAccept(3, "first_open");
												DebugHelper.logDebug("permission_location_allow");
												break;
										}

									} else {
										switch (res.name) {
											case Manifest.permission.CAMERA:
												// Only a camera denial is recorded; denying storage
												// or location changes nothing here.
												cameraPermissionDenied = true;
												break;
											case Manifest.permission.WRITE_EXTERNAL_STORAGE:
												break;
											case Manifest.permission.ACCESS_FINE_LOCATION:
												break;
										}
									}

								}
							});
				}
			});
			// The shown flag is set as soon as the dialog is built, before any permission result.
			// The tip therefore shows once even if the user denies everything.
			HomeBaseActivity.setPermissionEntryShown();
			return true;
		}
		return false;
	}

	public void showCameraPermissionDialog(final Activity activity) {
		if (activity != null) {
			// The flag is set by onRequestPermissionsResult when the system asks for a rationale.
			// It turns the dialog into a route to the app's settings page in place of a second
			// in-app request.
			boolean never_ask_selected = PreferenceStore.getInstance().getBoolean("sp_camera_never_ask_selected", false);
			int alter_title = never_ask_selected ? AppResources2.StringRes.permission_camera_neverask_title : AppResources2.StringRes.permission_camera_denied_title;
			int alert_msg = never_ask_selected ? AppResources2.StringRes.permission_camera_neverask_msg : AppResources2.StringRes.permission_camera_denied_msg;
			int ok = never_ask_selected ? AppResources2.StringRes.launcher_widget_settings_title : AppResources2.StringRes.alert_confirm;
			AlertDialogBuilder.with(activity)
					.setTitle(alter_title)
					.setMessage(alert_msg)
					.setPositiveButton(ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (never_ask_selected) {
								//open the setting page
								Intent permission_intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								permission_intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
								startActivityForResult(permission_intent, REQUEST_SHOW_CAMERA_PERMISSION_DENIED_EXPLANATION);
							} else {
								PermissionStats.logDetainEvent(1, false);
								PermissionStats.logShow(1, "paizhao");
								DebugHelper.logDebug("permission_camera_show");
								PermissionRequester.request(CameraFragment.this);
							}
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only logs a back event when the host is a HomeBaseActivity;
							// the dialog closes in any case.
							if (activity instanceof HomeBaseActivity) {
								((HomeBaseActivity) activity).logEvent(0, "camera_back", null);
							}
						}
					})
					.setCancelable(false)
					.show();
			// Logs that the dialog was shown. Choosing retry logs the same event with false.
			PermissionStats.logDetainEvent(1, true);
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		hideMoreMenu();
		cameraModule.setFaceListener(null);
		cancelTimer();
		cameraModule.setPreviewActive(false);
		orientationTracker.stop();
		resetAfterCapture();

		long now = System.currentTimeMillis();
		long length = now - resumeTime;
		// The length is logged in whole seconds, so 95,400 ms logs "95"; the range label comes
		// from the start and end times.
		TrackerEventLogger.log("time_length_camera", "length", String.valueOf(length / 1000), "length_section", DurationLabels.formatDurationRange(resumeTime, now));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// fromLockScreen is still true here only if the user never unlocked while on this screen,
		// because the receiver clears it when it unregisters itself.
		if (fromLockScreen) {
			getActivity().unregisterReceiver(userPresentReceiver);
		}
		// Stores whether the user moved any beauty slider during this session.
		CameraPreferences.setUserAdjustedBeauty(beautyAdjusted);

		if (unlockTimer != null) {
			unlockTimer.cancel();
		}

		EventBus.unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// After the first time the view is destroyed, isFirstEnter returns false.
		if (isFirstEnter()) {
			PreferenceStore.getInstance().putBoolean("enter_camera_first_time", false);
		}
		AlbumManager.getInstance().removeListener(this);
		cameraModule.setSettingsListener(null);
		cameraModule.setFocusListener(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_FREEZE_PREVIEW_EDIT: {
				if (resultCode == Activity.RESULT_OK) {
					showFreezePreview(null);
				}
				break;
			}
			case REQUEST_CODE_QUIZ_EDIT: {
				if (resultCode == Activity.RESULT_OK && freezeView != null) {
					Bundle bundle = new Bundle();
					if (data != null && data.getExtras() != null) {
						bundle = data.getExtras();
					}
					freezeView.setResultData(bundle);
				}
				return;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (captureMode == 0 && !freezePreviewShown && !timerRunning) {
					onShutterClick();
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The challenge launch does not return, so the checks below still run after it.
		if (isChallengeTakePic()) {
			ChallengeActivity.startChallenge(getActivity(), "camera_back");
		}
		// The checks are in priority order and only the first match acts. A result-expecting
		// caller finishes with RESULT_CANCELED; otherwise back cancels a countdown, is ignored
		// while the shutter animates, cancels a freeze edit, closes a panel, hides the more menu,
		// and only then is reported as a camera back event.
		if (imageCaptureIntent || videoCaptureIntent || viewPagerEnabled) {
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		} else if (timerRunning) {
			cancelTimer();
		} else if (isShutterAnimating()) {
			// Ignored while the shutter animation runs.
		} else if (freezePreviewShown && freezeView != null) {
			freezeView.cancelEdit();
		} else if (closePanelIfOpen()) {
			// A panel was closed.
		} else if (hideMoreMenu()) {
			// The more menu was hidden.
		} else if (eventTracker != null) {
			eventTracker.logEvent(0, "camera_back", null);
		}
	}

	@Override
	public void onMediaChanged(List<String> albums) {
		refreshAlbumThumb();
	}

	@Override
	public void onStickerSelected2(LiveSticker item) {
		TrackerEventLogger.log("livesticker_apply", "name", item.getName(), "from", "camera", "livestickerGroup", item.getImagePath());
		cameraModule.setLiveSticker(item);
		showStickerMessage(null);
		cameraModule.setFaceListener(this);
		faceListening = true;
		faceTipSuppressed = false;
		beautyButton.setAlpha(0.5f);
		showRecommendStickers(item);
	}

	@Override
	public void onStickerSelected(LiveSticker item) {
		// Called from the recommendation list. The sticker is applied only when it is still one of
		// the current recommendations, and the list itself is not rebuilt.
		if (recommendStickers != null && recommendStickers.contains(item)) {
			TrackerEventLogger.log("livesticker_similar_apply", "from", "camera");
			TrackerEventLogger.log("livesticker_apply", "name", item.getName(), "from", "camera", "livestickerGroup", item.getImagePath());
			cameraModule.setLiveSticker(item);
			showStickerMessage(null);
			cameraModule.setFaceListener(this);
			faceListening = true;
			faceTipSuppressed = false;
			beautyButton.setAlpha(0.5f);
		}
	}

	@Override
	public void onClick2() {
		// The first tap on a recommendation turns off the guide tip for good.
		if (LiveStickerRecommendUtils.shouldShowRecommendGuide()) {
			LiveStickerRecommendUtils.setShouldShowRecommendGuide(false);
		}
	}

	/**
	 * The list is placed in the space between the top bar and 238 dp above the bottom, centred
	 * vertically. The code is posted so that the top bar and the tip view have been measured
	 * first.
	 */
	protected void showRecommendStickers(LiveSticker item) {
		if (stickerRecycler != null) {
			// An empty result hides the list that the previous sticker may have shown.
			List<LiveSticker> recommend = LiveStickerRecommendUtils.getRecommendStickers(item.getName());
			if (recommend.size() > 0) {
				recommendStickers.clear();
				recommendStickers.addAll(recommend);
				recommendAdapter.reset();
				recommendAdapter.notifyDataSetChanged();
				bottomFragmentContainer.post(() -> {
					RelativeLayout.LayoutParams layoutParams =
							new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					int height = ScreenUtils2.screenHeight;
					int stickerItemHeight = recommendAdapter.itemHeight;
					int stickerItemsTotalHeight = stickerItemHeight * recommendStickers.size();
					int screenMarginAboveBottombarForRecommendItems = ScreenUtils2.dpToPx(238.0f);
					// With a 2000 px screen, a 150 px top bar, 238 dp equal to 714 px and three
					// 180 px items, topMargin is (2000 − 150 − 714 − 540) / 2 = 298.
					int topMargin = (height - topBar.getHeight() - screenMarginAboveBottombarForRecommendItems
							- stickerItemsTotalHeight) / 2;
					layoutParams.topMargin = topMargin;
					layoutParams.rightMargin = ScreenUtils2.dpToPx(7.0f);
					layoutParams.addRule(RelativeLayout.BELOW, AppResources2.IdRes.photo_top_bar);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					stickerRecycler.setLayoutParams(layoutParams);

					RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) recommendTipView.getLayoutParams();
					// The tip centres on the second item. Continuing that example with a 60 px
					// tip, topForTip is 298 + 270 − 30 = 538.
					int topForTip = (int) (topMargin + stickerItemHeight * 1.5 - recommendTipView.getHeight() / 2);
					tipParams.topMargin = topForTip;
					tipParams.rightMargin = ScreenUtils2.dpToPx(76.0f);
					tipParams.addRule(RelativeLayout.BELOW, AppResources2.IdRes.photo_top_bar);
					tipParams.addRule(RelativeLayout.ALIGN_PARENT_END);
					recommendTipView.setLayoutParams(tipParams);
					// The slide-in runs only when the list is hidden, so changing stickers while
					// it is visible just updates its contents.
					if (stickerRecycler.getVisibility() == View.INVISIBLE) {
						stickerRecycler.post(() -> stickerRecycler.startAnimation(stickerShowAnim));
					}
				});
			} else {
				stickerRecycler.startAnimation(stickerHideAnim);
				hideRecommendList();
			}
		}
	}

	@Override
	public void onCancel() {
		cameraModule.setLiveSticker(null);
		refreshStickerState();
		faceTipSuppressed = true;
		beautyButton.setAlpha(1.0f);
		hideRecommendList();
	}

	private void hideRecommendList() {
		if (stickerRecycler != null) {
			stickerRecycler.startAnimation(stickerHideAnim);
			if (recommendHideRunnable != null) {
				handler.removeCallbacks(recommendHideRunnable);
				recommendHideRunnable = null;
			}
			// The list is cleared 200 ms later, matching the slide-out duration, so the items stay
			// visible while they slide away.
			handler.postDelayed(() -> {
				recommendStickers.clear();
				recommendAdapter.reset();
				recommendAdapter.notifyDataSetChanged();
			}, 200);
		}
	}

	@Override
	public void setEyeEnlargeLevel(int level) {
		if (cameraModule.getCurrentSticker() != null) {
			Toast.makeText(getContext(), AppResources2.StringRes.beauty_not_apply_alert, Toast.LENGTH_SHORT).show();
		}
		cameraModule.setEyeEnlargeLevel(level);
		beautyAdjusted = true;
	}

	/**
	 * Face callbacks are needed while any of face lift, eye enlarge or a sticker is active. When
	 * none is, the listener is dropped and the face message is hidden.
	 */
	private void refreshStickerState() {
		int faceLiftLevel = cameraModule.getFaceLiftLevel();
		int eyeEnlargeLevel = cameraModule.getEyeEnlargeLevel();
		LiveSticker currentSticker = cameraModule.getCurrentSticker();
		if (faceLiftLevel != 0 || eyeEnlargeLevel != 0 || currentSticker != null) {
			cameraModule.setFaceListener(this);
			faceListening = true;
		} else {
			cameraModule.setFaceListener(null);
			faceListening = false;
			showStickerMessage(null);
		}
	}

	@Override
	public void setFaceLiftLevel(int level) {
		if (cameraModule.getCurrentSticker() != null) {
			Toast.makeText(getContext(), AppResources2.StringRes.beauty_not_apply_alert, Toast.LENGTH_SHORT).show();
		}
		cameraModule.setFaceLiftLevel(level);
		beautyAdjusted = true;
	}

	@Override
	public void setSkinWhitenLevel(int level) {
		cameraModule.setSkinWhitenLevel(level);
		beautyAdjusted = true;
	}

	@Override
	public void onBeautyLevelChanged(int level) {
		cameraModule.setSkinSmoothLevel(level);
	}

	@Override
	public void onFilterSelected(FilterInfo filterInfo, boolean fromStore) {
		filterApplied = true;
		if (fromStore) {
			openStore();
		} else {
			cameraModule.setFilter(filterInfo);
		}
	}

	@Override
	public void onFaceDetected(boolean detected) {
		if (!detected) {
			if (!faceTipShowing && faceListening) {
				if (isVisible() && cameraModule.isFrontCamera()) {
					showStickerMessage(getString(AppResources2.StringRes.unable_detect_face));
				} else {
					showStickerMessage(null);
				}
			}
		} else if ((cameraModule.isBlinkEnabled() || cameraModule.isMouthOpenEnabled() || cameraModule.isEyebrowEnabled()) &&
				!faceTipSuppressed && !faceTipShowing) {
			// Both flags are set before the tip is posted. Further face events during the 3 s, or
			// after it until a new sticker is picked, do not show the tip again.
			faceTipShowing = true;
			faceTipSuppressed = true;
			if (isVisible()) {
				String tip;
				if (cameraModule.isMouthOpenEnabled()) {
					tip = getString(AppResources2.StringRes.live_sticker_open_mouth);
				} else if (cameraModule.isEyebrowEnabled()) {
					tip = getString(AppResources2.StringRes.live_sticker_raise_eyebrow);
				} else if (cameraModule.isBlinkEnabled()) {
					tip = getString(AppResources2.StringRes.live_sticker_blink_eye);
				} else {
					tip = getString(AppResources2.StringRes.live_sticker_enjoy);
				}
				showStickerMessage(tip);
			}
			handler.postDelayed(() -> {
				showStickerMessage(null);
				faceTipShowing = false;
			}, 3000);
		} else if (!faceTipShowing) {
			showStickerMessage(null);
		}
	}

	@Override
	public void onSettingsApplied() {
		cameraPreview.setCameraModule(cameraModule);
		// Update flash icon.
		updateFlashIcon();
		updateSwitchCameraButton();

		switchCameraButton.setEnabled(true);

		if (ratioButton != null) {
			ratioButton.setEnabled(true);
		}
		if (ratioMenuItem != null) {
			ratioMenuItem.setEnabled(true);
		}
		// The preview's size, overlays and control colours are recomputed from the ratio the
		// module actually applied.
		applyRatio(cameraModule.getRatio());
	}

	@Override
	public void onFocusStart(float x, float y) {
		int previewWidth = cameraPreview.getWidth();
		int previewHeight = cameraPreview.getHeight();
		int cx = (int) (previewWidth * x);
		int cy = (int) (previewHeight * y + cameraPreview.getY());

		if (focusLayout == null) {
			focusLayout = new FocusLayout(getContext());
			// The ring and its listener are created once. Dragging the exposure bar applies the
			// value and keeps the ring up for 2 s after the last change.
			focusLayout.setProgressListener(progress -> {
				cameraModule.setExposure(progress, true);

				focusLayout.clearSeekBarTint();
				handler.removeCallbacks(hideFocusRunnable);
				handler.postDelayed(hideFocusRunnable, 2000);
			});
			rootView.addView(focusLayout);
		}

		focusLayout.removeSeekBar();
		// The exposure bar goes on one side or the other depending on which half of the preview
		// was tapped.
		focusLayout.setBarPos(x > 0.5);
		handler.removeCallbacks(hideFocusRunnable);
		// The square is the focus ring plus one exposure bar width on each side, so the bar fits
		// on either side of the ring.
		int size = getResources().getDimensionPixelSize(AppResources2.DimenRes.camera_focus_size)
				+ getResources().getDimensionPixelSize(AppResources2.DimenRes.camera_expos_bar_width) * 2;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
		// The margins centre the square on (cx, cy). The negative right and bottom margins let it
		// extend past the parent's edge near the borders.
		layoutParams.setMargins(cx - size / 2, cy - size / 2, -size / 2, -size / 2);
		focusLayout.setLayoutParams(layoutParams);
		focusLayout.setVisibility(View.VISIBLE);

		// The ring shrinks from 1.5x and fades in over 200 ms, then blinks between 0.8 and 0.2
		// every 50 ms until onFocusEnd cancels it.
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(200);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		animationSet.addAnimation(scaleAnimation);

		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation1.setDuration(200);
		animationSet.addAnimation(alphaAnimation1);

		AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.8f, 0.2f);
		alphaAnimation2.setDuration(50);
		alphaAnimation2.setRepeatCount(Animation.INFINITE);
		alphaAnimation2.setRepeatMode(Animation.REVERSE);
		alphaAnimation2.setStartOffset(200);
		animationSet.addAnimation(alphaAnimation2);

		focusLayout.startAnimation(animationSet);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onFocusEnd(boolean success) {
		if (focusLayout != null) {
			if (focusLayout.getAnimation() != null) {
				focusLayout.getAnimation().cancel();
			}
			focusLayout.clearAnimation();
			handler.removeCallbacks(hideFocusRunnable);
			if (!success) {
				handler.postDelayed(hideFocusRunnable, 2000);
			} else {
				focusLayout.setVisibility(View.INVISIBLE);
			}

			focusLayout.showSeekBar();
			cameraModule.setExposure(focusLayout.getProgress(), false);
		}
	}

	@SuppressLint("DefaultLocale")
	protected void bindViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.style_camera_fragment, container, false);
		homeButton = (CameraImageButton) rootView.findViewById(R.id.home_button);
		cameraPreview = (CameraPreview) rootView.findViewById(AppResources2.IdRes.camera_preview);
		previewHolder = (CameraPreviewHolder) rootView.findViewById(AppResources2.IdRes.camera_preview_holder);

		beautyButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.beauty_button);
		stickerButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.sticker_button);
		filterButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.filter_button);
		videoTimer = (TextView) rootView.findViewById(AppResources2.IdRes.video_timer);
		shutterButton = (ShutterButton) rootView.findViewById(AppResources2.IdRes.shutter_button);
		flashButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.flash_button);
		ratioButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.preview_ratio_button);
		switchCameraButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.switch_camera_button);
		moreButton = (CameraImageButton) rootView.findViewById(AppResources2.IdRes.more_button);
		galleryButton = (ImageView) rootView.findViewById(AppResources2.IdRes.gallery_button);
		galleryContainer = (ViewGroup) rootView.findViewById(AppResources2.IdRes.gallery_button_container);
		photoTab = (TextView) rootView.findViewById(AppResources2.IdRes.tv_photo);
		videoTab = (TextView) rootView.findViewById(AppResources2.IdRes.tv_video);
		modeSwitchLayout = (RelativeLayout) rootView.findViewById(AppResources2.IdRes.rl_video_and_photo_switch);
		bottomFragmentContainer = (FrameLayout) rootView.findViewById(AppResources2.IdRes.bottom_fragment_container);
		topBar = (LinearLayout) rootView.findViewById(AppResources2.IdRes.photo_top_bar);
		initRecommendViews();
	}

	/**
	 * The recommendation list and its tip, made as the editor's LiveStickerMenu makes them. Both
	 * start invisible at the end edge; showRecommendStickers places them. The tip shows after the
	 * list has slid in, while the recommend guide flag is set, and hides 2 s later or with the list.
	 */
	private void initRecommendViews() {
		// The list is added to rootView without a BELOW rule; showRecommendStickers replaces its
		// layout params before showing it.
		stickerRecycler = new RecyclerView(getContext());
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		stickerRecycler.setVisibility(View.INVISIBLE);
		rootView.addView(stickerRecycler, listParams);

		recommendTipView = new TextView(getContext());
		recommendTipView.setGravity(Gravity.CENTER);
		recommendTipView.setBackgroundResource(AppResources2.DrawableRes.live_sticker_recommend_guide_bg);
		recommendTipView.setText(AppResources2.StringRes.live_sticker_recommend_guide_text);
		recommendTipView.setTextColor(Color.WHITE);
		recommendTipView.setTextSize(15);
		recommendTipView.setVisibility(View.INVISIBLE);
		recommendTipView.setCompoundDrawablesRelativeWithIntrinsicBounds(AppResources2.DrawableRes.ic_star, 0, 0, 0);
		recommendTipView.setCompoundDrawablePadding(ScreenUtils2.dpToPx(4));
		rootView.addView(recommendTipView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		stickerRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
		recommendAdapter = new LiveStickerRecommendAdapter(recommendStickers, this, getActivity(), "camera");
		stickerRecycler.setAdapter(recommendAdapter);

		// The list slides in from one full width to the right of its place, over 200 ms.
		stickerShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		stickerShowAnim.setDuration(200);
		stickerShowAnim.setInterpolator(new LinearInterpolator());
		stickerShowAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				stickerRecycler.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The tip appears only while the guide flag is set, and it hides itself 2 s after
				// the slide ends.
				if (LiveStickerRecommendUtils.shouldShowRecommendGuide()) {
					recommendTipView.setVisibility(View.VISIBLE);
					recommendHideRunnable = () -> recommendTipView.setVisibility(View.INVISIBLE);
					handler.postDelayed(recommendHideRunnable, 2000);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// 200 ms, as hideRecommendList clears the list 200 ms after starting it.
		stickerHideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		stickerHideAnim.setDuration(200);
		stickerHideAnim.setInterpolator(new LinearInterpolator());
		stickerHideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				recommendTipView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				stickerRecycler.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void setupClickListeners() {
		// The switch and ratio buttons start disabled and are enabled by onSettingsApplied once
		// the camera is configured.
		switchCameraButton.setEnabled(false);
		previewHolder.setEventListener(this);
		if (homeButton != null) {
			homeButton.setOnClickListener(v -> {
				if (eventTracker != null) {
					eventTracker.logEvent(0, "camera_home_icon_clicked", null);
					// Home only closes an open panel after logging; the logging itself is left to
					// eventTracker.
					closePanelIfOpen();
				}
			});
			homeButton.setShowNewMark(false);

		}
		if (dismissButton != null) {
			dismissButton.setOnClickListener(v -> {
				if (eventTracker != null) {
					eventTracker.logEvent(0, "camera_dismiss_icon_clicked", null);
				}
			});
		}
		if (flashButton != null) {
			flashButton.setOnClickListener(v -> toggleFlash());
		}

		if (ratioButton != null) {
			ratioButton.setEnabled(false);
			// A ratio change cancels any countdown and disables the button until the next
			// onSettingsApplied. The icon is then updated from the ratio the module moved to.
			ratioButton.setOnClickListener(v -> {
				cancelTimer();
				ratioButton.setEnabled(false);
				cameraModule.nextRatio();
				updateRatioIcon();
				TrackerEventLogger.log("camera_ratio_clicked");
			});
		}

		if (beautyButton != null) {
			beautyButton.setOnClickListener(v -> openBeautyPanel(false));
		}

		if (stickerButton != null) {
			// The new-mark badges come from AdConfig and are cleared once the matching panel is
			// opened.
			updateStickerNewMark(AdConfig.getInstance().isNewMark(AdConfig.TYPE_STICKER));
			stickerButton.setOnClickListener(v -> openLiveStickerPanel(cameraModule.getCurrentSticker()));
		}
		if (filterButton != null) {
			updateFilterNewMark(AdConfig.getInstance().isNewMark(AdConfig.TYPE_FILTER));
			filterButton.setOnClickListener(v -> openFilterPanel());
		}
		if (switchCameraButton != null) {
			switchCameraButton.setOnClickListener(v -> {
				// The button stays disabled until onSettingsApplied, which stops double switches.
				switchCameraButton.setEnabled(false);
				cancelTimer();
				cameraModule.switchCamera();
				TrackerEventLogger.log("camera_front_switch", "camera_facing", cameraModule.isFrontCamera() ? "front" : "back");
			});
		}

		videoTimer = (TextView) rootView.findViewById(AppResources2.IdRes.video_timer);
		shutterButton.setOnClickListener(v -> onShutterClick());
		galleryContainer.setOnClickListener(v -> {
			// A locked gallery asks for confirmation before opening, because the user is still on
			// the lock screen.
			if (galleryLocked) {
				AlertDialogBuilder.with(getActivity(), AppResources2.Styles.Theme_AppCompat_Light_Dialog_Alert_Self)
						.setMessage(getString(AppResources2.StringRes.alert_enter_gallery_in_secure_camera_mode))
						.setNegativeButton(getString(AppResources2.StringRes.alert_cancel), (dialog, which) -> dialog.dismiss())
						.setPositiveButton(getString(AppResources2.StringRes.ok), (dialog, which) -> openGallery())
						.create().show();
			} else {
				openGallery();
			}
			TrackerEventLogger.log("camera_photo_clicked");
		});

		moreButton.setOnClickListener(v -> toggleMoreMenu());

		// Tapping the tab that is already selected does nothing.
		photoTab.setOnClickListener(v -> {
			if (captureMode != 0) {
				switchCaptureMode();
			}
		});

		videoTab.setOnClickListener(v -> {
			if (captureMode != 1) {
				switchCaptureMode();
			}
		});
	}

	/**
	 * ============================ Flash Begin =================================
	 */

	private void toggleFlash() {
		// The toast and the icon both read the module's flash state after the toggle, so they show
		// the new state.
		cameraModule.toggleFlash();
		showMessage(cameraModule.isFlashOn() ? AppResources2.StringRes.flash_on_message : AppResources2.StringRes.flash_off_message);
		String isFlashOn = cameraModule.isFlashOn() ? "on" : "off";
		updateFlashIcon();
		TrackerEventLogger.log("camera_flash_switch", "logLabel", isFlashOn);
	}

	private void toggleMoreMenu() {
		// The menu is inflated on the first open. It fades in and is brought above the preview
		// overlays.
		if (moreMenu == null) {
			createMoreMenu();
		}
		if (moreMenuShown) {
			hideMoreMenu();
		} else {
			moreMenu.setVisibility(View.VISIBLE);
			moreMenu.setAlpha(0.0f);
			moreMenu.animate().alpha(1.0f).setListener(null);
			moreMenuShown = true;
			moreMenu.bringToFront();
		}
		TrackerEventLogger.log("camera_more_button_clicked");
	}

	private void createMoreMenu() {
		// A ViewStub can be inflated once only. toggleMoreMenu calls this only while moreMenu is
		// null.
		moreMenu = (LinearLayout) ((ViewStub) rootView.findViewById(AppResources2.IdRes.more_menu_view_stub)).inflate();

		final int[] moreButtonPosition = new int[2];
		moreButton.getLocationInWindow(moreButtonPosition);
		final int moreButtonWidth = moreButton.getWidth();

		// Center the arrow under the more button once it has been laid out.
		final ImageView arrow = (ImageView) moreMenu.findViewById(AppResources2.IdRes.camera_more_menu_arrow);
		arrow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (arrow.getWidth() > 0 && arrow.getHeight() > 0) {
					arrow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int[] arrowPosition = new int[2];
					arrow.getLocationInWindow(arrowPosition);
					// The arrow is shifted to sit under the button's centre. With the button at
					// x=900 and 120 px wide and a 40 px arrow at x=500, the shift is 900 + 60 − 20
					// − 500 = 440.
					int translationX = moreButtonPosition[0] + moreButtonWidth / 2 - arrow.getWidth() / 2 - arrowPosition[0];
					arrow.setTranslationX(translationX);
				}
			}
		});

		// A layout that puts an InoperableView in this slot has no ratio item. The field stays
		// null, and every later use checks for that.
		if (moreMenu.findViewById(AppResources2.IdRes.more_menu_ratio) instanceof InoperableView) {
			ratioMenuItem = null;
		} else {
			ratioMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_ratio);
			ratioMenuItem.setEnabled(false);
			ratioMenuItem.setOnClickListener(v -> {
				cancelTimer();
				ratioMenuItem.setEnabled(false);
				cameraModule.nextRatio();
				int currentOnResId = 0;
				// The menu item shows the icon of the ratio just selected, stored as its off
				// image.
				switch (cameraModule.getRatio()) {
					case Fullscreen: {
						currentOnResId = AppResources2.DrawableRes.ic_ratio_full;
						break;
					}
					case Ratio4_3: {
						currentOnResId = AppResources2.DrawableRes.ic_ratio_4_3;
						break;
					}
					case Ratio1_1: {
						currentOnResId = AppResources2.DrawableRes.ic_ratio_1_1;
						break;
					}
				}
				ratioMenuItem.setOffImageId(currentOnResId);
				TrackerEventLogger.log("camera_ratio_clicked");
			});
		}
		if (moreMenu.findViewById(AppResources2.IdRes.more_menu_flash) instanceof InoperableView) {
			flashMenuItem = null;
		} else {
			flashMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_flash);
			updateFlashIcon();
			flashMenuItem.setOnClickListener(v -> {
				if (cameraModule.isFlashAvailable()) {
					toggleFlash();
				}
			});

		}

		timerMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_timer);
		timerMenuItem.setOnClickListener(v -> {
			if (timerRunning) {
				cancelTimer();
			}

			TimerMode[] modes = TimerMode.values();
			// Each tap moves to the next mode and wraps around: OFF, then 3 s, then 10 s, then
			// OFF.
			timerMode = modes[(timerMode.ordinal() + 1) % modes.length];

			showMessage(timerMode.messageRes);
			timerMenuItem.setOnImageResId(timerMode.iconRes);
			timerMenuItem.setTurnedOn(timerMode.isTimed());
			TrackerEventLogger.log("camera_more_button_clicked", "type", "timer");
		});

		vignetteMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_vigenette);
		vignetteMenuItem.setOnClickListener(v -> {
			vignetteMenuItem.toggle();
			cameraModule.setVignetteEnabled(vignetteMenuItem.isTurnedOn());
			TrackerEventLogger.log("camera_more_button_clicked", "type", "vignette");
		});

		touchMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_touch);
		touchMenuItem.setOnClickListener(v -> {
			touchMenuItem.toggle();
			// Touch-to-shoot and blur exclude each other. Turning touch on resets blur to mode 0
			// and updates the blur item.
			if (touchMenuItem.isTurnedOn()) {
				if (blurCoverView != null) {
					blurCoverView.setCurrentMode(0);
					updateBlurMenu();
				}
			}

			if (touchMenuItem.isTurnedOn()) {
				showMessage(AppResources2.StringRes.touch_on_message);
			} else {
				showMessage(AppResources2.StringRes.touch_off_message);
			}
			TrackerEventLogger.log("camera_more_button_clicked", "type", "touch");
		});

		gridMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_grid);
		gridMenuItem.setOnClickListener(v -> {
			// The grid view is looked up the first time it is toggled.
			if (gridPreview == null) {
				gridPreview = (GridPreview) rootView.findViewById(AppResources2.IdRes.camera_preview_gridview);
			}
			gridMenuItem.toggle();
			if (gridMenuItem.isTurnedOn()) {
				gridPreview.setVisibility(View.VISIBLE);
				gridPreview.setGridOn(true);
			} else {
				gridPreview.setVisibility(View.GONE);
				gridPreview.setGridOn(false);
			}
			TrackerEventLogger.log("camera_more_button_clicked", "type", "grid");
		});

		blurMenuItem = (CameraMenuBtnBaseView) moreMenu.findViewById(AppResources2.IdRes.more_menu_blur);
		if (blurMenuItem != null) {
			blurMenuItem.setOnClickListener(v -> {
				if (blurCoverView == null) {
					blurCoverView = (BlurCoverView) rootView.findViewById(AppResources2.IdRes.camera_blur_coverview);
					blurCoverView.setApplyBlurEffectListener(this);
				}

				// switch to next mode.
				blurCoverView.nextMode();
				updateBlurMenu();
				if (blurCoverView.getCurrentMode() != 0 && touchMenuItem != null
						&& touchMenuItem.isTurnedOn()) {
					showMessage(AppResources2.StringRes.touch_off_message);
					touchMenuItem.setTurnedOn(false);
				}
				TrackerEventLogger.log("camera_more_button_clicked", "type", "blur");
			});
		}

		// Subclasses can add or adjust menu items after the standard ones are wired.
		onMoreMenuCreated(moreMenu);
	}

	protected void onMoreMenuCreated(ViewGroup menu) {

	}

	/**
	 * Each ratio has a pair of icons; the second is the black variant.
	 */
	protected void updateRatioIcon() {
		int offResId = 0;
		int onResId = 0;
		switch (cameraModule.getRatio()) {
			case Fullscreen: {
				offResId = AppResources2.DrawableRes.ic_ratio_full;
				onResId = AppResources2.DrawableRes.ic_ratio_full_black;
				break;
			}
			case Ratio4_3: {
				offResId = AppResources2.DrawableRes.ic_ratio_4_3;
				onResId = AppResources2.DrawableRes.ic_ratio_4_3_black;
				break;
			}
			case Ratio1_1: {
				offResId = AppResources2.DrawableRes.ic_ratio_1_1;
				onResId = AppResources2.DrawableRes.ic_ratio_1_1_black;
				break;
			}
		}
		ratioButton.setImageResources(offResId, onResId);
	}

	/**
	 * Mode 0 is off and hides the blur cover. Mode 1 shows the circle icon and mode 2 the line
	 * icon; both show the cover and turn touch-to-shoot off.
	 */
	private void updateBlurMenu() {
		if (blurMenuItem == null || blurCoverView == null) {
			return;
		}

		int mode = blurCoverView.getCurrentMode();
		if (mode == 0) {
			blurMenuItem.setTurnedOn(false);
			blurMenuItem.setOnImageResId(AppResources2.DrawableRes.ic_blur_off_img);
		} else if (mode == 1) {
			blurMenuItem.setTurnedOn(true);
			blurMenuItem.setOnImageResId(AppResources2.DrawableRes.ic_blur_circle);

		} else if (mode == 2) {
			blurMenuItem.setTurnedOn(true);
			blurMenuItem.setOnImageResId(AppResources2.DrawableRes.ic_blur_line);
		}

		if (mode != 0) {
			if (touchMenuItem != null) {
				touchMenuItem.setTurnedOn(false);

			}
			blurCoverView.setVisibility(View.VISIBLE);
		} else {
			blurCoverView.setVisibility(View.INVISIBLE);
		}
	}

	private void refreshAlbumThumb() {
		// A locked gallery shows a lock icon. Otherwise the thumbnail comes from the selfie album
		// when AlbumShortcutHelper is supported and from the current album when it is not, with a
		// placeholder when that album has no media path.
		if (galleryLocked) {
			Glide.with(this)
					.load(VectorDrawableUtils.createVectorDrawable(getContext(), AppResources2.DrawableRes.ic_gallery_lock))
					.apply(thumbnailOptions())
					.into(galleryButton);
		} else {
			String albumId = AlbumShortcutHelper.isSupported()
					? "com.lantavel.colorcam.selfie.album"
					: AlbumManager.getInstance().getCurrentAlbumId();
			AlbumManager.MediaInfo item = AlbumManager.getInstance().getMediaInfo(albumId);
			if (item == null || TextUtils.isEmpty(item.getPath())) {
				Glide.with(this)
						.load(Integer.valueOf(AppResources2.DrawableRes.photo_placeholder))
						.apply(thumbnailOptions())
						.into(galleryButton);
			} else {
				Glide.with(this)
						.load(item.getPath())
						.apply(thumbnailOptions())
						.into(galleryButton);
			}
		}
	}

	/**
	 * Subclasses may override this to change the thumbnail shape; by default it is a circle crop.
	 */
	protected RequestOptions thumbnailOptions() {
		return RequestOptions.circleCropTransform();
	}

	private void openGallery() {
		// The gallery opens only after storage permission is granted; cancelling the request does
		// nothing.
		PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
			@Override
			public void onGranted() {
				Intent intent;
				String selfie_key = "intent_extra_edit_photo_from_key";
				String selfie_album = "intent_extra_edit_photo_from_camera";

				if (AlbumShortcutHelper.isSupported()) {
					intent = new Intent(getActivity(), ActivityClasses.getSelfieAlbumClass());
					startActivity(intent);
					if (AlbumShortcutHelper.isSupported()) {
						TrackerEventLogger.log("album_tab_selfies_viewed", "from", "camera_beauty_album");
						TrackerEventLogger.log("camera_beauty_album_clicked");
					}
				} else {
					intent = new Intent(getActivity(), ActivityClasses.getPhotoPreviewClass());
					intent.putExtra(selfie_key, selfie_album);
					intent.putExtra("intent_extra_show_interstitial_ad", true);
					startActivity(intent);
					TrackerEventLogger.log("photo_preview_click", "photo_preview_click_entry", "camera");
				}
			}

			@Override
			public void onCanceled() {

			}

			@Override
			public void onFinished() {

			}
		}, "photoAlbum");

	}

	/**
	 *=============================Video Timer Begin===============================
	 */

	private void updateTimerText(long millis) {
		// The time is shown as hours, minutes and seconds. For example, 3,725,000 ms is 3725 s,
		// shown as "01:02:05". Locale.US keeps the digits ASCII.
		long totalSeconds = millis / 1000;
		long hours = totalSeconds / 3600;
		long minutes = totalSeconds % 3600 / 60;
		long seconds = totalSeconds % 60;
		String text = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		videoTimer.setText(text);
	}

	private long recordStartMillis;

	private void startVideoTimer() {
		// The start time is taken here. Each tick shows the wall-clock time since then, so late
		// ticks never slow the displayed clock.
		recordStartMillis = System.currentTimeMillis();
		tickVideoTimer();
	}

	private void tickVideoTimer() {
		// The tick reposts itself every second until stopVideoTimer removes it.
		updateTimerText(System.currentTimeMillis() - recordStartMillis);
		handler.postDelayed(updateTimerRunnable, 1000);
	}

	private void stopVideoTimer() {
		// The clock resets to 00:00:00 so the next recording starts from zero.
		recordStartMillis = System.currentTimeMillis();
		updateTimerText(0);
		handler.removeCallbacks(updateTimerRunnable);
	}

	protected void updateFlashIcon() {
		// The null case is reported instead of thrown, and the icons are left unchanged.
		if (cameraModule == null) {
			ExceptionUtil.logException(new NullPointerException());
			return;
		}
		boolean on = cameraModule.isFlashOn();
		if (flashButton != null) {
			flashButton.setImageResources(on ? AppResources2.DrawableRes.ic_flash_on : AppResources2.DrawableRes.ic_flash_off,
					on ? AppResources2.DrawableRes.ic_flash_on_black : AppResources2.DrawableRes.ic_flash_off_black);
			updateFlashTint();
		}
		if (flashMenuItem != null) {
			flashMenuItem.setTurnedOn(on);
		}

		// When flash is unavailable the button is disabled and its image is dimmed to alpha 0x64
		// (100 of 255).
		if (cameraModule.isFlashAvailable()) {
			if (flashButton != null) {
				flashButton.setEnabled(true);
				flashButton.setImageAlpha(0xFF);
			}
			if (flashMenuItem != null) {
				flashMenuItem.setEnabled(true);
			}
		} else {
			if (flashButton != null) {
				flashButton.setEnabled(false);
				flashButton.setImageAlpha(0x64);
			}
			if (flashMenuItem != null) {
				flashMenuItem.setEnabled(false);
			}
		}
	}

	protected void updateFlashTint() {
		// Only the 1:1 ratio uses the white-background variant for the flash icon.
		if (CameraModule.PreviewRatio.Ratio1_1 == cameraModule.getRatio()) {
			flashButton.showWhiteBgImage();
		} else {
			flashButton.showNormalImage();
		}
	}

	/**
	 * The button rotation is the device angle minus the display angle. With the device at 0 and
	 * the display at 90, the buttons turn by −90 and the module gets (−90 + 360) % 360 = 270.
	 */
	private void onDeviceOrientation(OrientationTracker.DeviceOrientation orientation) {
		int newCameraRotation = OrientationTracker.toDegrees(orientation);
		int screenRotation = ScreenUtils2.getDisplayRotationDegrees();
		rotateButtons(newCameraRotation - screenRotation);
		cameraModule.setDisplayRotation((newCameraRotation - screenRotation + 360) % 360);
	}

	/**
	 * Every button follows one animator, which starts from switchCameraButton's current rotation.
	 */
	private void rotateButtons(int rotation) {
		if (rotationAnimator != null && rotationAnimator.isRunning()) {
			rotationAnimator.cancel();
			rotationAnimator = null;
		}
		float current = switchCameraButton.getRotation();
		float next = rotation;
		// Move to closer side.
		if (next - current > 180) {
			next -= 360;
		} else if (next - current < -180) {
			next += 360;
		}

		rotationAnimator = ValueAnimator.ofFloat(current, next);
		rotationAnimator.addUpdateListener(
			new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (float) animation.getAnimatedValue();
					if (flashButton != null) {
						flashButton.setRotation(value);
					}
					if (homeButton != null) {
						homeButton.setRotation(value);
					}
					if (dismissButton != null) {
						dismissButton.setRotation(value);
					}
					moreButton.setRotation(value);
					if (ratioButton != null) {
						ratioButton.setRotation(value);
					}
					switchCameraButton.setRotation(value);
					galleryContainer.setRotation(value);
					beautyButton.setRotation(value);
					if (stickerButton != null) {
						stickerButton.setRotation(value);
					}
					filterButton.setRotation(value);
					if (timerMenuItem != null) {
						timerMenuItem.setRotation(value);
					}
					if (vignetteMenuItem != null) {
						vignetteMenuItem.setRotation(value);
					}
					if (touchMenuItem != null) {
						touchMenuItem.setRotation(value);
					}
					if (gridMenuItem != null) {
						gridMenuItem.setRotation(value);
					}
					if (blurMenuItem != null) {
						blurMenuItem.setRotation(value);
					}
					if (ratioMenuItem != null) {
						ratioMenuItem.setRotation(value);
					}
					if (flashMenuItem != null) {
						flashMenuItem.setRotation(value);
					}
					onRotationUpdate(value);
				}
			}
		);
		rotationAnimator.start();
	}

	protected void onRotationUpdate(float rotation) {

	}

	/**
	 * Nothing happens if the selected tab is already centred. Otherwise the whole tab strip slides
	 * by the distance between the tabs; at the end it is re-laid out with the selected tab
	 * centred, and the slide's leftover offset is cleared.
	 */
	private void animateModeSwitch() {
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoTab.getLayoutParams();
		int[] videoRules = layoutParams1.getRules();
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) photoTab.getLayoutParams();
		int[] photoRules = layoutParams2.getRules();
		if (captureMode == 1 && videoRules[RelativeLayout.CENTER_IN_PARENT] != 0
				|| captureMode == 0 && photoRules[RelativeLayout.CENTER_IN_PARENT] != 0) {
			return;
		}

		float distance;
		if (captureMode == 1) {
			distance = photoTab.getX() - videoTab.getX();
		} else {
			distance = videoTab.getX() - photoTab.getX();
		}

		TranslateAnimation translate = new TranslateAnimation(0, distance, 0, 0);
		translate.setDuration(200);
		translate.setInterpolator(new LinearInterpolator());
		translate.setFillAfter(true);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (!isAdded()) {
					return;
				}
				int lightColor;
				if (cameraModule.getRatio() == CameraModule.PreviewRatio.Fullscreen) {
					lightColor = getResources().getColor(AppResources2.ColorRes.camera_mode_button_unselected_color_normal);
				} else {
					lightColor = getResources().getColor(AppResources2.ColorRes.camera_mode_button_unselected_color_white_bg);
				}
				// The selected tab is white over a fullscreen preview and black otherwise; the
				// other tab uses the matching unselected colour.
				int dartColor = cameraModule.getRatio() == CameraModule.PreviewRatio.Fullscreen ? 0xFFFFFFFF : 0xFF000000;
				if (captureMode == 1) {
					videoTab.setTextColor(dartColor);
					photoTab.setTextColor(lightColor);
				} else if (captureMode == 0) {
					photoTab.setTextColor(dartColor);
					videoTab.setTextColor(lightColor);
				}
				updateTabIndicator();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isAdded()) {
					return;
				}
				// The strip's slide is cleared before new layout rules are set, so the final
				// position comes only from the rules.
				modeSwitchLayout.clearAnimation();
				if (captureMode == 1) {
					RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(videoTab.getLayoutParams().width, videoTab.getLayoutParams().height);
					videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					videoTab.setLayoutParams(videoParams);
					RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(photoTab.getLayoutParams().width, photoTab.getLayoutParams().height);
					photoParams.addRule(RelativeLayout.LEFT_OF, AppResources2.IdRes.tv_video);
					photoParams.rightMargin = getResources().getDimensionPixelOffset(AppResources2.DimenRes.camera_mode_button_margin);
					photoTab.setLayoutParams(photoParams);
				} else if (captureMode == 0) {
					RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(photoTab.getLayoutParams().width, photoTab.getLayoutParams().height);
					photoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					photoTab.setLayoutParams(photoParams);
					RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(videoTab.getLayoutParams().width, videoTab.getLayoutParams().height);
					videoParams.addRule(RelativeLayout.RIGHT_OF, AppResources2.IdRes.tv_photo);
					videoParams.leftMargin = getResources().getDimensionPixelOffset(AppResources2.DimenRes.camera_mode_button_margin);
					videoTab.setLayoutParams(videoParams);
				}
				onModeSwitched();
			}
		});
		modeSwitchLayout.startAnimation(translate);
	}

	protected void onModeSwitched() {

	}

	private void switchCaptureMode() {
		// Switching to video waits for the record-permission dialog to confirm. Switching to photo
		// happens immediately. Both cancel a pending countdown first.
		if (captureMode == 0) {
			PermissionHelper.requestRecordVideoPermissions(
					CameraFragment.this, new PermissionHelper.DialogCallback() {
						@Override
						public void onPositive() {
							cancelTimer();
							captureMode = 1;
							StatsLogger.log("camera_switch", "mode", "video");
							cameraModule.onModeChanged();
							updateModeUi();
						}

						@Override
						public void onNegative() {

						}
					}
			);
		} else {
			cancelTimer();
			captureMode = 0;
			StatsLogger.log("camera_switch", "mode", "photo");
			cameraModule.onModeChanged();
			updateModeUi();
		}
	}

	/**
	 * The tabs animate and the shutter changes style to match captureMode.
	 */
	private void updateModeUi() {
		animateModeSwitch();
		if (captureMode == 0) {
			shutterButton.setShutterButtonMode(ShutterButton.MODE_NORMAL_SHOT);
		} else if (captureMode == 1) {
			shutterButton.setShutterButtonMode(ShutterButton.MODE_VIDEO_STOP);
		}
	}

	/**
	 * Used while recording: everything except the shutter and the video clock is hidden.
	 */
	protected void hideControls() {
		beautyButton.setVisibility(View.INVISIBLE);
		if (stickerButton != null) {
			stickerButton.setVisibility(View.INVISIBLE);
		}
		filterButton.setVisibility(View.INVISIBLE);
		galleryContainer.setVisibility(View.INVISIBLE);
		switchCameraButton.setVisibility(View.INVISIBLE);
		if (homeButton != null) {
			homeButton.setVisibility(View.INVISIBLE);
		}
		if (dismissButton != null) {
			dismissButton.setVisibility(View.INVISIBLE);
		}
		modeSwitchLayout.setVisibility(View.INVISIBLE);
		if (flashButton != null) {
			flashButton.setVisibility(View.INVISIBLE);
		}
		if (ratioButton != null) {
			ratioButton.setVisibility(View.INVISIBLE);
		}
		moreButton.setVisibility(View.INVISIBLE);
		videoTimer.setVisibility(View.VISIBLE);
	}

	protected void showControls() {
		beautyButton.setVisibility(View.VISIBLE);
		if (stickerButton != null) {
			stickerButton.setVisibility(View.VISIBLE);
		}
		filterButton.setVisibility(View.VISIBLE);
		galleryContainer.setVisibility(View.VISIBLE);
		switchCameraButton.setVisibility(View.VISIBLE);
		if (homeButton != null) {
			homeButton.setVisibility(View.VISIBLE);
		}
		if (dismissButton != null) {
			dismissButton.setVisibility(View.VISIBLE);
		}
		modeSwitchLayout.setVisibility(View.VISIBLE);
		if (flashButton != null) {
			flashButton.setVisibility(View.VISIBLE);
		}
		if (ratioButton != null) {
			ratioButton.setVisibility(View.VISIBLE);
		}
		moreButton.setVisibility(View.VISIBLE);
		videoTimer.setVisibility(View.INVISIBLE);
	}

	private void onShutterClick() {
		// Fast repeated taps are dropped. A tap during a countdown cancels it. A timer mode starts
		// a countdown only when not recording, so stopping a video always happens at once.
		if (ClickThrottle.isDoubleClick()) {
			return;
		}
		if (timerRunning) {
			cancelTimer();
		} else if (timerMode.getDuration() > 0 && !cameraModule.isRecording()) {
			startTimerCountdown();
		} else {
			capture();
		}
	}

	protected void openFilterPanel() {
		// Opening any panel hides the unlock views.
		if (unlockView != null) {
			unlockView.setVisibility(View.GONE);
			unlockIcon.setVisibility(View.GONE);
		}
		// Panels cannot open while the shutter animates or a video records.
		if (isShutterAnimating() || cameraModule.isRecording()) {
			return;
		}

		AdStatsTracker.getInstance().record("FilterDownloadExpress", 1);

		// An existing panel is found by tag and reused: it is shown if hidden and synced to the
		// current filter. The first time, a new one starts from the current filter or the original
		// filter when none is set.
		BaseFilterFragment filterListFragment = (BaseFilterFragment) findFragment(FilterListFragment.class.getName());
		FilterInfo currentFilter = cameraModule.getCurrentFilter();
		if (filterListFragment == null) {
			String filterId = cameraModule.getCurrentFilter() != null
					? cameraModule.getCurrentFilter().getId()
					: FilterManager.createOriginalFilter().getId();
			filterListFragment = BaseFilterFragment.newInstance(
					filterId,
					1, false,
					getBottomPanelHeight() - getResources().getDimensionPixelSize(AppResources2.DimenRes.filter_recycler_view_padding_vertical),
					isNonFullscreen()
			);
			getChildFragmentManager().beginTransaction()
					.add(AppResources2.IdRes.bottom_fragment_container, filterListFragment, FilterListFragment.class.getName())
					.commit();
		} else {
			if (filterListFragment.isHidden()) {
				getChildFragmentManager().beginTransaction().show(filterListFragment).commit();
			}
			if (currentFilter != null) {
				filterListFragment.selectFilter(currentFilter);
			}
		}
		TrackerEventLogger.log("camera_filter_entry");
		updateFilterNewMark(false);
		currentPanel = filterListFragment;
		prepareForPanel();
		onFilterPanelOpened();
		panelActive = true;
	}

	protected void onFilterPanelOpened() {

	}

	/**
	 * This is the height of the shrunken shutter plus its bottom margin. With a 24 px margin, an
	 * 80 px shutter and a 0.75 ratio it is 24 + 60 = 84 px.
	 */
	protected int getBottomPanelHeight() {
		int shutterBottomMarginShrank = getResources().getDimensionPixelSize(AppResources2.DimenRes.shutter_button_shrank_margin_bottom);
		int shutterSize = (int) (getResources().getDimensionPixelSize(AppResources2.DimenRes.shutter_button_size) * SHUTTER_SHRINK_RATIO);
		return shutterBottomMarginShrank + shutterSize;
	}

	/**
	 * Showing the badge logs its display. Hiding it logs a click only when it was visible, then
	 * marks stickers as seen in AdConfig so the badge does not return.
	 */
	private void updateStickerNewMark(boolean show) {
		if (stickerButton != null) {
			if (show) {
				stickerButton.setShowNewMark(true);
				TrackerEventLogger.log("camera_sticker_icon_new_showed");
			} else {
				if (stickerButton.isShowNewMark()) {
					TrackerEventLogger.log("camera_sticker_icon_new_clicked");
				}
				stickerButton.setShowNewMark(false);
				AdConfig.getInstance().markSeen(AdConfig.TYPE_STICKER);
			}
		}
	}

	private void updateFilterNewMark(boolean show) {
		if (filterButton != null) {
			if (show) {
				filterButton.setShowNewMark(true);
				TrackerEventLogger.log("camera_filter_icon_new_showed");
			} else {
				if (filterButton.isShowNewMark()) {
					TrackerEventLogger.log("camera_filter_icon_new_clicked");
				}
				filterButton.setShowNewMark(false);
				AdConfig.getInstance().markSeen(AdConfig.TYPE_FILTER);
			}
		}
	}

	/**
	 * The beauty panel is refused while a sticker is active. A warning toast explains why.
	 */
	private void openBeautyPanel(boolean showTip) {
		if (unlockView != null) {
			unlockView.setVisibility(View.GONE);
			unlockIcon.setVisibility(View.GONE);
		}
		if (isShutterAnimating() || cameraModule.isRecording()) {
			return;
		}

		TrackerEventLogger.log("camera_beauty_icon_clicked");

		boolean stickerApplied = blockIfStickerApplied();
		if (stickerApplied) {
			return;
		}

		BaseBeautyLevelFragment levelFragment = (BaseBeautyLevelFragment) findFragment(BeautyLevelFragment.class.getName());
		if (levelFragment == null) {
			levelFragment = BaseBeautyLevelFragment.newInstance(
					cameraModule.getEyeEnlargeLevel(),
					cameraModule.getFaceLiftLevel(),
					cameraModule.getSkinSmoothLevel(),
					cameraModule.getSkinWhitenLevel(),
					showTip,
					isNonFullscreen());
			getChildFragmentManager().beginTransaction()
					.add(AppResources2.IdRes.bottom_fragment_container, levelFragment, BeautyLevelFragment.class.getName())
					.commit();
		} else if (levelFragment.isHidden()) {
			getChildFragmentManager().beginTransaction().show(levelFragment).commit();
		}
		currentPanel = levelFragment;
		prepareForPanel();
		// The panel's tip, and the subclass hook, are told whether beauty can apply, which is true
		// only with no sticker.
		levelFragment.setTipShown(cameraModule.getCurrentSticker() == null);
		onBeautyPanelOpened(cameraModule.getCurrentSticker() == null);
		panelActive = true;
	}

	protected void onBeautyPanelOpened(boolean beautyAvailable) {

	}

	protected boolean blockIfStickerApplied() {
		boolean applied = false;
		if (cameraModule.getCurrentSticker() != null) {
			Toast.makeText(getContext(), AppResources2.StringRes.beauty_not_apply_alert, Toast.LENGTH_SHORT).show();
			applied = true;
		}
		return applied;
	}

	protected void openLiveStickerPanel(LiveSticker item) {
		if (unlockView != null) {
			unlockView.setVisibility(View.GONE);
			unlockIcon.setVisibility(View.GONE);
		}

		if (isShutterAnimating() || cameraModule.isRecording()) {
			return;
		}

		AdStatsTracker.getInstance().record("FilterDownloadExpress", 1);

		AdStatsTracker.getInstance().record("RewardVideo", 3);

		LiveStickerGroupFragment stickerGroupFragment = (LiveStickerGroupFragment) findFragment(LiveStickerGroupFragment.class.getName());
		if (stickerGroupFragment == null) {
			// A new panel starts with the given sticker selected. An existing one is shown again
			// and also updated by setSelectedSticker below.
			stickerGroupFragment = LiveStickerGroupFragment.newInstance(item, isNonFullscreen(), "camera");
			getChildFragmentManager().beginTransaction()
					.add(AppResources2.IdRes.bottom_fragment_container, stickerGroupFragment, LiveStickerGroupFragment.class.getName())
					.commit();
		} else if (stickerGroupFragment.isHidden()) {
			getChildFragmentManager().beginTransaction().show(stickerGroupFragment).commit();

		}
		onStickerPanelChanged(!cameraModule.isFaceDetecting());
		stickerGroupFragment.setSelectedSticker(item);
		TrackerEventLogger.log("camera_live_sticker_entry");
		updateStickerNewMark(false);
		currentPanel = stickerGroupFragment;
		prepareForPanel();
		panelActive = true;
	}

	protected void onStickerPanelChanged(boolean noFaceDetection) {

	}

	/**
	 * panelActive is cleared even when nothing is hidden. The result is true only when a slide-out
	 * started. The fragment is removed after the 200 ms slide, and only if this fragment is still
	 * added.
	 */
	protected boolean hideFragment(final String panelTag) {
		boolean hidden = false;
		panelActive = false;
		if (!isShutterAnimating()) {
			final AnimatedFragment panel = findFragment(panelTag);
			if (panel != null && !panel.isHidden() && !panel.isAnimating()) {
				Animation translateDown = SlideAnimations.createSlideOutAnimation(200);
				translateDown.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (isAdded()) {
							getChildFragmentManager().beginTransaction().remove(panel).commit();
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				panel.startAnimation2(translateDown);
				hidden = true;
			}
		}
		return hidden;
	}

	protected boolean hasOpenPanel() {
		// The first open panel is closed, checked in the order filter, beauty, sticker. The result
		// is true when one was closed.
		return hideFragment(FilterListFragment.class.getName()) || hideFragment(BeautyLevelFragment.class.getName())
				|| hideFragment(LiveStickerGroupFragment.class.getName());
	}

	protected boolean closePanelIfOpen() {
		boolean closed = false;
		// The controls are restored only when a panel was actually closed.
		if (hasOpenPanel()) {
			restoreControls();
			closed = true;
		}
		return closed;
	}

	protected boolean isNonFullscreen() {
		// Any ratio other than Fullscreen counts; the panels use this for their own styling.
		return cameraModule.getRatio().ordinal() != CameraModule.PreviewRatio.Fullscreen.ordinal();
	}

	public CameraModule.PreviewRatio getRatio() {
		return cameraModule.getRatio();
	}

	private boolean moreMenuShown;

	private boolean hideMoreMenu() {
		boolean hidden = false;
		// The fade does not start while the menu has an unfinished view animation. moreMenuShown
		// stays true until the fade ends.
		if (moreMenu != null && moreMenuShown) {
			boolean canAnimationNow = moreMenu.getAnimation() == null || moreMenu.getAnimation().hasEnded();
			if (canAnimationNow) {
				moreMenu.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						moreMenu.setVisibility(View.INVISIBLE);
						moreMenuShown = false;
					}
				});
				hidden = true;
			}
		}
		return hidden;
	}

	protected AnimatedFragment findFragment(String tag) {
		return (AnimatedFragment) getChildFragmentManager().findFragmentByTag(tag);
	}

	private void showMessage(int id) {
		// The toast view is inflated once. Each call replaces the text and pushes the 2 s hide
		// back.
		if (messageView == null) {
			messageView = (TextView) LayoutInflater.from(getContext()).inflate(AppResources2.LayoutRes.camera_message_view, rootView, false);
			rootView.addView(messageView);
		}
		messageView.setText(getString(id));
		messageView.setVisibility(View.VISIBLE);
		messageView.removeCallbacks(hideMessageRunnable);
		messageView.postDelayed(hideMessageRunnable, 2000);
	}

	private void showStickerMessage(String message) {
		// A null message, or a fragment that is not visible, hides the view; it is created only
		// when there is text to show.
		if (message != null && isVisible()) {
			if (stickerMessageView == null) {
				stickerMessageView = (TextView) LayoutInflater.from(getContext())
						.inflate(AppResources2.LayoutRes.camera_livesticker_message_view, rootView, false);
				rootView.addView(stickerMessageView);
			}
			stickerMessageView.setText(message);
			stickerMessageView.setVisibility(View.VISIBLE);
		} else {
			if (stickerMessageView != null) {
				stickerMessageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showHint(String text) {
		// An empty text hides the hint. New text animates only when it differs from what is shown,
		// so repeated countdown ticks with the same number do not restart the animation.
		if (TextUtils.isEmpty(text)) {
			if (hintView != null) {
				hintView.setText(text);
				hintView.setVisibility(View.INVISIBLE);
			}
		} else {
			if (hintView == null) {
				hintView = (TextView) LayoutInflater.from(getContext()).inflate(AppResources2.LayoutRes.camera_message_view, rootView, false);
				rootView.addView(hintView);
			}
			if (!hintView.getText().equals(text)) {
				hintView.setText(text);
				hintView.setVisibility(View.VISIBLE);
				hintView.startAnimation(getHintAnimation());
			}
		}
	}

	/**
	 * Built once and reused. The hint grows from 1x to 2x while fading in over 100 ms, fades out
	 * for 100 ms after 500 ms, and fillAfter keeps it hidden afterwards.
	 */
	private AnimationSet getHintAnimation() {
		if (hintAnimation == null) {
			hintAnimation = new AnimationSet(true);

			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);

			AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.0f, 1.0f);
			alphaAnimation1.setDuration(100);

			AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation2.setDuration(100);
			alphaAnimation2.setStartOffset(500);

			hintAnimation.addAnimation(scaleAnimation);
			hintAnimation.addAnimation(alphaAnimation1);
			hintAnimation.addAnimation(alphaAnimation2);
			hintAnimation.setFillAfter(true);
		}
		return hintAnimation;
	}

	@Override
	public boolean onPreTouch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			if (focusLayout != null) {
				focusLayout.setDownPoint(event);
			}
		}
		boolean blurTurnedOn = blurMenuItem != null && blurMenuItem.isTurnedOn();
		boolean touchTurnedOn = touchMenuItem != null && touchMenuItem.isTurnedOn();
		boolean panelClosed = closePanelIfOpen();
		boolean menuHidden = hideMoreMenu();

		canHandleTouch = !panelClosed && !menuHidden;

		// Without blur, a touch that closed a panel or the menu, or one for touch-to-shoot, is consumed here.
		if ((panelClosed || menuHidden) && !blurTurnedOn) {
			return true;
		}
		if (touchTurnedOn && !blurTurnedOn) {
			return true;
		}
		if (blurTurnedOn) {
			return false;
		}

		if (focusLayout != null && focusLayout.getVisibility() == View.VISIBLE) {
			if (cameraModule.isFocusEnabled()) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_MOVE:
						return Math.abs(event.getY() - downY) > touchSlop;
				}
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchMenuItem != null && touchMenuItem.isTurnedOn()) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP: {
					if (canHandleTouch) {
						onShutterClick();
					}
					break;
				}
			}
		}
		if (focusLayout != null && focusLayout.getVisibility() == View.VISIBLE) {
			focusLayout.onTouch(event);
		}
		return true;
	}

	@Override
	public void onBlurCoverShow() {
		cameraModule.setEffect(null);
	}

	@Override
	public void onBlurCoverHide() {
		// The blur parameters are computed against the preview's measured size. Mode 1 uses the
		// radial filter, mode 2 the linear one, and mode 0 clears the effect.
		RectF bounds = new RectF(0, 0, cameraPreview.getMeasuredWidth(), cameraPreview.getMeasuredHeight());
		if (blurCoverView.getCurrentMode() == 0) {
			cameraModule.setEffect(null);
		} else if (blurCoverView.getCurrentMode() == 2) {
			LinearBlurFilter effect = new LinearBlurFilter();
			effect.setBlurParams(blurCoverView.getLinearBlurParams(bounds));
			cameraModule.setEffect(effect);
		} else if (blurCoverView.getCurrentMode() == 1) {
			RadialBlurFilter effect = new RadialBlurFilter();
			effect.setBlurParams(blurCoverView.getRadialBlurParams(bounds));
			cameraModule.setEffect(effect);
		}
	}

	/**
	 * Each mode carries its delay, menu icon and toast text. Its order in values() is the cycle
	 * the timer menu item follows.
	 */
	enum TimerMode {
		OFF(0, AppResources2.DrawableRes.ic_timer_off, AppResources2.StringRes.timer_off_message),
		ON_3s(3000, AppResources2.DrawableRes.ic_timer_3s, AppResources2.StringRes.timer_3s_message),
		ON_10s(10000, AppResources2.DrawableRes.ic_timer_10s, AppResources2.StringRes.timer_10s_message);

		private long durationMillis;
		private int iconRes;
		private int messageRes;

		TimerMode(long durationMillis, int iconRes, int messageRes) {
			this.durationMillis = durationMillis;
			this.iconRes = iconRes;
			this.messageRes = messageRes;
		}

		public long getDuration() {
			return durationMillis;
		}

		public boolean isTimed() {
			return durationMillis > 0;
		}
	}

	/**
	 * A view counts as lower-half when its top is below the middle of the screen; with a 2000 px
	 * screen, that means a top past 1000.
	 */
	private boolean isInLowerHalf(View view) {
		int halfScreen = ScreenUtils2.screenHeight / 2;
		return ScreenUtils2.getViewScreenTop(view) > halfScreen;
	}

	protected void prepareForPanel() {
		// Panels cover the lower screen. The gallery and switch buttons are hidden only when they
		// sit there, and the check is posted so their position is read after layout.
		animateShutterShrink(null);
		beautyButton.setVisibility(View.INVISIBLE);
		if (stickerButton != null) {
			stickerButton.setVisibility(View.INVISIBLE);
		}
		filterButton.setVisibility(View.INVISIBLE);
		galleryContainer.post(() -> {
			if (isInLowerHalf(galleryContainer)) {
				galleryContainer.setVisibility(View.INVISIBLE);
			}
		});
		switchCameraButton.post(() -> {
			if (isInLowerHalf(switchCameraButton)) {
				switchCameraButton.setVisibility(View.INVISIBLE);
			}
		});
		modeSwitchLayout.setVisibility(View.INVISIBLE);
		setControlsHidden(true);
		showRecommendIfNeeded();
	}

	/**
	 * Reopening the sticker panel slides the recommendation list back in if it still has items.
	 */
	private void showRecommendIfNeeded() {
		if (stickerRecycler != null && currentPanel instanceof LiveStickerGroupFragment &&
				recommendStickers.size() > 0) {
			stickerRecycler.startAnimation(stickerShowAnim);
		}
	}

	protected void lockShutter() {
		shutterButton.lockColors();
	}

	/**
	 * A new set replaces shutterAnimator, so isShutterAnimating tracks the latest animation. If
	 * the shutter has not been laid out yet, the start is posted so the translation is measured.
	 */
	private void animateShutterShrink(AnimatorListenerAdapter listener) {
		shutterAnimator = new AnimatorSet();
		lockShutter();

		ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(shutterButton, "outerCircleCurrentScale", 1.0f, SHUTTER_SHRINK_RATIO);
		shrinkAnimator.setDuration(200);
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY", 0.0f, getShutterTranslation());
		translationAnimator.setDuration(200);
		shutterAnimator.setInterpolator(new DecelerateInterpolator());
		shutterAnimator.playTogether(shrinkAnimator, translationAnimator);

		if (listener != null) {
			shutterAnimator.addListener(listener);
		}
		if (ViewClipUtil.isLaidOut(shutterButton)) {
			shutterAnimator.start();
		} else {
			shutterButton.post(() -> shutterAnimator.start());
		}
	}

	/**
	 * The controls come back only when the expand animation ends, which keeps them from
	 * overlapping the panel as it slides out.
	 */
	protected void restoreControls() {
		hideRecommendForPanel();
		animateShutterExpand(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				setControlsHidden(false);
				beautyButton.setVisibility(View.VISIBLE);
				if (stickerButton != null) {
					stickerButton.setVisibility(View.VISIBLE);
				}
				filterButton.setVisibility(View.VISIBLE);
				Activity activity = getActivity();
				if (activity != null) {
					Intent intent = activity.getIntent();
					// In challenge mode the gallery stays hidden.
					if (!intent.getBooleanExtra(EXTRA_CHALLENGE_TAKE_PIC, false)) {
						galleryContainer.post(() -> {
							if (isInLowerHalf(galleryContainer)) {
								galleryContainer.setVisibility(View.VISIBLE);
							}
						});
					}
				}
				switchCameraButton.post(() -> {
					if (isInLowerHalf(switchCameraButton)) {
						switchCameraButton.setVisibility(View.VISIBLE);
					}
				});

				modeSwitchLayout.setVisibility(View.VISIBLE);

			}
		});
	}

	private void hideRecommendForPanel() {
		if (stickerRecycler != null && currentPanel instanceof LiveStickerGroupFragment) {
			stickerRecycler.startAnimation(stickerHideAnim);
			if (recommendHideRunnable != null) {
				handler.removeCallbacks(recommendHideRunnable);
				recommendHideRunnable = null;
			}
		}
	}

	/**
	 * This mirrors animateShutterShrink and also unlocks the shutter colours that the shrink
	 * locked.
	 */
	private void animateShutterExpand(AnimatorListenerAdapter listener) {
		shutterAnimator = new AnimatorSet();

		shutterButton.unlockColors();
		ObjectAnimator shrinkAnimator = ObjectAnimator.ofFloat(shutterButton, "outerCircleCurrentScale", SHUTTER_SHRINK_RATIO, 1.0f);
		shrinkAnimator.setDuration(200);
		ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(shutterButton, "translationY", getShutterTranslation(), 0.0f);
		translationAnimator.setDuration(200);
		shutterAnimator.setInterpolator(new DecelerateInterpolator());
		shutterAnimator.playTogether(shrinkAnimator, translationAnimator);

		if (listener != null) {
			shutterAnimator.addListener(listener);
		}
		if (ViewClipUtil.isLaidOut(shutterButton)) {
			shutterAnimator.start();
		} else {
			shutterButton.post(() -> shutterAnimator.start());
		}
	}

	/**
	 * The distance between the shutter's normal centre and its shrunken centre. With a 200 px
	 * shutter, margins of 40 and 24 px and a 0.75 ratio, it is (100 + 40) − (75 + 24) = 41 px
	 * down.
	 */
	protected int getShutterTranslation() {
		int size = getResources().getDimensionPixelSize(AppResources2.DimenRes.shutter_button_size);
		int normalMargin = getResources().getDimensionPixelSize(AppResources2.DimenRes.shutter_button_margin_bottom);
		int shrinkMargin = getResources().getDimensionPixelSize(AppResources2.DimenRes.shutter_button_shrank_margin_bottom);
		int normalPos = size / 2 + normalMargin;
		int shrinkPos = (int) ((size / 2) * SHUTTER_SHRINK_RATIO) + shrinkMargin;
		return normalPos - shrinkPos;
	}

	protected boolean isShutterAnimating() {
		return shutterAnimator != null && shutterAnimator.isRunning();
	}

	private void openStore() {
		Intent intent = new Intent(getActivity(), StoreActivity.class);
		intent.putExtra("intent_key_default_tab", "tab_filter");
		intent.putExtra("show_default_tab_only", true);
		intent.putExtra("entry_from", 0);
		startActivity(intent);
	}

	/**
	 * A filter is applied and its panel opened. A downloaded sticker is applied directly; one that
	 * is not yet available goes through the download or unlock flow. Either way, recommendations
	 * and the sticker panel follow.
	 */
	public void applyItem(Object item) {
		if (cameraModule != null) {
			if (item instanceof FilterInfo) {
				cameraModule.setFilter((FilterInfo) item);
				TrackerEventLogger.log("apply_clicked", "filter", ((FilterInfo) item).getId());
				openFilterPanel();
			} else if (item instanceof LiveSticker) {
				LiveSticker liveSticker = (LiveSticker) item;
				if (liveSticker.isAvailable()) {
					cameraModule.setLiveSticker(liveSticker);
					beautyButton.setAlpha(0.5f);
					TrackerEventLogger.log("livesticker_apply", "name", liveSticker.getName(), "from", "store",
							"livestickerGroup", liveSticker.getImagePath());
				} else {
					StickerFile stickerFile = ResourceUtils.createDownloadItem(
							liveSticker.getName(),
							liveSticker.getImagePath(),
							liveSticker.isRemoved()
					);
					StickerUnlockParams styleItem = new StickerUnlockParams(null, liveSticker.getStorePreviewPath(), "camera", false);
					ResourceUtils.handleEffectClick(getActivity(), stickerFile, styleItem,
							null);
				}
				showRecommendStickers(liveSticker);
				openLiveStickerPanel(liveSticker);
				TrackerEventLogger.log("apply_clicked", "liveSticker", ((LiveSticker) item).getName());

			}
		}
	}

	public void openPanelFor(Object id) {
		// Only the "liveSticker" id opens a panel, with no sticker preselected.
		if (cameraModule != null && id instanceof String && TextUtils.equals((String) id, "liveSticker")) {
			openLiveStickerPanel(null);
		}
	}

	private void preloadCoverImages() {
		// Each configured image is preloaded into Glide's cache when its url is set.
		String overlayUrl = CameraAssetConfig.getOverlayUrl();
		if (!TextUtils.isEmpty(overlayUrl)) {
			Glide.with(BaseApplication.getApp()).load(overlayUrl).preload();
		}
		String coverUrl = CameraAssetConfig.getCoverUrl();
		if (!TextUtils.isEmpty(coverUrl)) {
			Glide.with(BaseApplication.getApp()).load(coverUrl).preload();
		}
		String iconUrl = CameraAssetConfig.getIconUrl();
		if (!TextUtils.isEmpty(iconUrl)) {
			Glide.with(BaseApplication.getApp()).load(iconUrl).preload();
		}
	}


	/**
	 *===========================Capture=====================================
	 */

	private void showCaptureFlash() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		View view = new View(context);
		view.setBackgroundResource(AppResources2.DrawableRes.ic_capturephoto_bg);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				cameraPreview.getLayoutParams().width, cameraPreview.getLayoutParams().height);
		layoutParams.topMargin = getTopOffset(getRatio());
		view.setLayoutParams(layoutParams);
		rootView.addView(view);
		final View flashView = view;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup parent = (ViewGroup) flashView.getParent();
				if (parent != null) {
					parent.removeView(flashView);
				}
			}
		}, 100);
		setViewAlpha(photoTab, 0.0f);
		setViewAlpha(videoTab, 0.0f);
		setBottomAlpha(0.0f);

		if (shutterPulseAnimator == null) {
			shutterPulseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f, 1.0f);
			shutterPulseAnimator.setDuration(800);
			shutterPulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
			shutterPulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setShutterAlpha((float) animation.getAnimatedValue());
				}
			});
			shutterPulseAnimator.start();
		}
	}

	private void setShutterAlpha(float value) {
		setViewAlpha(shutterButton, value);
	}

	/**
	 * The base class has no extra bottom views; subclasses fade theirs here.
	 */
	protected void setBottomAlpha(float value) {}

	private void cancelShutterPulse() {
		if (shutterPulseAnimator != null) {
			shutterPulseAnimator.cancel();
			shutterPulseAnimator = null;
		}
	}

	protected void setViewAlpha(View view, float alpha) {
		if (view != null) {
			view.setAlpha(alpha);
		}
	}

	/**
	 * The controls are disabled from the start of a shot until resetAfterCapture.
	 */
	private void setControlsEnabled(boolean enabled) {
		beautyButton.setEnabled(enabled);
		if (stickerButton != null) {
			stickerButton.setEnabled(enabled);
		}
		filterButton.setEnabled(enabled);
		galleryContainer.setEnabled(enabled);
		switchCameraButton.setEnabled(enabled);
		if (homeButton != null) {
			homeButton.setEnabled(enabled);
		}
		if (dismissButton != null) {
			dismissButton.setEnabled(enabled);
		}
		modeSwitchLayout.setEnabled(enabled);
		if (flashButton != null) {
			flashButton.setEnabled(enabled);
		}
		if (ratioButton != null) {
			ratioButton.setEnabled(enabled);
		}
		moreButton.setEnabled(enabled);
		videoTimer.setEnabled(enabled);
		shutterButton.setEnabled(enabled);
	}

	/**
	 * Undoes the effects of showCaptureFlash and takePicture: the pulse stops, full opacity
	 * returns and the controls are enabled again.
	 */
	private void resetAfterCapture() {
		cancelShutterPulse();
		setViewAlpha(photoTab, 1.0f);
		setViewAlpha(videoTab, 1.0f);
		setBottomAlpha(1.0f);
		setShutterAlpha(1.0f);
		setControlsEnabled(true);
	}

	protected void cancelTimer() {
		// Removes the pending tick, clears both timer fields and hides the countdown number.
		handler.removeCallbacks(timerCountdownRunnable);
		timerRunning = false;
		timerEndMillis = 0;
		showHint(null);
	}

	private void startTimerCountdown() {
		timerRunning = true;
		timerEndMillis = System.currentTimeMillis() + timerMode.getDuration();
		// The first tick runs immediately, so the starting number shows without a 1 s delay.
		timerCountdownRunnable.run();
	}

	private void capture() {
		// In video mode the shutter toggles recording. In photo mode, a front camera with flash on
		// gets a white screen first; otherwise the picture is taken at once.
		if (captureMode == 1) {
			hideMoreMenu();
			if (!cameraModule.isRecording()) {
				ArrayList<ExportOption> options = new ArrayList<>();
				if (AlbumShortcutHelper.isSupported()) {
					options = AlbumShortcutHelper.getOptions();
				} else {
					options.add(new ExportOption(AlbumManager.DEFAULT_ALBUM, true));
				}
				// Only an ACTION_VIDEO_CAPTURE caller's uri is passed on. Other launches save to
				// the export albums.
				boolean success = cameraModule.startRecording(options, videoCaptureIntent ? outputUri : null);
				if (!success) {
					Toast.makeText(
							getContext(), AppResources2.StringRes.video_start_failed, Toast.LENGTH_LONG).show();
				} else {
					if (cameraModule.getCurrentFilter() != null) {
						CameraPreferences.setFilterName(cameraModule.getCurrentFilter().getId());
					}
					startVideoTimer();
					shutterButton.setShutterButtonMode(ShutterButton.MODE_VIDEO_RECORDING);
					// Starting a recording closes any open panel and expands the shutter before
					// hiding the controls.
					if (hasOpenPanel()) {
						animateShutterExpand(null);
					}
					hideControls();
					TrackerEventLogger.log("video_begin");
				}
			} else {
				cameraModule.stopRecording();
			}
		} else {
			if (cameraModule.isFrontCamera() && cameraModule.isFlashOn() && window != null) {
				// Display a white overlay
				whiteOverlay.setOnClickListener(null);
				WindowManager.LayoutParams params = window.getAttributes();
				// The window's current brightness is kept so it can be restored after the shot.
				// BRIGHTNESS_OVERRIDE_NONE is −1, so it cannot be mistaken for the −2 marker.
				savedBrightness = params.screenBrightness;
				whiteOverlay.setBackgroundColor(Color.WHITE);

				// Add overlay to View.
				if (whiteOverlay.getParent() != null) {
					((ViewGroup) whiteOverlay.getParent()).removeView(whiteOverlay);
				}
				rootView.addView(whiteOverlay, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// Set brightness of the screen
				ValueAnimator anim = ValueAnimator
						.ofFloat(savedBrightness, 1f, 1f)
						.setDuration(400);
				anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						if (window != null) {
							params.screenBrightness = (float) animation.getAnimatedValue();
							window.setAttributes(params);
						}
					}
				});
				anim.start();

				// The picture is taken at 390 ms, just before the 400 ms brightness ramp finishes,
				// while the screen is at or near full brightness.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						takePicture();
					}
				}, 390);
			} else {
				takePicture();
			}
		}
	}

	void onPreviewReset() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (String permission : permissions) {
			if (permission.equals(Manifest.permission.CAMERA)) {
				PermissionHelper.checkPermission(getActivity(), permission,
						new PermissionHelper.PermissionStatusCallback() {
							@Override
							public void onGranted() {
								PermissionStats.logAccept(1, "paizhao");
								DebugHelper.logDebug("permission_camera_allow");

								handler.post(() -> startRecommend());
							}

							@Override
							public void onDenied() {
								cameraPermissionDenied = true;
							}

							@Override
							public void onRationaleNeeded() {
								PreferenceStore.getInstance().putBoolean("sp_camera_never_ask_selected", true);
							}
						}
				);
			} else if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
				PermissionHelper.checkPermission(getActivity(), permission,
						new PermissionHelper.PermissionStatusCallback() {
							@Override
							public void onGranted() {
								PermissionStats.logAccept(4, "paizhao");
							}

							@Override
							public void onDenied() {
							}

							@Override
							public void onRationaleNeeded() {
							}
						}
				);
			}
		}

		PermissionRequester.handleResult(this, requestCode, grantResults);
	}

	/**
	 * Only the 1:1 ratio starts below the action bar; the other ratios start at the top of the
	 * screen.
	 */
	protected int getTopOffset(CameraModule.PreviewRatio ratio) {
		switch (ratio) {
			case Ratio1_1: {
				Activity activity = getActivity();
				return ScreenUtils2.getActionBarHeight(activity);
			}
			default: {
				return 0;
			}
		}
	}

	/**
	 * On a 1080 by 2340 screen, Fullscreen is 1080 wide by MATCH_PARENT. 4:3 and 1:1 are both 1080
	 * by 1440 (1080 × 4/3); 1:1 also covers 180 px at the top and bottom with bars, which leaves a
	 * 1080 square visible.
	 */
	private void applyRatio(CameraModule.PreviewRatio ratio) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cameraPreview.getLayoutParams();

		int width;
		int height;
		int widthScreen = ScreenUtils.getScreenWidth();
		int heightScreen = ScreenUtils.getScreenHeight();
		int topMargin = getTopOffset(ratio);
		switch (ratio) {
			case Fullscreen: {
				height = Math.max(widthScreen, heightScreen);
				width = Math.min(widthScreen, heightScreen);
				break;
			}
			case Ratio4_3:
			case Ratio1_1: {
				width = Math.min(widthScreen, heightScreen);
				height = (int) (1.3333334f * width);
				break;
			}
			default: {
				height = 0;
				width = 0;
				break;
			}
		}
		layoutParams.topMargin = topMargin;
		// A preview that starts below the top means the top icons sit on the plain background, so
		// they switch to the white-background variants.
		setTopIconsTint(topMargin != 0);
		layoutParams.height = height;
		layoutParams.width = width;
		if (ratio == CameraModule.PreviewRatio.Fullscreen) {
			layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}

		cameraPreview.setLayoutParams(layoutParams);
		// The grid and blur views share the preview's layout params so they cover the same area.
		if (gridPreview != null) {
			gridPreview.setLayoutParams(layoutParams);
		}

		if (blurCoverView != null) {
			blurCoverView.setLayoutParams(layoutParams);
		}

		if (ratio == CameraModule.PreviewRatio.Ratio1_1) {
			// The bars are created once on entering 1:1 and removed on leaving it, so repeated 1:1
			// applies do not stack them.
			int barHeight = (height - width) / 2;
			if (topBlackBar == null) {
				topBlackBar = new View(previewHolder.getContext());
				topBlackBar.setBackgroundColor(getResources().getColor(AppResources2.ColorRes.colorPrimary));
				RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
				top.addRule(RelativeLayout.ALIGN_TOP, cameraPreview.getId());
				previewHolder.addView(topBlackBar, top);
			}
			if (bottomBlackBar == null) {
				bottomBlackBar = new View(previewHolder.getContext());
				bottomBlackBar.setBackgroundColor(getResources().getColor(AppResources2.ColorRes.colorPrimary));
				RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
				bottom.addRule(RelativeLayout.ALIGN_BOTTOM, cameraPreview.getId());
				previewHolder.addView(bottomBlackBar, bottom);
			}
		} else {
			if (topBlackBar != null) {
				previewHolder.removeView(topBlackBar);
				topBlackBar = null;
			}
			if (bottomBlackBar != null) {
				previewHolder.removeView(bottomBlackBar);
				bottomBlackBar = null;
			}
		}

		// Buttons that sit over the preview use their normal images; buttons below its bottom edge
		// use the white-background variants.
		int previewBottom = topMargin + height;
		updateButtonColors(previewBottom);
		int switchButtonBottom = ScreenUtils2.getViewScreenBottom(switchCameraButton);
		int switchButtonTop = ScreenUtils2.getViewScreenBottom(switchCameraButton) - switchCameraButton.getHeight();
		// The switch button keeps its normal image only when the preview covers some part of it.
		if (topMargin < switchButtonBottom && previewBottom >= switchButtonTop) {
			switchCameraButton.showNormalImage();
		} else {
			switchCameraButton.showWhiteBgImage();
		}

		// When the preview ends above the bottom of the tabs, the tabs sit on the plain background
		// and use dark text; otherwise they use white text.
		if (previewBottom < ScreenUtils2.getViewScreenTop(modeSwitchLayout) + modeSwitchLayout.getHeight()) {
			if (captureMode == 0) {
				photoTab.setTextColor(0xFF000000);
				videoTab.setTextColor(getResources().getColor(AppResources2.ColorRes.camera_mode_button_unselected_color_white_bg));
			} else {
				photoTab.setTextColor(getResources().getColor(AppResources2.ColorRes.camera_mode_button_unselected_color_white_bg));
				videoTab.setTextColor(0xFF000000);
			}
		} else {
			if (captureMode == 0) {
				photoTab.setTextColor(0xFFFFFFFF);
				videoTab.setTextColor(getResources().getColor(AppResources2.ColorRes.camera_mode_button_unselected_color_normal));
			} else {
				photoTab.setTextColor(getResources().getColor(AppResources2.ColorRes.camera_mode_button_unselected_color_normal));
				videoTab.setTextColor(0xFFFFFFFF);
			}
		}
		onPreviewBoundsChanged(topMargin, previewBottom);
	}

	protected void onPreviewBoundsChanged(int top, int bottom) {

	}

	/**
	 * The argument is the preview's bottom edge in screen pixels. A button whose bottom is above
	 * that edge keeps its normal image.
	 */
	public void updateButtonColors(int previewHeight) {
		Logger.debug("ratioUITest", "updateBottomButtonColorByPreviewHeight height: " + previewHeight);
		updateButtonColor(previewHeight, beautyButton);
		if (stickerButton != null) {
			updateButtonColor(previewHeight, stickerButton);
		}
		updateButtonColor(previewHeight, filterButton);
		// The shutter's translation is subtracted so the test uses its resting position rather
		// than its shrunken one.
		int shutterButtonBottomBorderMarginScreenTop = (int) (
				ScreenUtils2.getViewScreenTop(shutterButton) + shutterButton.getHeight() - shutterButton.getTranslationY());
		Logger.debug("ratioUITest", "shutterButtonBottomBorderMarginScreenTop: " + shutterButtonBottomBorderMarginScreenTop);
		if (previewHeight >= shutterButtonBottomBorderMarginScreenTop) {
			shutterButton.applyColors(true, true);
		} else {
			shutterButton.applyColors(false, false);
		}

	}

	public void updateButtonColor(int previewHeight, CameraImageButton imageButton) {
		int cameraImageButtonBottomMarginTop = ScreenUtils2.getViewScreenBottom(imageButton);
		Logger.debug("ratioUITest", "cameraImageButtonBottomMarginTop: " + cameraImageButtonBottomMarginTop + " rotation: " + imageButton.getRotation());
		if (previewHeight > cameraImageButtonBottomMarginTop) {
			imageButton.showNormalImage();
		} else {
			imageButton.showWhiteBgImage();
		}

	}

	private void setTopIconsTint(boolean isWhiteBackground) {
		if (isWhiteBackground) {
			if (homeButton != null) {
				homeButton.showWhiteBgImage();
			}
			if (dismissButton != null) {
				dismissButton.showWhiteBgImage();
			}
			if (flashButton != null) {
				flashButton.showWhiteBgImage();
			}
			moreButton.showWhiteBgImage();
			if (ratioButton != null) {
				ratioButton.showWhiteBgImage();
			}
			videoTimer.setTextColor(0xFF000000);
		} else {
			if (homeButton != null) {
				homeButton.showNormalImage();
			}
			if (dismissButton != null) {
				dismissButton.showNormalImage();
			}
			if (flashButton != null) {
				flashButton.showNormalImage();
			}
			moreButton.showNormalImage();
			if (ratioButton != null) {
				ratioButton.showNormalImage();
			}
			videoTimer.setTextColor(0xFFFFFFFF);
		}
	}

	protected void showFreezePreview(Drawable drawable) {
		// A null drawable closes the freeze view, resumes the preview and reports the change. A
		// drawable opens the view only if none is open, sizes its photo holder like the preview,
		// and closes it again when the view reports release.
		freezePreviewShown = (drawable != null);
		if (drawable == null) {
			rootView.removeView(freezeView);
			freezeView = null;
			if (faceStateListener != null) {
				faceStateListener.onFaceStateChanged(true);
			}
			cameraModule.resumePreview();
			onFreezePreviewHidden();
		} else if (freezeView == null) {
			AdStatsTracker.getInstance().record("AppHalfScreenAdExpress", 1);
			AdStatsTracker.getInstance().record("Defuse", 2);

			freezeView = new FreezingPreviewView(this, drawable, cameraModule.getRatio(), orientationTracker);

			FrameLayout previewContainer = (FrameLayout) freezeView.findViewById(AppResources2.IdRes.photo_preview_holder);
			previewContainer.setLayoutParams(cameraPreview.getLayoutParams());

			freezeView.bringToFront();
			freezeView.setOnCameraFreezeReleaseListener(() -> showFreezePreview(null));
			if (faceStateListener != null) {
				faceStateListener.onFaceStateChanged(false);
			}
			rootView.addView(freezeView);
		}
	}

	protected void onFreezePreviewHidden() {

	}

	private void logPhotoTaken() {
		// The per-shot parameters are logged first. A combined tag follows; a sticker plus a
		// filter gives "+livesticker+filter", logged as "livesticker+filter". Beauty counts only
		// when smoothing or whitening is nonzero.
		HashMap<String, String> params = new HashMap<>();
		params.put("skin", Integer.toString(cameraModule.getSkinSmoothLevel()));
		params.put("facelift", Integer.toString(cameraModule.getFaceLiftLevel()));
		params.put("enlarge", Integer.toString(cameraModule.getEyeEnlargeLevel()));
		params.put("filter", cameraModule.getCurrentFilter() != null
				? cameraModule.getCurrentFilter().getId() : "nofilter");
		params.put("livesticker", cameraModule.getCurrentSticker() != null
				? cameraModule.getCurrentSticker().getName() : "nolivesticker");
		if (cameraModule.getCurrentSticker() != null) {
			params.put("livestickerGroup", cameraModule.getCurrentSticker().getImagePath());
		}
		params.put("whiten", Integer.toString(cameraModule.getSkinWhitenLevel()));
		TrackerEventLogger.logMap("camera_photo_taken", params);

		StringBuilder eventCombined = new StringBuilder();
		if (cameraModule.getCurrentSticker() != null) {
			eventCombined.append("+livesticker");
			TrackerEventLogger.log("camera_photo_taken_livesticker", "livestickerName", cameraModule.getCurrentSticker().getName());
		}
		if (cameraModule.getCurrentFilter() != null) {
			eventCombined.append("+filter");
			TrackerEventLogger.log("camera_photo_taken_filter", "lastFilterName", cameraModule.getCurrentFilter().getId());
		}
		if (cameraModule.getSkinSmoothLevel() != 0 || cameraModule.getSkinWhitenLevel() != 0) {
			eventCombined.append("+beauty");
		}
		String result = eventCombined.length() == 0 ? "no effect" : eventCombined.substring(1);
		TrackerEventLogger.log("camera_photo_taken", "photoTakenParam", result);
	}

	private void takePicture() {
		// The controls stay disabled until the callback's resetAfterCapture runs. A null bitmap
		// restores the brightness and white overlay here and resumes the preview.
		preloadCoverImages();
		showCaptureFlash();
		setControlsEnabled(false);
		cameraModule.takePicture(true, bitmap -> {
			if (bitmap != null) {
				onPictureTaken(bitmap);
			} else {
				// A value above −2 means capture overrode the brightness and it is still active.
				if (savedBrightness > -2.0f && window != null) {
					WindowManager.LayoutParams params = window.getAttributes();
					params.screenBrightness = savedBrightness;
					window.setAttributes(params);
					rootView.removeView(whiteOverlay);
					savedBrightness = -2.0f;
				}
				cameraModule.resumePreview();
			}
			resetAfterCapture();
		});
	}

	/**
	 * The black view is created once. It fades to 128/255 and back, 100 ms each way, and is hidden
	 * when the animation ends.
	 */
	private void playShutterFlash() {
		if (flashView == null) {
			flashView = new View(getContext());
			flashView.setBackgroundColor(0xFF000000);
			previewHolder.addView(flashView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		ObjectAnimator animator = ObjectAnimator.ofFloat(flashView, "alpha", 0f, 128f / 255f);
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(1);
		animator.setDuration(100);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				flashView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				flashView.setVisibility(View.VISIBLE);
			}
		});

		animator.start();
	}

	protected View flashView;

	/**
	 * The photo is written as a JPEG at quality 90 to a fixed name in the external cache,
	 * replacing any earlier file. The preview screen opens only when the write succeeded.
	 */
	private void saveChallengePhoto(Bitmap bitmap) {
		Context context = BaseApplication.getApp();
		String fileFolder = context.getExternalCacheDir().getAbsolutePath();
		File outputFile = new File(fileFolder + "/temp_ins.png");
		boolean saved = false;
		try {
			outputFile.mkdirs();
			if (outputFile.exists()) {
				outputFile.delete();
			}
			FileOutputStream out = new FileOutputStream(outputFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (saved) {
			Intent intent = new Intent(getActivity(), ChallengePhotoPreviewActivity.class);
			intent.putExtra("EXTRA_PHOTO_URI", UriUtil.fromFile(outputFile));
			startActivity(intent);
			TrackerEventLogger.log("Challenge_Ins_photo_page_show", "from", "take");
		}
	}

	/**
	 * The photo is turned by the screen angle minus the camera angle. With the camera at 90 and
	 * the screen at 0 that is −90; when both are 0 nothing is done.
	 */
	private Bitmap correctRotation(Bitmap bitmap) {
		BitmapUtils.RotatableBitmap rotatableBitmap = new BitmapUtils.RotatableBitmap(bitmap);
		int cameraRotation = orientationTracker.getRotation();
		int screenRotation = ScreenUtils2.getDisplayRotationDegrees();
		if (cameraRotation != 0 || screenRotation != 0) {
			rotatableBitmap.rotate(-cameraRotation + screenRotation);
		}
		return rotatableBitmap.getBitmap();
	}

	private void uploadPhoto(final Bitmap bitmap) {
		// The uploader reports nothing back here; it is given the image, the export albums and
		// this fragment as host.
		ExportUploader uploader = new ExportUploader(new ExportUploader.Callback() {
			@Override
			public void onSuccess(String exportPath) {
			}

			@Override
			public void onFailure(Exception e) {
			}
		});
		uploader.setImage(bitmap);
		ArrayList<ExportOption> options = new ArrayList<>();
		options.add(new ExportOption(AlbumManager.DEFAULT_ALBUM, true));
		uploader.setOptions(AlbumShortcutHelper.isSupported() ? AlbumShortcutHelper.getOptions() : options);
		uploader.setHost(this);
	}

	private Bitmap applyCameraFlip(Bitmap bitmap) {
		int cameraRotation = orientationTracker.getRotation();
		// Rotations of 90 and 270 use flip mode 1; 0 and 180 use flip mode 0.
		if (cameraRotation != 0 && cameraRotation != 180) {
			return BitmapUtils.flip(bitmap, 1);
		} else {
			return BitmapUtils.flip(bitmap, 0);
		}
	}

	private void onPictureTaken(Bitmap bitmap) {
		try {
			// If the fragment has detached, requireContext throws and the shot is dropped before
			// anything else runs.
			requireContext();

			if (savedBrightness > -2.0f) {
				WindowManager.LayoutParams params = window.getAttributes();
				params.screenBrightness = savedBrightness;
				window.setAttributes(params);
				rootView.removeView(whiteOverlay);
				savedBrightness = -2.0f;
			}
		} catch (Exception e) {
			return;
		}
		if (bitmap == null) {
			Toast.makeText(getContext(), AppResources2.StringRes.photo_take_failed, Toast.LENGTH_SHORT).show();
			return;
		}

		// The rotated copy goes to the challenge save, capture results and uploads. The freeze
		// preview below gets the unrotated bitmap, mirrored for the front camera when mirror mode
		// is off.
		Bitmap rotated = correctRotation(bitmap);

		logPhotoTaken();

		LiveStickerSpecialLogger.logApplyIfSpecial(cameraModule.getCurrentSticker());
		if (isChallengeTakePic()) {
			saveChallengePhoto(rotated);
			return;
		}

		AdPlacement.show(1, "interstitial_photo_save", 2);

		if (cameraModule.getCurrentFilter() != null) {
			CameraPreferences.setFilterName(cameraModule.getCurrentFilter().getId());
		}

		// A normal launch opens the freeze preview. Lock-screen launches and capture intents skip
		// it and play a short flash instead.
		if (!fromLockScreen && !imageCaptureIntent && !videoCaptureIntent) {
			if (!ShutterSoundPrefs.isMirrorModeEnabled() && cameraModule.isFrontCamera()) {
				Bitmap flipped = applyCameraFlip(bitmap);
				showFreezePreview(new BitmapDrawable(BaseApplication.getApp().getResources(), flipped));
			} else {
				showFreezePreview(new BitmapDrawable(BaseApplication.getApp().getResources(), bitmap));
			}
		} else {
			playShutterFlash();
			// With an output uri, the JPEG bytes are written there and the activity finishes with
			// RESULT_OK. Without one, a thumbnail decoded from the bytes with a 50 × 1024 limit is
			// returned in the "data" extra.
			if (imageCaptureIntent) {
				byte[] jpegData = BitmapUtils.toJpegBytes(rotated);
				if (outputUri != null) {
					ErrorReporter.writeBytes(getActivity(), jpegData, outputUri);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();

					boolean quizEnabled = getActivity().getIntent().getBooleanExtra(
							"intent_viewpager_enable_quiz", false);
					if (quizEnabled) {
						CollageNavigator.getInstance().openQuizResult(getActivity());
					}
				} else {
					Bitmap thumbnail = BitmapUtils.decodeSampledBitmap(jpegData, 50 * 1024);
					getActivity().setResult(Activity.RESULT_OK, (new Intent("inline-data")).putExtra("data", thumbnail));
					getActivity().finish();
				}
			} else {
				uploadPhoto(rotated);
			}
		}
	}

	/**
	 * The flag defaults to true until onDestroyView first writes false.
	 */
	private boolean isFirstEnter() {
		return PreferenceStore.getInstance().getBoolean("enter_camera_first_time", true);
	}

	private void startRecommend() {
		// Accepting a recommendation applies its sticker, or its filter when it has no sticker.
		DailyRecommender.getInstance().tryShow(getActivity(), new DailyRecommender.RecommendListener() {
			@Override
			public void onAccepted(RecommendItem item) {
				if (item.getSticker() != null) {
					applyItem(item.getSticker());
				} else if (item.getFilter() != null) {
					applyItem(item.getFilter());
				}
			}

			@Override
			public void onUnlocked(RecommendItem item) {

			}

			@Override
			public void onDownloaded(RecommendItem item) {

			}
		});
	}

	@Override
	public void onReceive(String eventName, EventData eventData) {
		if (eventName.equals("UserHasUnlockedAll")) {
			if (unlockView != null) {
				((ViewGroup) unlockView.getParent()).removeView(unlockView);
				((ViewGroup) unlockIcon.getParent()).removeView(unlockIcon);
				((ViewGroup) unlockText.getParent()).removeView(unlockText);
				unlockView = null;
				unlockIcon = null;
				unlockText = null;
				if (unlockTimer != null) {
					unlockTimer.cancel();
					unlockTimer = null;
				}
			}
		}
	}

	/**
	 * Called with false when a freeze preview opens and with true when it closes.
	 */
	public interface FaceStateListener {
		void onFaceStateChanged(boolean hide);
	}
}
