/*
 * Handles a tap on a pushed notification delivered as a broadcast, with the action type and name
 * in the actionType and name extras. A valid action logs a camera_opened event, records the push
 * with LocalNotificationManager, and then opens the screen chosen by the action type, much like
 * NotificationActivity's click handling but with a FunnyQuiz case and an empty CleanPhoto case. A
 * missing type or a null name logs an event and opens only the main screen. Every activity is
 * started from the receiver's context and so carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.lantavel.colorcam.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.engine.filter.FilterInfo;
import com.lantavel.colorcam.funnyquiz.Quiz;
import com.lantavel.colorcam.home.ChallengeActivity;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.sticker.StickerGroup;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;
import com.lantavel.colorcam.store.activity.StoreStickerDetailActivity;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.CoinCenterManager;
import com.priledor.style.picscollage.EditPhotoActivity;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.FilterManager;
import com.priledor.style.picscollage.FunnyQuizRepository;
import com.priledor.style.picscollage.LiveStickerRepository;
import com.priledor.style.picscollage.LocalNotificationManager;
import com.priledor.style.picscollage.MainApplication;
import com.priledor.style.picscollage.StickerManager;
import com.priledor.style.picscollage.ZodiacHelper;

import java.util.List;

public class NotificationBroadcastReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String actionType = intent.getStringExtra("actionType");
        String actionName = intent.getStringExtra("name");
        // The type check guards the string switch, which throws on null. The camera_opened event
        // reports type as cold when MainApplication.appReady is true and warm otherwise, and
        // ad_free reflects whether the coin center reports ad-free as active.
        if (!TextUtils.isEmpty(actionType) && actionName != null) {
            // camera opened entry push source count
            TrackerEventLogger.log("camera_opened",
                    "entry", "push_entry",
                    "type", MainApplication.appReady ? "cold" : "warm",
                    "ad_free", CoinCenterManager.getInstance().isAdFreeActive() ? "yes" : "no");
            Intent mainIntent = new Intent(context, ActivityClasses.getMainActivityClass());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The push is recorded for every valid action type before dispatch, including types
            // the switch ignores.
            LocalNotificationManager.getInstance().recordPush(actionType, actionName);
            switch (actionType) {
                case "Zodiac":
                    if (ZodiacHelper.isAvailable()) {
                        mainIntent.putExtra("zodiac_index_number", ZodiacHelper.getInstance().getIndex());
                    } else {
                        mainIntent.putExtra("zodiac_index_number", -1);
                    }
                    context.startActivity(mainIntent);
                    break;
                case "FunnyQuiz":
                    // The first quiz whose type equals the action name is marked tested before the
                    // locker screen opens for it; with no match nothing happens.
                    for (Quiz q : FunnyQuizRepository.getQuizzes()) {
                        if (q.getType().equals(actionName)) {
                            FunnyQuizRepository.markQuizTested(q);
                            launchQuizLocker(context, q);
                            break;
                        }
                    }
                    break;
                case "Filter":
                    List<FilterGroup> groupList = FilterManager.getFilterGroups();
                    for (FilterGroup group : groupList) {
                        for (FilterInfo info : group.getFilters()) {
                            if (info.getId().equals(actionName)) {
                                // Main screen first, then the filter group's store detail on top,
                                // with auto-download on and tagged as coming from push.
                                context.startActivity(mainIntent);
                                Intent filterIntent = new Intent(context, StoreFilterDetailActivity.class);
                                filterIntent.putExtra("filter_info_bundle", group);
                                filterIntent.putExtra("from", "push");
                                filterIntent.putExtra("autoDownload", true);
                                filterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(filterIntent);
                                break;
                            }
                        }
                    }
                    break;
                case "Sticker":
                    List<StickerGroup> list = StickerManager.getInstance().getStickerGroups();
                    for (StickerGroup group : list) {
                        // Matched by sticker group name; the whole group goes to the store detail
                        // page.
                        if (group.getGroupName().equals(actionName)) {
                            context.startActivity(mainIntent);
                            Intent stickerIntent = new Intent(context, StoreStickerDetailActivity.class);
                            stickerIntent.putExtra("sticker_group_bundle", group);
                            stickerIntent.putExtra("from", "push");
                            stickerIntent.putExtra("autoDownload", true);
                            stickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(stickerIntent);
                            break;
                        }
                    }
                    break;
                case "CleanPhoto":
                    // CleanPhoto is accepted and recorded but opens no screen.
                    break;
                case "LiveSticker":
                    List<LiveSticker> liveStickers = LiveStickerRepository.getInstance().getAllStickers();
                    for (LiveSticker sticker : liveStickers) {
                        if (TextUtils.equals(sticker.getName(), actionName)) {
                            // The matched live sticker is attached to the main screen intent as
                            // intent_extra_notification_item.
                            mainIntent.putExtra("intent_extra_notification_item", sticker);
                            context.startActivity(mainIntent);
                            break;
                        }
                    }
                    break;
                case "TakePhoto":
                    Intent takeCameraIntent = new Intent(context, ActivityClasses.getMainActivityClass());
                    takeCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the main screen through the open-camera action instead of the shared
                    // main intent.
                    takeCameraIntent.setAction("com.action.keyboard.colorcam.open.camera");
                    context.startActivity(takeCameraIntent);
                    break;
                case "EditPhoto":
                    context.startActivity(mainIntent);
                    Intent albumIntent = new Intent(context, ActivityClasses.getAlbumActivityClass());
                    // The album opens in single-photo pick mode with entry type Push, without
                    // returning data.
                    albumIntent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.Push);
                    albumIntent.putExtra("intent_extra_album_select_a_photo", true);
                    albumIntent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
                    albumIntent.putExtra("intent_extra_album_from_key", "notification");
                    albumIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(albumIntent);
                    break;
                case "Challenge":
                    context.startActivity(mainIntent);
                    // Starts the challenge screen over the main screen.
                    ChallengeActivity.startChallenge(context, "push_click");
                default:
                    break;
            }
        } else {
            // Event for a push that arrived without a usable action; the user still lands on the
            // main screen.
            TrackerEventLogger.log("temp_push_actiontype_null");
            Intent mainIntent = new Intent(context, ActivityClasses.getMainActivityClass());
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Opens the quiz through an implicit action limited to this app's package, with the quiz as an
     * extra and intent_extra_show_home set. NEW_TASK together with CLEAR_TASK replaces any
     * existing task for that activity. When no activity handles the action, startActivity throws
     * and a toast is shown instead.
     */
    private static void launchQuizLocker(Context context, Quiz q) {
        Intent intent = new Intent("com.action.keyboard.colorcam.locker");
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(FunnyQuizRepository.extraQuizKey, q);
        intent.putExtra("intent_extra_show_home", true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "Please install our app!", Toast.LENGTH_SHORT).show();
        }
    }

}
