/*
 * Gives the package's R resource ids second names, sorted into static nested holder classes, so
 * code can write AppResources.ViewIds.button in place of R.id.button. Every field is set once,
 * when the class initializes, from the R field of the same name in this package; no code here
 * reads or changes them after that. The holders are not strictly one per resource type: view ids
 * are spread over four holders, strings over three, drawables and layouts over two each. Some
 * names appear in more than one holder with the same value. The values are ids generated for this
 * build, so they are for lookups through Resources or views while the app runs, not for storing
 * across builds.
 */
package com.priledor.style.picscollage;

/** The code's own names over R. */
public final class AppResources {

    /**
     * Array resource ids (R.array), read with the Resources array getters such as obtainTypedArray
     * or getStringArray; the two fields are separate resources, and nothing here ties one to the
     * other.
     */
    public static final class Arrays {
        public static final int water_mark_apply_images = R.array.water_mark_apply_images;
        public static final int water_mark_preview_images = R.array.water_mark_preview_images;
    }

    /**
     * Theme attribute ids (R.attr), not colors: each names a slot that the current theme fills, so
     * the color comes from resolving it against a Theme, for example with resolveAttribute or
     * obtainStyledAttributes, and not from passing the id to getColor, which expects a color
     * resource id.
     */
    public static final class Attr {
        public static final int colorPrimary = R.attr.colorPrimary;
        public static final int colorSecondary = R.attr.colorSecondary;
    }

    /**
     * Boolean resource ids (R.bool), read with Resources.getBoolean; a resource can take a
     * different value per configuration qualifier, so the result depends on the device
     * configuration at the time it is read.
     */
    public static final class Booleans {
        public static final int default_page_camera = R.bool.default_page_camera;
        public static final int home_use_swipe_pager = R.bool.home_use_swipe_pager;
    }

    /**
     * Color resource ids (R.color), read with ContextCompat.getColor or Resources.getColor; each
     * field holds the id, never the ARGB color itself, so it has to go through one of those calls
     * before anything is drawn with it.
     */
    public static final class ColorRes {
        public static final int album_camera_button_color = R.color.album_camera_button_color;
        public static final int blur_white_cover = R.color.blur_white_cover;
        public static final int colorAccent = R.color.colorAccent;
        public static final int color_accent_primary = R.color.color_accent_primary;
        public static final int handle_photo_gray_circle_ripple = R.color.handle_photo_gray_circle_ripple;
        public static final int new_mark_color = R.color.new_mark_color;
        public static final int outside_color_trans = R.color.outside_color_trans;
        public static final int photo_edit_image_bg = R.color.photo_edit_image_bg;
        public static final int white = R.color.white;
        public static final int zodiac_content_text_bg = R.color.zodiac_content_text_bg;
        public static final int zodiac_inner_circle_color = R.color.zodiac_inner_circle_color;
        public static final int zodiac_match_button_career = R.color.zodiac_match_button_career;
        public static final int zodiac_match_button_friend = R.color.zodiac_match_button_friend;
        public static final int zodiac_match_button_love = R.color.zodiac_match_button_love;
        public static final int zodiac_out_circle_stroke_unselected_color = R.color.zodiac_out_circle_stroke_unselected_color;
    }

    /**
     * Dimension resource ids (R.dimen); getDimensionPixelSize rounds to whole pixels while
     * getDimensionPixelOffset truncates, so the getter the reader picks decides the pixel value at
     * a given screen density.
     */
    public static final class Dimens {
        public static final int album_grid_item_spacing = R.dimen.album_grid_item_spacing;
        public static final int corner_radius = R.dimen.corner_radius;
        public static final int filter_store_recycler_divide_height = R.dimen.filter_store_recycler_divide_height;
        public static final int got_it_radius = R.dimen.got_it_radius;
        public static final int large_corner_radius = R.dimen.large_corner_radius;
        public static final int live_sticker_rv_margin = R.dimen.live_sticker_rv_margin;
        public static final int preview_window_corner_radius = R.dimen.preview_window_corner_radius;
        public static final int sticker_store_recyclerview_padding_horizontal = R.dimen.sticker_store_recyclerview_padding_horizontal;
        public static final int sticker_store_sticker_item_margin = R.dimen.sticker_store_sticker_item_margin;
        public static final int store_sticker_grid_item_spacing = R.dimen.store_sticker_grid_item_spacing;
        public static final int transparent_button_frame_stoke_width = R.dimen.transparent_button_frame_stoke_width;
    }

    /**
     * Drawable resource ids (R.drawable); Drawables below holds more ids of the same type, so a
     * drawable may be found in either holder.
     */
    public static final class DrawableRes {
        public static final int cut_brush_normal = R.drawable.cut_brush_normal;
        public static final int cut_brush_pressed = R.drawable.cut_brush_pressed;
        public static final int cut_choose_pressed = R.drawable.cut_choose_pressed;
        public static final int cut_compare_normal = R.drawable.cut_compare_normal;
        public static final int cut_compare_pressed = R.drawable.cut_compare_pressed;
        public static final int cutout_arrow_left = R.drawable.cutout_arrow_left;
        public static final int cutout_arrow_right = R.drawable.cutout_arrow_right;
        public static final int ic_blush_normal = R.drawable.ic_blush_normal;
        public static final int ic_brackets_down = R.drawable.ic_brackets_down;
        public static final int ic_brackets_up = R.drawable.ic_brackets_up;
        public static final int ic_contour_normal = R.drawable.ic_contour_normal;
        public static final int ic_done = R.drawable.ic_done;
        public static final int ic_eraser = R.drawable.ic_eraser;
        public static final int ic_eraser_pressed = R.drawable.ic_eraser_pressed;
        public static final int ic_eyebrows_normal = R.drawable.ic_eyebrows_normal;
        public static final int ic_eyecolor_normal = R.drawable.ic_eyecolor_normal;
        public static final int ic_eyelash_nomal = R.drawable.ic_eyelash_nomal;
        public static final int ic_eyeliner_normal = R.drawable.ic_eyeliner_normal;
        public static final int ic_eyeshadow_normal = R.drawable.ic_eyeshadow_normal;
        public static final int ic_fork = R.drawable.ic_fork;
        public static final int ic_lipstick_normal = R.drawable.ic_lipstick_normal;
        public static final int ic_look_normal = R.drawable.ic_look_normal;
    }

    /**
     * Also drawable ids. water_mark_none here is R.drawable.water_mark_none, while
     * SelectIds.water_mark_none holds the R.id of the same name, which is a different resource
     * type and a different number, so the two fields cannot stand in for each other.
     */
    public static final class Drawables {
        public static final int home_ic_live_sticker = R.drawable.home_ic_live_sticker;
        public static final int water_mark_none = R.drawable.water_mark_none;
        public static final int water_mark_select_none = R.drawable.water_mark_select_none;
    }

    /**
     * Raw resource ids (R.raw) for the guide videos; a raw resource is read as a stream with
     * Resources.openRawResource, or played through an android.resource URI built from the package
     * name and this id.
     */
    public static final class GuideVideoIds {
        public static final int guide_mp4_acne = R.raw.guide_mp4_acne;
        public static final int guide_mp4_crop = R.raw.guide_mp4_crop;
        public static final int guide_mp4_hairdye = R.raw.guide_mp4_hairdye;
        public static final int guide_mp4_lipstick = R.raw.guide_mp4_lipstick;
        public static final int guide_mp4_slim = R.raw.guide_mp4_slim;
        public static final int guide_mp4_swell = R.raw.guide_mp4_swell;
    }

    /**
     * View ids (R.id) for findViewById; live_sticker_download_button also appears in ViewIds with
     * the same value, so both fields name one view id.
     */
    public static final class IdRes {
        public static final int get_zodiac_detail_button = R.id.get_zodiac_detail_button;
        public static final int live_sticker_download_button = R.id.live_sticker_download_button;
        public static final int ratingBar_career = R.id.ratingBar_career;
        public static final int ratingBar_health = R.id.ratingBar_health;
        public static final int ratingBar_love = R.id.ratingBar_love;
        public static final int ratingBar_money = R.id.ratingBar_money;
        public static final int ratingBar_overall = R.id.ratingBar_overall;
        public static final int select_zodiac_exit = R.id.select_zodiac_exit;
        public static final int today_tip_content_tv = R.id.today_tip_content_tv;
        public static final int today_tip_title_tv = R.id.today_tip_title_tv;
        public static final int zodiac_detail = R.id.zodiac_detail;
        public static final int zodiac_exit_image_button = R.id.zodiac_exit_image_button;
        public static final int zodiac_fortune_select_btn = R.id.zodiac_fortune_select_btn;
        public static final int zodiac_image_view = R.id.zodiac_image_view;
        public static final int zodiac_match_image_career = R.id.zodiac_match_image_career;
        public static final int zodiac_match_image_friend = R.id.zodiac_match_image_friend;
        public static final int zodiac_match_image_love = R.id.zodiac_match_image_love;
        public static final int zodiac_match_name_career = R.id.zodiac_match_name_career;
        public static final int zodiac_match_name_friend = R.id.zodiac_match_name_friend;
        public static final int zodiac_match_name_love = R.id.zodiac_match_name_love;
        public static final int zodiac_match_title_career = R.id.zodiac_match_title_career;
        public static final int zodiac_match_title_friend = R.id.zodiac_match_title_friend;
        public static final int zodiac_match_title_love = R.id.zodiac_match_title_love;
        public static final int zodiac_progress_bar = R.id.zodiac_progress_bar;
        public static final int zodiac_select_rv = R.id.zodiac_select_rv;
        public static final int zodiac_view_stub = R.id.zodiac_view_stub;
    }

    /**
     * More view ids (R.id). Ids, IdRes, SelectIds and ViewIds all hold values of the same R.id
     * type, so the holder a field sits in says nothing about which layout declares the view.
     */
    public static final class Ids {
        public static final int water_mark_image = R.id.water_mark_image;
        public static final int water_mark_select_indicator = R.id.water_mark_select_indicator;
    }

    /**
     * Integer resource ids (R.integer), read with Resources.getInteger; the field is only the id,
     * and the default level itself comes only from that call.
     */
    public static final class Integers {
        public static final int default_enlarge_eye_level = R.integer.default_enlarge_eye_level;
        public static final int default_face_lift_level = R.integer.default_face_lift_level;
        public static final int default_skin_smooth_level = R.integer.default_skin_smooth_level;
        public static final int default_skin_white_level = R.integer.default_skin_white_level;
    }

    /**
     * Layout resource ids (R.layout) for setContentView or LayoutInflater.inflate; Layouts below
     * holds more ids of the same type.
     */
    public static final class LayoutRes {
        public static final int activity_select_zodiac = R.layout.activity_select_zodiac;
        public static final int activity_zodiac_fortune = R.layout.activity_zodiac_fortune;
        public static final int fragment_live_sticker_store = R.layout.fragment_live_sticker_store;
        public static final int fragment_sticker_store = R.layout.fragment_sticker_store;
    }

    /**
     * Layout ids again, in the larger of the two layout holders. As in every holder here, each
     * field is a plain int, so passing it where a view id or string id is expected still compiles
     * but finds a different resource or none at all.
     */
    public static final class Layouts {
        public static final int activity_finger_crop = R.layout.activity_finger_crop;
        public static final int activity_main = R.layout.activity_main;
        public static final int activity_store_filter_detail = R.layout.activity_store_filter_detail;
        public static final int activity_store_sticker_detail = R.layout.activity_store_sticker_detail;
        public static final int ad_dialog_layout = R.layout.ad_dialog_layout;
        public static final int album_fragment_album_picker = R.layout.album_fragment_album_picker;
        public static final int album_fragment_all_albums = R.layout.album_fragment_all_albums;
        public static final int alert_edit_menu_guide = R.layout.alert_edit_menu_guide;
        public static final int finger_crop_bottom_bar = R.layout.finger_crop_bottom_bar;
        public static final int fragment_filter_store = R.layout.fragment_filter_store;
        public static final int fragment_live_sticker_group_store = R.layout.fragment_live_sticker_group_store;
        public static final int item_store_live_sticker = R.layout.item_store_live_sticker;
        public static final int item_store_sticker = R.layout.item_store_sticker;
        public static final int layout_tip_content_for_private_album = R.layout.layout_tip_content_for_private_album;
        public static final int layout_water_mark_item = R.layout.layout_water_mark_item;
        public static final int login_in_google_account_alert = R.layout.login_in_google_account_alert;
        public static final int permission_tip_alert = R.layout.permission_tip_alert;
    }

    /**
     * Every field here is a string resource id (R.string), read with getString or getText. apply
     * and photo_beauty_lipstick also appear in StringRes, and facebook_interstitial_ad_subtitle
     * appears in both StringRes and Strings, each time with the same value.
     */
    public static final class PhotoAndSubtitleIds {
        public static final int album_toolbar_title_all_album = R.string.album_toolbar_title_all_album;
        public static final int apk_update_to_date_tip = R.string.apk_update_to_date_tip;
        public static final int apply = R.string.apply;
        public static final int beauty_album_shortcut_name = R.string.beauty_album_shortcut_name;
        public static final int dialog_agree = R.string.dialog_agree;
        public static final int dialog_app_usage_tips = R.string.dialog_app_usage_tips;
        public static final int dialog_app_usage_title = R.string.dialog_app_usage_title;
        public static final int dialog_disagree = R.string.dialog_disagree;
        public static final int facebook_interstitial_ad_subtitle = R.string.facebook_interstitial_ad_subtitle;
        public static final int guide_subtitle_acne = R.string.guide_subtitle_acne;
        public static final int guide_subtitle_hairdye = R.string.guide_subtitle_hairdye;
        public static final int guide_subtitle_lipstick = R.string.guide_subtitle_lipstick;
        public static final int guide_subtitle_slim = R.string.guide_subtitle_slim;
        public static final int guide_subtitle_swell = R.string.guide_subtitle_swell;
        public static final int launcher_widget_settings_title = R.string.launcher_widget_settings_title;
        public static final int login_add_account = R.string.login_add_account;
        public static final int login_choose_title = R.string.login_choose_title;
        public static final int move_one_photo_to_my_album = R.string.move_one_photo_to_my_album;
        public static final int move_one_photo_to_private_album = R.string.move_one_photo_to_private_album;
        public static final int move_photo_failed = R.string.move_photo_failed;
        public static final int move_photo_to_private_album_successfully = R.string.move_photo_to_private_album_successfully;
        public static final int move_photos_to_my_album = R.string.move_photos_to_my_album;
        public static final int move_photos_to_private_album = R.string.move_photos_to_private_album;
        public static final int permission_account_denied_msg = R.string.permission_account_denied_msg;
        public static final int permission_account_denied_title = R.string.permission_account_denied_title;
        public static final int permission_account_neverask_msg = R.string.permission_account_neverask_msg;
        public static final int permission_account_neverask_title = R.string.permission_account_neverask_title;
        public static final int permission_camera_denied_msg = R.string.permission_camera_denied_msg;
        public static final int permission_camera_denied_title = R.string.permission_camera_denied_title;
        public static final int permission_camera_neverask_msg = R.string.permission_camera_neverask_msg;
        public static final int permission_camera_neverask_title = R.string.permission_camera_neverask_title;
        public static final int permission_record_video_denied_msg = R.string.permission_record_video_denied_msg;
        public static final int permission_record_video_denied_title = R.string.permission_record_video_denied_title;
        public static final int permission_record_video_neverask_msg = R.string.permission_record_video_neverask_msg;
        public static final int permission_record_video_neverask_title = R.string.permission_record_video_neverask_title;
        public static final int permission_storage_denied_msg = R.string.permission_storage_denied_msg;
        public static final int permission_storage_denied_title = R.string.permission_storage_denied_title;
        public static final int permission_storage_neverask_msg = R.string.permission_storage_neverask_msg;
        public static final int permission_storage_neverask_title = R.string.permission_storage_neverask_title;
        public static final int photo_beauty_acne = R.string.photo_beauty_acne;
        public static final int photo_beauty_hair_color = R.string.photo_beauty_hair_color;
        public static final int photo_beauty_lipstick = R.string.photo_beauty_lipstick;
        public static final int photo_beauty_slim = R.string.photo_beauty_slim;
        public static final int photo_beauty_swell = R.string.photo_beauty_swell;
        public static final int photo_lock_interstitial_ad_title = R.string.photo_lock_interstitial_ad_title;
        public static final int photo_unlock_interstitial_ad_title = R.string.photo_unlock_interstitial_ad_title;
        public static final int store_text_free = R.string.store_text_free;
    }

    /**
     * View ids (R.id); water_mark_none here is the id of a view, unlike Drawables.water_mark_none,
     * which is a drawable.
     */
    public static final class SelectIds {
        public static final int enable_keyboard_alert_top_bg = R.id.enable_keyboard_alert_top_bg;
        public static final int water_mark_none = R.id.water_mark_none;
    }

    /**
     * String ids (R.string), used with getString or setText(int).
     * downloading_facebook_interstitial_ad_title and facebook_interstitial_ad_subtitle repeat
     * fields of Strings, and apply and photo_beauty_lipstick repeat fields of PhotoAndSubtitleIds,
     * all with equal values.
     */
    public static final class StringRes {
        public static final int apply = R.string.apply;
        public static final int cutout_crop = R.string.cutout_crop;
        public static final int cutout_general_guide = R.string.cutout_general_guide;
        public static final int cutout_guid_background = R.string.cutout_guid_background;
        public static final int cutout_guid_next = R.string.cutout_guid_next;
        public static final int cutout_invalid_area = R.string.cutout_invalid_area;
        public static final int cutout_zoom = R.string.cutout_zoom;
        public static final int download = R.string.download;
        public static final int downloading_facebook_interstitial_ad_title = R.string.downloading_facebook_interstitial_ad_title;
        public static final int facebook_interstitial_ad_subtitle = R.string.facebook_interstitial_ad_subtitle;
        public static final int follower_dialog_title_gift = R.string.follower_dialog_title_gift;
        public static final int load_photo_failed = R.string.load_photo_failed;
        public static final int looks = R.string.looks;
        public static final int makeup_contour = R.string.makeup_contour;
        public static final int makeup_eyecolor = R.string.makeup_eyecolor;
        public static final int makeup_eyeliner = R.string.makeup_eyeliner;
        public static final int photo_beauty_blush = R.string.photo_beauty_blush;
        public static final int photo_beauty_eye_lash = R.string.photo_beauty_eye_lash;
        public static final int photo_beauty_eye_shadow = R.string.photo_beauty_eye_shadow;
        public static final int photo_beauty_eyebrow = R.string.photo_beauty_eyebrow;
        public static final int photo_beauty_lipstick = R.string.photo_beauty_lipstick;
        public static final int unlock = R.string.unlock;
        public static final int zodiac_today_title = R.string.zodiac_today_title;
    }

    /**
     * String ids (R.string) in the smallest string holder; its first two fields equal the fields
     * of the same name in StringRes.
     */
    public static final class Strings {
        public static final int downloading_facebook_interstitial_ad_title = R.string.downloading_facebook_interstitial_ad_title;
        public static final int facebook_interstitial_ad_subtitle = R.string.facebook_interstitial_ad_subtitle;
        public static final int foreground_download_failed = R.string.foreground_download_failed;
        public static final int foreground_download_successfully = R.string.foreground_download_successfully;
        public static final int foreground_downloading_label = R.string.foreground_downloading_label;
        public static final int unzip_item_failed = R.string.unzip_item_failed;
    }

    /**
     * Styleable data. ThemeEnforcement is the attribute array passed to obtainStyledAttributes,
     * and each int field named Array_attr is a position in the TypedArray that call returns, not a
     * resource id. The MaterialButton_ positions belong to a TypedArray obtained with
     * R.styleable.MaterialButton; read against any other array, they point at the wrong attribute.
     */
    public static final class Styleable {
        public static final int MaterialButton_android_insetBottom = R.styleable.MaterialButton_android_insetBottom;
        public static final int MaterialButton_android_insetLeft = R.styleable.MaterialButton_android_insetLeft;
        public static final int MaterialButton_android_insetRight = R.styleable.MaterialButton_android_insetRight;
        public static final int MaterialButton_android_insetTop = R.styleable.MaterialButton_android_insetTop;
        public static final int MaterialButton_backgroundTint = R.styleable.MaterialButton_backgroundTint;
        public static final int MaterialButton_backgroundTintMode = R.styleable.MaterialButton_backgroundTintMode;
        public static final int MaterialButton_cornerRadius = R.styleable.MaterialButton_cornerRadius;
        public static final int MaterialButton_rippleColor = R.styleable.MaterialButton_rippleColor;
        public static final int MaterialButton_strokeColor = R.styleable.MaterialButton_strokeColor;
        public static final int MaterialButton_strokeWidth = R.styleable.MaterialButton_strokeWidth;
        /**
         * The same array object as R.styleable.ThemeEnforcement, not a copy, because Java assigns
         * array references; a write into it would change the array that every reader of R sees.
         */
        public static final int[] ThemeEnforcement = R.styleable.ThemeEnforcement;
        public static final int ThemeEnforcement_android_textAppearance = R.styleable.ThemeEnforcement_android_textAppearance;
        public static final int ThemeEnforcement_enforceMaterialTheme = R.styleable.ThemeEnforcement_enforceMaterialTheme;
        public static final int ThemeEnforcement_enforceTextAppearance = R.styleable.ThemeEnforcement_enforceTextAppearance;
    }

    /**
     * Styleable arrays with their index fields for the ArcImageView and CameraImageButton
     * attributes. Each index is valid only against the array of the same prefix; for example,
     * CameraImageButton_image_src is a position in a TypedArray obtained with the
     * CameraImageButton array.
     */
    public static final class StyleableAttrs {
        public static final int[] ArcImageView = R.styleable.ArcImageView;
        public static final int ArcImageView_arcHeight = R.styleable.ArcImageView_arcHeight;
        public static final int[] CameraImageButton = R.styleable.CameraImageButton;
        public static final int CameraImageButton_image_src = R.styleable.CameraImageButton_image_src;
        public static final int CameraImageButton_new_mark_radius_dimen = R.styleable.CameraImageButton_new_mark_radius_dimen;
        public static final int CameraImageButton_new_mark_right_margin_dimen = R.styleable.CameraImageButton_new_mark_right_margin_dimen;
        public static final int CameraImageButton_new_mark_top_margin_dimen = R.styleable.CameraImageButton_new_mark_top_margin_dimen;
        public static final int CameraImageButton_white_bg_image_src = R.styleable.CameraImageButton_white_bg_image_src;
    }

    /**
     * Style resource id (R.style), used as a theme id, for example for a Dialog constructor that
     * takes a themeResId; it is neither an attribute nor a layout.
     */
    public static final class Styles {
        public static final int FullScreenWidthDialog = R.style.FullScreenWidthDialog;
    }

    /**
     * View ids (R.id) in the largest id holder. findViewById returns null for an id that the
     * inflated layout does not contain, so each field here only works with the layout that
     * declares it.
     */
    public static final class ViewIds {
        public static final int album_pick_camera_button = R.id.album_pick_camera_button;
        public static final int album_pick_recyclerView = R.id.album_pick_recyclerView;
        public static final int bottom_bar_layout_container = R.id.bottom_bar_layout_container;
        public static final int btn_login_in_google_account = R.id.btn_login_in_google_account;
        public static final int button = R.id.button;
        public static final int choose_button = R.id.choose_button;
        public static final int coin_center_entry_cost_iv = R.id.coin_center_entry_cost_iv;
        public static final int coin_center_entry_cost_tv = R.id.coin_center_entry_cost_tv;
        public static final int coin_center_entry_ll = R.id.coin_center_entry_ll;
        public static final int coin_center_ll = R.id.coin_center_ll;
        public static final int compare_button = R.id.compare_button;
        public static final int confirm = R.id.confirm;
        public static final int content_layout = R.id.content_layout;
        public static final int cost_iv = R.id.cost_iv;
        public static final int cost_tv = R.id.cost_tv;
        public static final int edit_upper_container = R.id.edit_upper_container;
        public static final int editing_menu_title = R.id.editing_menu_title;
        public static final int fingerpaint_view = R.id.fingerpaint_view;
        public static final int fl_ad_container = R.id.fl_ad_container;
        public static final int fl_sticker_image = R.id.fl_sticker_image;
        public static final int fork_button = R.id.fork_button;
        public static final int gpu_image_view = R.id.gpu_image_view;
        public static final int gpu_image_view_container = R.id.gpu_image_view_container;
        public static final int guide_button = R.id.guide_button;
        public static final int guide_main_title = R.id.guide_main_title;
        public static final int guide_position_button = R.id.guide_position_button;
        public static final int guide_subTitle = R.id.guide_subTitle;
        public static final int guide_video_view = R.id.guide_video_view;
        public static final int iv_close_alert_image = R.id.iv_close_alert_image;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_sticker_image = R.id.iv_sticker_image;
        public static final int iv_sticker_new_mark_image = R.id.iv_sticker_new_mark_image;
        public static final int iv_sticker_unlock_image = R.id.iv_sticker_unlock_image;
        public static final int live_sticker_download_button = R.id.live_sticker_download_button;
        public static final int live_sticker_image = R.id.live_sticker_image;
        public static final int live_sticker_new_mark_image = R.id.live_sticker_new_mark_image;
        public static final int live_sticker_unlock_image = R.id.live_sticker_unlock_image;
        public static final int main_viewpager = R.id.main_viewpager;
        public static final int paint_view_container = R.id.paint_view_container;
        public static final int preview_container = R.id.preview_container;
        public static final int preview_imgview = R.id.preview_imgview;
        public static final int recycle_view = R.id.recycle_view;
        public static final int redo_button = R.id.redo_button;
        public static final int reshaper_container = R.id.reshaper_container;
        public static final int reward_unlock_iv = R.id.reward_unlock_iv;
        public static final int sticker_detail_preview_iv = R.id.sticker_detail_preview_iv;
        public static final int sticker_detail_unlock_iv = R.id.sticker_detail_unlock_iv;
        public static final int sticker_group_count_tv = R.id.sticker_group_count_tv;
        public static final int sticker_group_name_tv = R.id.sticker_group_name_tv;
        public static final int store_filter_detail_back_btn = R.id.store_filter_detail_back_btn;
        public static final int store_live_sticker_group_tab_view = R.id.store_live_sticker_group_tab_view;
        public static final int store_live_sticker_group_view_pager = R.id.store_live_sticker_group_view_pager;
        public static final int store_sticker_detail_back_btn = R.id.store_sticker_detail_back_btn;
        public static final int store_sticker_detail_rv = R.id.store_sticker_detail_rv;
        public static final int store_sticker_download_btn = R.id.store_sticker_download_btn;
        public static final int tick_button = R.id.tick_button;
        public static final int tip_top_text_view = R.id.tip_top_text_view;
        public static final int tv_download_button = R.id.tv_download_button;
        public static final int tv_sticker_name = R.id.tv_sticker_name;
        public static final int undo_button = R.id.undo_button;
    }
}
