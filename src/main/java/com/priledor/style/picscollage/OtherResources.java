/*
 * Gives fixed aliases to R ids for the ad screens, the survey notification and the quiz tile,
 * grouped in nested classes by resource kind. Each field copies an R constant, so callers that use
 * these names pick up a changed resource from this one place.
 */
package com.priledor.style.picscollage;

/** The code's own names over R (ads, survey notification, home quiz tile). */
public final class OtherResources {

    public static final class DrawableResources {
        /**
         * Points at a mipmap, not a drawable.
         */
        public static final int ic_launcher = R.mipmap.ic_launcher;
    }

    public static final class IdRes {
        /**
         * Despite the class name IdRes, this holds a drawable.
         */
        public static final int quiz = R.drawable.quiz;
    }

    public static final class Ids {
        public static final int iv_close = R.id.iv_close;
    }

    public static final class StringResources {
        public static final int serveymonkey_title = R.string.serveymonkey_title;
        public static final int surveymonkey_notification_content = R.string.surveymonkey_notification_content;
    }

    public static final class drawable {
        public static final int ad_action_button_bg = R.drawable.ad_action_button_bg;
    }

    public static final class id {
        public static final int ad_call_to_action = R.id.ad_call_to_action;
        public static final int ad_loading_flash_container = R.id.ad_loading_flash_container;
        public static final int fl_ad_container = R.id.fl_ad_container;
        /**
         * Same R.id value as Ids.iv_close, so either name reaches the same view.
         */
        public static final int iv_close = R.id.iv_close;
    }

    public static final class layout {
        public static final int activity_ad_loading = R.layout.activity_ad_loading;
        public static final int native_ad_dialog = R.layout.native_ad_dialog;
        public static final int native_ad_dialog_adview = R.layout.native_ad_dialog_adview;
    }
}
