/*
 * Turns taps on the home screen into navigation. Tile positions from HomeAdapter, chosen store
 * items and hot-feature results each become an Intent for a store, album, edit, quiz, zodiac, coin
 * or settings screen, with events logged alongside. Most photo flows first call
 * PermissionHelper.requestStorage and only build and start the album Intent inside onGranted. That
 * Intent carries an edit tab number and an entry type for the screen that receives the photo. The
 * camera path and the live-sticker hot feature start no activity here; they hand an event to the
 * HomeListener that onCreate stores.
 */
package com.priledor.style.picscollage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.lantavel.colorcam.coincenter.CoinCenterActivity;
import com.lantavel.colorcam.funnyquiz.QuizListActivity;
import com.lantavel.colorcam.livesticker.LiveSticker;
import com.lantavel.colorcam.settings.SettingsActivity;
import com.lantavel.colorcam.store.activity.StoreActivity;
import com.lantavel.colorcam.zodiac.SelectZodiacActivity;
import com.lantavel.colorcam.zodiac.ZodiacFortuneActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for home screens. It routes home tile positions and hot-feature results to their screens.
 * The host activity must implement HomeListener, which onCreate enforces.
 */
public abstract class HomeFeatureFragment extends BaseFragment implements HotFeatureCallback,
                                                                          HomeAdapter.PositionListener,
                                                                          HomeAdapter.ParcelableListener {

    /**
     * The host activity, set in onCreate. While it is null, the camera and hot-feature paths drop
     * their event.
     */
    private HomeListener listener;

    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    protected Handler handler = new Handler();

    @Override
    public void onPositionSelected(int position) {
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 6:
                // Position 6 reaches openStore's default branch, so the store opens with no preset
                // tab and a warning is logged.
                openStore(position);
                break;
            case 3:
                openZodiac();
                break;
            case 16:
                EventLogger.log("coin_balance_clicked", "from", "home_page");
                openCoinCenter();
                break;
            case 5:
                EventLogger.log("home_icon_edit_click");
                int type;
                // The configured name picks the edit tab. For example, "face" opens tab 8, while
                // "adjust" or any name not listed opens tab 7.
                switch (AssetConfig.getString("filter", new String[]{"Application", "DefaultEditPage"})) {
                    case "filter":
                        type = 0;
                        break;
                    case "beauty":
                        type = 1;
                        break;
                    case "face":
                        type = 8;
                        break;
                    case "body":
                        type = 9;
                        break;
                    case "sticker":
                        type = 6;
                        break;
                    case "adjust":
                    default:
                        type = 7;
                        break;
                }
                openAlbumEdit(type, true, EditPhotoActivity.EntryType.IconEdit);
                break;
            case 7:
                openCollage();
                break;
            case 8:
                EventLogger.log("home_icon_camera_click");
                openCamera();
                break;
            case 4:
                openAlbum();
                break;
            case 9:
                EventLogger.log("home_icon_beauty_click");
                openAlbumEdit(1, true, EditPhotoActivity.EntryType.IconBeauty);
                break;
            case 11:
                EventLogger.log("home_icon_funnyquiz_clicked");
                openQuizList();
                break;
            case 12:
                EventLogger.log("home_icon_bigcamera_clicked");
                openBigCamera();
                break;
            case 13:
                openSettings();
                break;
            case 14:
                // Tab 16 is also the makeup tab that onResult uses.
                openAlbumEdit(16, true, EditPhotoActivity.EntryType.IconMakeup);
                EventLogger.log("home_icon_makeup_clicked");
                break;
            case 15:
                openAlbumEdit(9, true, EditPhotoActivity.EntryType.IconBody);
                EventLogger.log("home_icon_body_clicked");
                break;
            default:
                break;
        }
        // Camera and settings taps are left out of the shared entry-click event. Every other
        // position is counted, including positions that matched no case.
        if (position != 8 && position != 13) {
            EventLogger.log("home_icon_entry_click");
        }
    }

    private void openCoinCenter() {
        startActivity(new Intent(getContext(), CoinCenterActivity.class));
    }

    protected void openCamera() {
        // No activity is started here. The tap goes to the host as event 1 with "icon_clicked" and
        // is dropped while no listener is set.
        if (listener != null) {
            listener.logEvent(1, "icon_clicked", null);
        }
    }

    protected void openZodiac() {
        // When a zodiac sign is already saved, the selection screen is skipped and that sign's
        // fortune opens, keyed by the sign's number.
        if (ZodiacHelper.hasSelected()) {
            Intent intent = new Intent(getActivity(), ZodiacFortuneActivity.class);
            intent.putExtra("zodiac_number", ZodiacHelper.getSelected().getNumber());
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), SelectZodiacActivity.class));
        }
    }

    protected void openStore(int position) {
        // Does nothing while the fragment is not attached to an activity.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), StoreActivity.class);
            intent.putExtra("extra_show_interstitial_entry_ad", true);
            // Only positions 0, 1 and 2 choose a default tab, and each of them also sets
            // entry_from to 2.
            switch (position) {
                case 1:
                    intent.putExtra("intent_key_default_tab", "tab_sticker");
                    intent.putExtra("entry_from", 2);
                    EventLogger.log("home_icon_sticker_clicked");
                    break;
                case 2:
                    intent.putExtra("intent_key_default_tab", "tab_filter");
                    intent.putExtra("entry_from", 2);
                    break;
                case 0:
                    intent.putExtra("intent_key_default_tab", "tab_live_sticker");
                    intent.putExtra("entry_from", 2);
                    EventLogger.log("home_icon_effect_click");
                    break;
                default:
                    Logger.warn("wrong entry num.");
                    break;
            }
            startActivity(intent);
            // Logged on every store opening, whatever the position.
            EventLogger.log("store_page_show", "form", "home_effects");
        }
    }

    private void openAlbumEdit(final int type, final boolean interstitialAd, final EditPhotoActivity.EntryType entryType) {
        // Returns at once, with no permission request, when the fragment is not added.
        if (!isAdded()) {
            return;
        }
        PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onGranted() {
                // The extras ask the album for a single photo, headed to the edit page on tab
                // type, together with the entry type and the interstitial flag passed in.
                Intent intent = new Intent(getActivity(), ActivityClasses.getAlbumClass());
                intent.putExtra("intent_extra_album_select_a_photo", true);
                intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
                intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
                intent.putExtra("intent_extra_album_to_key", "intent_extra_album_to_edit_photo");
                intent.putExtra("intent_extra_edit_tab", type);
                intent.putExtra("extra_show_interstitial_entry_ad", interstitialAd);
                intent.putExtra("intent_extra_entry_type", entryType);
                startActivity(intent);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCanceled() {
            }
        }, "editEntry");
    }

    private void openBigCamera() {
        PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getActivity(), ActivityClasses.getAlbumClass());
                intent.putExtra("intent_extra_album_select_a_photo", true);
                intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
                intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
                intent.putExtra("intent_extra_album_to_key", "intent_extra_album_to_finger_crop");
                intent.putExtra("extra_show_interstitial_entry_ad", true);
                // The configured foreground URLs are copied into an ArrayList because
                // putStringArrayListExtra accepts only that type.
                List<String> bigcameraList = AssetConfig.getStringList("Application", "BigCamera", "Foreground");
                intent.putStringArrayListExtra("intent_extra_photo_urls", new ArrayList<String>(bigcameraList));
                startActivity(intent);
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCanceled() {
            }
        }, "editEntry");

    }

    private void openCollage() {
        PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getActivity(), ActivityClasses.getAlbumClass());
                // Unlike the edit flows, this asks the album for its compound-photo mode rather
                // than a single photo, and the collage event is logged only after permission is
                // granted.
                intent.putExtra("intent_extra_album_compound_photo", true);
                intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
                intent.putExtra("extra_show_interstitial_entry_ad", true);
                startActivity(intent);
                EventLogger.log("home_icon_collage_clicked");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCanceled() {
            }
        }, "editEntry");
    }

    private void openAlbum() {
        // The album receives 1 when CleanPhotoManager says the first-entry guide should show, and
        // 0 otherwise.
        int type = CleanPhotoManager.getInstance().shouldShowFirstEntryGuide() ? 1 : 0;
        openAlbum(type);
    }

    protected void openAlbum(final int betaIndex) {
        if (!isAdded()) {
            return;
        }
        PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
            @Override public void onGranted() {
                Intent intent = new Intent(getActivity(), ActivityClasses.getAlbumClass());
                intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
                intent.putExtra("extra_show_interstitial_entry_ad", true);
                intent.putExtra("intent_extra_show_third_app_album_guide", betaIndex);
                EventLogger.log("home_icon_gallery_clicked");
                startActivity(intent);
                // The selfies-tab event is logged only where album shortcuts are supported.
                if (AlbumShortcutHelper.isSupported()) {
                    EventLogger.log("album_tab_selfies_viewed", "from", "home_beauty_album");
                }
            }

            @Override public void onFinished() {
            }

            @Override public void onCanceled() {
            }
        }, "gallery");
    }

    private void openQuizList() {
        startActivity(new Intent(getActivity(), QuizListActivity.class));
    }

    @Override
    public void onParcelableChanged(final Parcelable item) {
        // Live stickers go straight to the camera (the main screen's camera page applies them), as
        // from the live-sticker store, with no photo pick; CLEAR_TOP drops the activities above the
        // main screen. Other items need storage permission and a photo first.
        if (item instanceof LiveSticker) {
            LiveSticker sticker = (LiveSticker) item;
            Intent intent = new Intent(getActivity(), ActivityClasses.getDefaultClass());
            intent.putExtra("apply_store_item", sticker);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {

            PermissionHelper.requestStorage(this, new PermissionHelper.PermissionRequestCallback() {
                @Override public void onGranted() {
                    Intent intent = new Intent(getActivity(), ActivityClasses.getAlbumClass());
                    intent.putExtra("apply_store_item", item);
                    intent.putExtra("intent_extra_album_select_a_photo", true);
                    intent.putExtra("intent_extra_album_from_key", "intent_extra_album_from_home");
                    intent.putExtra("intent_extra_album_select_a_photo_should_return_data", false);
                    intent.putExtra("intent_extra_entry_type", EditPhotoActivity.EntryType.EffectsApply);
                    startActivity(intent);
                }

                @Override public void onFinished() {
                }

                @Override public void onCanceled() {
                }
            }, "homeApply");
        }
    }

    @Override
    public void onResult(HotFeature feature) {
        // Maps the hot feature category to an edit tab and an event name.
        int category = feature.getCategory();
        // Defaults for categories not listed: tab 1 with the event name "unknown", still opening
        // the edit flow.
        int type = 1;
        String eventParam = "unknown";
        boolean editEntry = true;
        switch (category) {
            // Categories 2 and 15 share hair-dye tab 4.
            case 2:
            case 15: {
                type = 4;
                eventParam = "hair_dye";
                break;
            }
            case 3: {
                type = 5;
                eventParam = "pupil";
                break;
            }
            case 4: {
                type = 8;
                eventParam = "facelift";
                break;
            }
            case 6: {
                type = 10;
                eventParam = "lip_stick";
                break;
            }
            case 7: {
                type = 11;
                eventParam = "concealer";
                break;
            }
            case 10: {
                type = 0;
                eventParam = "filter";
                break;
            }
            case 11: {
                type = 15;
                eventParam = "whiten";
                break;
            }
            case 9: {
                type = 14;
                eventParam = "smooth";
                break;
            }
            case 8: {
                type = 13;
                eventParam = "sexy";
                break;
            }
            case 5: {
                type = 12;
                eventParam = "slim";
                break;
            }
            case 12: {
                type = 15;
                eventParam = "bigger";
                // Category 12 goes to openBigCamera, so its tab value is never used.
                editEntry = false;
                break;
            }
            case 0: {
                type = 2;
                eventParam = "male_abs";
                break;
            }
            case 1: {
                type = 3;
                eventParam = "female_abs";
                break;
            }
            case 13: {
                type = 16;
                eventParam = "makeup";
                break;
            }
            case 14: {
                // Looks the sticker up by the feature's title. If none is found, the plain string
                // "liveSticker" is passed to the host instead. The method returns before the
                // shared events below are logged, and case 16 returns early the same way.
                LiveSticker liveSticker = LiveStickerRepository.getInstance().findSticker(feature.getTitle());
                notifyHotFeature(liveSticker != null ? liveSticker : "liveSticker");
                return;
            }
            case 16: {
                startActivity(new Intent(getActivity(), CoinCenterActivity.class));
                return;
            }
        }
        // Example: category 3 logs "pupil" and opens the edit flow on tab 5.
        EventLogger.log("hot_feature_clicked", "name", eventParam);
        EventLogger.log("home_icon_entry_click");
        if (editEntry) {
            openAlbumEdit(type, true, EditPhotoActivity.EntryType.HotFeatures);
        } else {
            openBigCamera();
        }
    }

    protected void notifyHotFeature(Object hotfeature) {
        // The hot feature reaches the host as event 1 with the key "hot_feature", carrying the
        // sticker or the fallback string as payload.
        if (listener != null) {
            listener.logEvent(1, "hot_feature", hotfeature);
        }
    }

    protected boolean isHomeAdEnabled() {
        // Home ads require the configured flag to be on and the user not to be VIP.
        return AssetConfig.getBoolean(false, new String[]{"Application", "Ads", "HomePage", "IsEnable"}) && !VipManager.getInstance().isVip();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast if the host does not implement HomeListener. The cast below depends on this
        // check.
        if (!(getActivity() instanceof HomeListener)) {
            throw new RuntimeException("No instance of listener.");
        }
        listener = (HomeListener) getActivity();
    }

    protected void openSettings() {
        // Records one FilterDownloadExpress stat each time settings is opened.
        AdStatsTracker.getInstance().record("FilterDownloadExpress", 1);
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // SINGLE_TOP together with REORDER_TO_FRONT brings an existing settings screen to the
        // front instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        EventLogger.log("camera_settings_clicked");
    }

}
