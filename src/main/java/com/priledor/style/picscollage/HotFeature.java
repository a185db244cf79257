/*
 * Describes one hot feature by an integer category and derives its display strings and preview
 * image URL from that category. getTitle and getEditorLabel map categories to localized strings
 * through the application context. getImageUrl builds the address from the remote base URL, the
 * image folder, an optional horizontal-layout prefix, a per-category file name and the suffix.
 * Equality and hashing depend only on the category, so two instances with the same category count
 * as the same feature in lists and in HomeItem equality.
 */
package com.priledor.style.picscollage;

public class HotFeature {

    private int category;

    public HotFeature(int category) {
        this.category = category;
    }

    @Override
    public int hashCode() {
        return category;
    }

    @Override
    public boolean equals(Object obj) {
        // Starts as true for the same instance; any other object, null included, must be a
        // HotFeature with the same category.
        boolean result = true;
        if (obj != this) {
            if (!(obj instanceof HotFeature) || ((HotFeature) obj).getCategory() != category) {
                result = false;
            }
        }
        return result;
    }

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        // Categories 2 and 15 share the hair-color title, and categories not listed, such as 14,
        // return the literal "unknown" rather than a localized string.
        switch (category) {
            case 4:
                return BaseApplication.getContext().getString(AppResources2.StringRes.beauty_face_lift);
            case 5:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_slim);
            case 9:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_smooth);
            case 6:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_lipstick);
            case 11:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_white);
            case 2:
            case 15:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_hair_color);
            case 3:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_pupil);
            case 7:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_acne);
            case 13:
                return BaseApplication.getContext().getString(AppResources2.StringRes.makeup);
            case 12:
                return BaseApplication.getContext().getString(AppResources2.StringRes.feature_bigger);
            case 1:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_female_abs);
            case 0:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_male_abs);
            case 8:
                return BaseApplication.getContext().getString(AppResources2.StringRes.photo_beauty_swell);
            case 10:
                return BaseApplication.getContext().getString(AppResources2.StringRes.edit_menu_filter);
            case 16:
                return BaseApplication.getContext().getString(AppResources2.StringRes.coin_center_title);
            default:
                return "unknown";
        }
    }

    public String getEditorLabel() {
        // Categories 0, 1, 5 and 8 get the body-editor label and 12 gets the photo-editor label.
        // The listed beauty categories and every other category, for example 10 or 16, fall
        // through to the beauty-editor label.
        switch (getCategory()) {
            case 1:
            case 0:
            case 5:
            case 8:
                return BaseApplication.getContext().getString(AppResources2.StringRes.home_body_editor);
            case 12:
                return BaseApplication.getContext().getString(AppResources2.StringRes.home_photo_editor);
            case 2:
            case 15:
            case 3:
            case 7:
            case 6:
            case 4:
                return BaseApplication.getContext().getString(AppResources2.StringRes.home_beauty_editor);
        }
        return BaseApplication.getContext().getString(AppResources2.StringRes.home_beauty_editor);
    }

    public String getImageUrl() {
        // For example, with folder "edit" and category 5 in horizontal layout, the result is the
        // base URL followed by "edit/Sax_home_slim.jpg".
        String url = ConfigValues.getRemoteDownloadUrl() + getImageFolder() + "/";
        boolean horizontalLayout = BaseApplication.getContext().getResources().getBoolean(AppResources2.BoolRes.home_use_horizontal_hot_feature);
        if (horizontalLayout) {
            // Reads the same resource flag HotFeatureAdapter uses, so horizontal-layout cards
            // request the prefixed image variants.
            url += "Sax_";
        }
        switch (category) {
            case 4:
                url += "home_facelift";
                break;
            case 5:
                url += "home_slim";
                break;
            case 9:
                url += "home_smooth";
                break;
            case 6:
                url += "home_lipstick";
                break;
            case 11:
                url += "home_whiten";
                break;
            case 2:
                url += "home_hair_dye";
                break;
            case 15:
                url += "home_hair_dye_1";
                break;
            case 3:
                url += "home_pupil";
                break;
            case 7:
                url += "home_concealer";
                break;
            case 13:
                url += "home_makeup";
                break;
            case 12:
                url += "home_bigger";
                break;
            case 1:
                url += "home_female_abs";
                break;
            case 0:
                url += "home_male_abs";
                break;
            case 8:
                url += "home_sexy";
                break;
            case 10:
                url += "home_filter";
                break;
            case 16:
                url += "home_coin_center";
                break;
            default:
                // An unknown category clears the path, so the method returns only the suffix
                // (".jpg") rather than a full address.
                url = "";
        }
        url += getImageSuffix();
        return url;
    }

    /**
     * Both helpers are protected and are called by getImageUrl, so a subclass can change the file
     * extension or folder without touching the name mapping.
     */
    protected String getImageSuffix() {
        return ".jpg";
    }

    protected String getImageFolder() {
        return "edit";
    }

}
