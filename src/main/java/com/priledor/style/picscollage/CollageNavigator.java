/*
 * Builds and starts the Android intents that open the store filter detail, album, crop album,
 * camera, quiz capture, quiz result, live sticker store and coin center screens, and hands out the
 * home feature list and the quiz list. One lazily created singleton holds the only shared state,
 * lastQuiz: openQuizCapture writes it and openQuizResult reads it, so a capture must come first or
 * the result page receives null. onHomeTabClick turns a feature category into an edit tab index
 * and then goes to startAlbum, or to openAlbumForCrop for category 12. Several methods start from
 * the application context and add FLAG_ACTIVITY_NEW_TASK, which Android needs when the starting
 * context is not an Activity.
 */
package com.priledor.style.picscollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.engine.filter.FilterGroup;
import com.lantavel.colorcam.funnyquiz.Quiz;
import com.lantavel.colorcam.funnyquiz.QuizResultActivity;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.store.activity.StoreFilterDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Centralized navigation helper.
 */
public class CollageNavigator {
    /**
     * volatile makes the fully constructed object visible to other threads once the reference is
     * set; without it, double-checked locking could hand out a half-built instance.
     */
    private static volatile CollageNavigator instance;

    /**
     * Singleton access.
     */
    public static CollageNavigator getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CollageNavigator.class) {
                if (instance == null) {
                    instance = new CollageNavigator();
                }
            }
        }
        return instance;
    }

    private CollageNavigator() { }

    // ----------------------------
    // Store / Filter
    // ----------------------------

    /**
     * Returns all filter groups.
     */
    public List<FilterGroup> getFilterGroups() {
        return FilterManager.getFilterGroups();
    }

    /**
     * Open filter detail page for the given group.
     */
    public void openFilterDetail(Context context, FilterGroup group) {
        // putExtra with the group compiles only because FilterGroup is Serializable or Parcelable.
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the caller should pass an Activity context.
        Intent intent = new Intent(context, StoreFilterDetailActivity.class);
        intent.putExtra("from", "store");
        intent.putExtra("filter_info_bundle", group);
        intent.putExtra("entry_from", 2);
        context.startActivity(intent);
    }

    // ----------------------------
    // Home / Features
    // ----------------------------

    /**
     * Home feature items.
     */
    public List<HotFeature> getHomeTabs() {
        // A new list is built on each call with six entries: feature 5 before PrefetchState is
        // initialized or 4 after it, then 0, 1, 2, 7 and 8 in that fixed order.
        List<HotFeature> result = new ArrayList<>();

        if (!PrefetchState.getInstance().isInitialized()) {
            result.add(new HotFeature(5));
        } else {
            result.add(new HotFeature(4));
        }
        result.add(new HotFeature(0));
        result.add(new HotFeature(1));
        result.add(new HotFeature(2));
        result.add(new HotFeature(7));
        result.add(new HotFeature(8));
        return result;
    }

    /**
     * Handle home tab clicks with category-based navigation.
     */
    public void onHomeTabClick(Activity activity, HotFeature item) {
        // The defaults are to open the album and use tab 15. For example, category 2 or 15 gives
        // tab 4 and then startAlbum(4, true, HotFeatures). Category 12 clears the flag and goes to
        // the crop album, where tabIndex is ignored. An unlisted category such as 14 falls to
        // default and gets tab 1.
        boolean needStartAlbum = true;
        int tabIndex = 15;

        switch (item.getCategory()) {
            case 0: {
                tabIndex = 2;
                break;
            }

            case 1: {
                tabIndex = 3;
                break;
            }

            case 2:
            case 15: {
                tabIndex = 4;
                break;
            }

            case 3: {
                tabIndex = 5;
                break;
            }

            case 4: {
                tabIndex = 8;
                break;
            }

            case 5: {
                tabIndex = 12;
                break;
            }

            case 6: {
                tabIndex = 10;
                break;
            }

            case 7: {
                tabIndex = 11;
                break;
            }

            case 8: {
                tabIndex = 13;
                break;
            }

            case 9: {
                tabIndex = 14;
                break;
            }

            case 10: {
                tabIndex = 0;
                break;
            }

            case 11: {
                // keeps the initial tab index
                break;
            }

            case 12: {
                needStartAlbum = false;
                break;
            }

            case 13: {
                tabIndex = 16;
                break;
            }

            case 16: {
                // The coin center starts from the application context, so it needs the new-task
                // flag. The return skips the album step below.
                BaseApplication.getContext().startActivity(new Intent(BaseApplication.getContext(), CoinCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }

            default:
                tabIndex = 1;
                break;
        }

        if (needStartAlbum) {
            startAlbum(tabIndex, true, EditPhotoActivity.EntryType.HotFeatures);
        } else {
            openAlbumForCrop(activity);
        }
    }

    // ----------------------------
    // Quiz
    // ----------------------------

    public List<Quiz> getQuizzes() {
        return FunnyQuizRepository.getQuizzes();
    }

    /**
     * Public and mutable on the singleton. It stays null until openQuizCapture runs, and each
     * later capture overwrites it.
     */
    public Quiz lastQuiz;
    public void openCamera(Activity activity) {
        // Starts the camera activity with the still-image camera action from the application
        // context and sets two boolean extras for it.
        Intent intent = new Intent(BaseApplication.getContext(), ActivityClasses.getCameraActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.putExtra("intent_viewpager_enable", true);
        intent.putExtra("intent_extra_show_home", false);
        BaseApplication.getContext().startActivity(intent);

    }
    public void openQuizCapture(Activity activity, Quiz quiz) {
        // The camera is asked to write its photo to this file in the cache directory, as a file
        // Uri. openQuizResult builds the same path, so both pages refer to one shared photo file.
        String funnyQuizPhotoName = "funny_quiz_photo.png";
        Uri imageUri = Uri.fromFile(new File(BaseApplication.getContext().getCacheDir(), funnyQuizPhotoName));
        Intent takePictureIntent = new Intent();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        takePictureIntent.putExtra("intent_viewpager_enable_quiz", true);
        takePictureIntent.setClass(activity, ActivityClasses.getCameraActivity());
        takePictureIntent.putExtra("sp_quiz_save_photo", true);
        activity.startActivity(takePictureIntent);
        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The quiz is remembered and marked as tested as soon as the camera is launched, whether
        // or not a photo is actually taken.
        lastQuiz = quiz;
        FunnyQuizRepository.markQuizTested(quiz);
    }

    public void openLiveSticker() {
        // Opens the store on its live sticker tab, using the same entry_from value of 2 that
        // openFilterDetail sends.
        Intent intent = new Intent(BaseApplication.getContext(), StoreActivity.class);
        intent.putExtra("extra_show_interstitial_entry_ad", true);
        intent.putExtra("intent_key_default_tab", "tab_live_sticker");
        intent.putExtra("entry_from", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }
    public void openBeautyIcon() {
        // Opens the album for edit tab 1 with the IconBeauty entry type and the interstitial flag
        // set.
        startAlbum(1, true ,EditPhotoActivity.EntryType.IconBeauty);
    }
    // ----------------------------
    // Helpers
    // ----------------------------

    /**
     * Start album page with given parameters.
     */
    private void startAlbum(int editTab, boolean showInterstitial, EditPhotoActivity.EntryType entryType) {
        // Sets up the album for a single photo, going from home to photo editing, and carries the
        // edit tab, the interstitial flag and the entry type. The entry type is an enum, so it
        // travels as a Serializable extra.
        Intent intent = new Intent(BaseApplication.getContext(), ActivityClasses.getAlbumActivity());
        intent.putExtra("intent_extra_album_select_a_photo", true);
        intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
        intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
        intent.putExtra("intent_extra_album_to_key", "intent_extra_album_to_edit_photo");
        intent.putExtra("intent_extra_edit_tab", editTab);
        intent.putExtra("extra_show_interstitial_entry_ad", showInterstitial);
        intent.putExtra("intent_extra_entry_type", entryType);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
    }
    private void openAlbumForCrop(Activity originalActivity) {
        // Uses the same single-photo extras as startAlbum, but the destination is finger crop and
        // there is no edit tab. It starts from the caller's activity.
        Intent intent = new Intent(originalActivity, ActivityClasses.getAlbumActivity());
        intent.putExtra("intent_extra_album_select_a_photo", true);
        intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
        intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
        intent.putExtra("intent_extra_album_to_key", "intent_extra_album_to_finger_crop");
        intent.putExtra("extra_show_interstitial_entry_ad", true);

        // The foreground paths come from the asset config at Application/BigCamera/Foreground.
        // They are copied into an ArrayList because putStringArrayListExtra only accepts that
        // type.
        List<String> stickerPaths = AssetConfig.getList("Application", "BigCamera", "Foreground");
        intent.putStringArrayListExtra("intent_extra_photo_urls", new ArrayList<>(stickerPaths));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        originalActivity.startActivity(intent);
    }
    public void openQuizResult(Context activity) {
        String funnyQuizPhotoName = "funny_quiz_photo.png";
        // Points at the same cached photo file that openQuizCapture asked the camera to write.
        Uri imageUri = Uri.fromFile(new File(BaseApplication.getContext().getCacheDir(), funnyQuizPhotoName));
        Intent takePictureIntent = new Intent();
        // getInstance() returns this same singleton, so this reads the quiz stored by the last
        // openQuizCapture, or null if none has run.
        takePictureIntent.putExtra(QuizResultActivity.quizExtraKey, getInstance().lastQuiz);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        takePictureIntent.setClass(activity, QuizResultActivity.class);
        takePictureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(takePictureIntent);
    }
}
