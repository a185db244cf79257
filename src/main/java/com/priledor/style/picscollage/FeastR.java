/*
 * Gives the house-ad code its own names for the app's resources, grouped as R groups them (anim,
 * color, id, layout). Each constant copies the int of the R field of the same name, so both refer
 * to one resource.
 */
package com.priledor.style.picscollage;

/** The house-ad library's (Feast) own names over R. */
public final class FeastR {

    public static final class anim {
        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_left = R.anim.slide_out_left;
    }

    public static final class color {
        public static final int black_80_transparent = R.color.black_80_transparent;
        public static final int transparent_background = R.color.transparent_background;
    }

    /**
     * Since each field reads its R field directly, a resource renamed or removed in R stops this
     * class from compiling instead of failing at run time.
     */
    public static final class id {
        public static final int iv_close_feast_interstital_activity = R.id.iv_close_feast_interstital_activity;
        public static final int view_feast_ad_pic = R.id.view_feast_ad_pic;
        public static final int view_feast_ad_video = R.id.view_feast_ad_video;
        public static final int view_feast_ad_view_interstitial_activity = R.id.view_feast_ad_view_interstitial_activity;
        public static final int webview = R.id.webview;
        public static final int webview_activity_back_button = R.id.webview_activity_back_button;
        public static final int webview_activity_close_button = R.id.webview_activity_close_button;
        public static final int webview_activity_forward_button = R.id.webview_activity_forward_button;
    }

    public static final class layout {
        public static final int activity_feast_interstitial = R.layout.activity_feast_interstitial;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int view_feast_ad = R.layout.view_feast_ad;
    }
}
