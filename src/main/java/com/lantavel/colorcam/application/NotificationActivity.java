/*
 * Shows a local notification as a small window pinned to the top of the screen and routes a tap to
 * the matching part of the app. sendPendingNotification asks LocalNotificationManager for a
 * notification, marks it shown, optionally waits for its image to load through Glide, and then
 * starts this activity with the notification as a serializable extra. onCreate finishes at once
 * when that extra is absent; otherwise it sizes the window, binds image, title and body, and wires
 * the close button and the tap on the root view. A handler closes the window after a configured
 * number of seconds and is cleared in onDestroy.
 */
package com.lantavel.colorcam.application;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.home.ChallengeActivity;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.FilterManager;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.LiveStickerRepository;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.LocalNotificationBean;
import com.priledor.style.picscollage.LocalNotificationManager;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ScreenUtils2;
import com.priledor.style.picscollage.StickerManager;
import com.priledor.style.picscollage.ZodiacHelper;

import java.util.List;

public class NotificationActivity extends HostActivity {

    private ImageView headerImage;
    private TextView titleView;
    private TextView bodyView;
    private ImageView closeButton;
    private RelativeLayout rootView;
    /**
     * Notification passed in by launchNotificationActivity; read in onCreate and used by
     * bindNotificationContent and handleNotificationClick.
     */
    private LocalNotificationBean notificationBean = null;
    /**
     * Holds the delayed auto-close posted in onResume; its messages are removed and the field set
     * to null in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Package-private entry used by the Glide callbacks in sendPendingNotification; it only starts
     * the activity.
     */
    static void showNotification(LocalNotificationBean notificationToSend) {
        //jump to notification activity
        launchNotificationActivity(notificationToSend);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationBean = (LocalNotificationBean) getIntent().getSerializableExtra("notification_bean");

        // There is nothing to show without the bean, so the activity closes before any layout or
        // listener is set up.
        if (notificationBean == null) {
            finish();
        } else {
            setContentView(AppResources2.LayoutRes.activity_notification);
            overridePendingTransition(AppResources2.AnimRes.fade_in, AppResources2.AnimRes.fade_out);

            boolean activityVisible = AssetConfig.getBoolean(false, new String[]{"Application", "extended_activity", "activity_visible"});
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The window is 72 dp tall only when the activity_visible config flag is true (default
            // false); otherwise its height is 0.
            params.height = activityVisible ? ScreenUtils2.dpToPx(72.0f) : 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER | Gravity.TOP;
            // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it, so
            // the rest of the screen stays usable while the banner shows.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            getWindow().setAttributes(params);
            headerImage = findViewById(AppResources2.IdRes.notification_header);
            titleView = findViewById(AppResources2.IdRes.notification_title);
            bodyView = findViewById(AppResources2.IdRes.notification_body);
            closeButton = findViewById(AppResources2.IdRes.notification_close);
            rootView = findViewById(AppResources2.IdRes.root_view);
            bindNotificationContent();
            closeButton.setOnClickListener(view -> finish());
            // A tap anywhere on the banner logs the click, runs the notification's action, then
            // closes the banner.
            rootView.setOnClickListener(view -> {
                TrackerEventLogger.log("extended_activity_click");
                handleNotificationClick();
                finish();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seconds before auto-close, default 10, so finish runs 10 * 1000 = 10,000 ms after each
        // resume.
        int timer = AssetConfig.getInt(10, new String[]{"Application", "extended_activity", "off_timer"});
        handler.postDelayed(this::finish, timer * 1000);
    }

    private void bindNotificationContent() {
        // Without an image URL the header falls back to the app's launcher icon;
        // sendPendingNotification blanks the URL when its image fails to load, which leads here.
        if (!TextUtils.isEmpty(notificationBean.getImageUrl())) {
            Glide.with(this).load(notificationBean.getImageUrl()).into(headerImage);
        } else {
            headerImage.setImageDrawable(BaseApplication.getContext().getResources()
                    .getDrawable(BaseApplication.getContext().getApplicationInfo().icon));
        }
        if (!TextUtils.isEmpty(notificationBean.getTitle())) {
            titleView.setText(notificationBean.getTitle());
        } else {
            titleView.setText("");
        }
        // -1 marks that no colour is set, leaving the layout's text colour in place.
        if (notificationBean.getTitleColor() != -1) {
            titleView.setTextColor(notificationBean.getTitleColor());
        }
        if (!TextUtils.isEmpty(notificationBean.getBody())) {
            bodyView.setText(notificationBean.getBody());
        } else {
            bodyView.setText("");
        }
        if (notificationBean.getBodyColor() != -1) {
            bodyView.setTextColor(notificationBean.getBodyColor());
        }
    }

    /**
     * Reads the pending notifications, lets LocalNotificationManager pick one, and marks it shown
     * before anything is displayed. A null list or a null pick logs a message and returns without
     * showing anything.
     */
    public static void sendPendingNotification() {
        List<LocalNotificationBean> notificationList = LocalNotificationManager.getInstance().getPendingList();
        if (notificationList == null) {
            Logger.info("没有配置本地提醒");
        } else {
            final LocalNotificationBean notificationToSend = LocalNotificationManager.getInstance().pickNotification(notificationList);
            if (notificationToSend == null) {
                Logger.warn("KCNotificationManager notificationToSend is null!");
            } else {
                LocalNotificationManager.getInstance().markShown(notificationToSend);
                // With an image URL, the activity starts only after Glide finishes loading it,
                // whether the load succeeds or fails; the loaded drawable itself is not kept.
                if (!TextUtils.isEmpty(notificationToSend.getImageUrl())) {
                    // load image first
                    Glide.with(BaseApplication.getContext()).load(notificationToSend.getImageUrl()).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object o, Transition transition) {
                            onImageLoaded((Drawable) o, transition);
                        }

                        public void onImageLoaded(Drawable drawable, Transition transition) {
                            showNotification(notificationToSend);
                        }

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            // Clearing the URL makes bindNotificationContent show the app icon
                            // instead of loading the failed image again.
                            notificationToSend.setImageUrl("");
                            showNotification(notificationToSend);
                        }
                    });

                } else {
                    //no image, show directly
                    launchNotificationActivity(notificationToSend);
                }
            }
        }
    }

    /**
     * Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed; the bean travels as a
     * serializable extra under notification_bean, which onCreate reads back.
     */
    private static void launchNotificationActivity(LocalNotificationBean notificationToSend) {
        Intent intent = new Intent(BaseApplication.getContext(), NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_bean", notificationToSend);
        BaseApplication.getContext().startActivity(intent);
    }

    /**
     * Maps the notification's action type and name to a screen. Most cases start the main screen
     * first and then the target on top of it. With an empty action type or a null name only the
     * main screen opens, and an unrecognised type opens nothing.
     */
    private void handleNotificationClick() {
        String actionType = notificationBean.getActionType();
        String actionName = notificationBean.getActionName();

        if (!TextUtils.isEmpty(actionType) && actionName != null) {
            Intent mainIntent = new Intent(this, ActivityClasses.getMainActivityClass());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (actionType) {
                case "Zodiac":
                    if (ZodiacHelper.isAvailable()) {
                        // The main screen receives the zodiac index, or -1 when ZodiacHelper is
                        // not available.
                        mainIntent.putExtra("zodiac_index_number", ZodiacHelper.getInstance().getIndex());
                    } else {
                        mainIntent.putExtra("zodiac_index_number", -1);
                    }
                    startActivity(mainIntent);
                    break;
                case "Filter":
                    List<FilterGroup> groupList = FilterManager.getFilterGroups();
                    // Searches every group for a filter whose id equals the action name, then
                    // opens the store detail of that filter's whole group with auto-download on;
                    // with no match nothing opens.
                    for (FilterGroup group : groupList) {
                        for (FilterInfo info : group.getFilters()) {
                            if (info.getId().equals(actionName)) {
                                startActivity(mainIntent);
                                Intent intent = new Intent(this, StoreFilterDetailActivity.class);
                                intent.putExtra("filter_info_bundle", group);
                                intent.putExtra("from", "push");
                                intent.putExtra("autoDownload", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                break;
                            }
                        }
                    }
                    break;
                case "Sticker":
                    List<StickerGroup> list = StickerManager.getInstance().getStickerGroups();
                    for (StickerGroup group : list) {
                        // Sticker groups are matched by group name, and the matching group is
                        // passed to its store detail page with auto-download on.
                        if (group.getGroupName().equals(actionName)) {
                            startActivity(mainIntent);
                            Intent intent = new Intent(this, StoreStickerDetailActivity.class);
                            intent.putExtra("sticker_group_bundle", group);
                            intent.putExtra("from", "push");
                            intent.putExtra("autoDownload", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        }
                    }
                    break;
                case "LiveSticker":
                    List<LiveSticker> liveStickers = LiveStickerRepository.getInstance().getAllStickers();
                    for (LiveSticker sticker : liveStickers) {
                        // TextUtils.equals tolerates a null sticker name; the matching sticker
                        // rides on the main screen intent rather than on a separate one.
                        if (TextUtils.equals(sticker.getName(), actionName)) {
                            mainIntent.putExtra("intent_extra_notification_item", sticker);
                            startActivity(mainIntent);
                            break;
                        }
                    }
                    break;
                case "TakePhoto":
                    Intent takeCameraIntent = new Intent(this, ActivityClasses.getMainActivityClass());
                    takeCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A separate main-screen intent carrying the open-camera action, started
                    // instead of the main intent above.
                    takeCameraIntent.setAction("com.action.keyboard.colorcam.open.camera");
                    startActivity(takeCameraIntent);
                    break;
                case "EditPhoto":
                    startActivity(mainIntent);
                    Intent intent = new Intent(this, ActivityClasses.getAlbumActivityClass());
                    // Opens the album in single-photo pick mode with Push as the entry type and no
                    // result returned, tagged as coming from a notification.
                    intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.Push);
                    intent.putExtra("intent_extra_album_select_a_photo", true);
                    intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
                    intent.putExtra("intent_extra_album_from_key", "notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case "Challenge":
                    startActivity(mainIntent);
                    // Starts the main screen and then the challenge screen, tagged "push_click".
                    ChallengeActivity.startChallenge(this, "push_click");
                default:
                    break;
            }
        } else {
            Intent intent = new Intent(this, ActivityClasses.getMainActivityClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void finish() {
        // The fade animation is applied on every finish, covering the close button, the tap and
        // the auto-close alike.
        super.finish();
        overridePendingTransition(AppResources2.AnimRes.fade_in, AppResources2.AnimRes.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending auto-close so it cannot call finish on a destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
