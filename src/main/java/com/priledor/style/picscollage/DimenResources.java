/*
 * Maps named dimension entries to integer ids, all nested in Dimens. The names cover button insets
 * and padding, a control corner, the sizes, margins and paddings of notification icons and text,
 * and context-menu width and padding.
 */
package com.priledor.style.picscollage;

public final class DimenResources {
    public static final class Dimens {
        /**
         * This field and the next are blank finals assigned in the static block below, so unlike
         * the other constants they are not compile-time constants and their values are not inlined
         * into the code that reads them.
         */
        public static final int browser_actions_context_menu_max_width;
        public static final int browser_actions_context_menu_min_padding;
        public static final int compat_button_inset_horizontal_material = 2131624326;
        public static final int compat_button_inset_vertical_material = 2131624327;
        public static final int compat_button_padding_horizontal_material = 2131624328;
        public static final int compat_button_padding_vertical_material = 2131624329;
        public static final int compat_control_corner_material = 2131624330;
        public static final int notification_action_icon_size = 2131624810;
        public static final int notification_action_text_size = 2131624811;
        public static final int notification_big_circle_margin = 2131624812;
        public static final int notification_content_margin_start = 2131624065;
        public static final int notification_large_icon_height = 2131624847;
        public static final int notification_large_icon_width = 2131624848;
        public static final int notification_main_column_padding_top = 2131624066;
        public static final int notification_media_narrow_margin = 2131624067;
        public static final int notification_right_icon_size = 2131624851;
        public static final int notification_right_side_padding_top = 2131624053;
        public static final int notification_small_icon_background_padding = 2131624852;
        public static final int notification_small_icon_size_as_large = 2131624853;
        public static final int notification_subtext_size = 2131624854;
        public static final int notification_top_pad = 2131624867;
        public static final int notification_top_pad_large_text = 2131624868;

        static {
            // A blank final must be assigned exactly once in a static initialiser, or the class
            // will not compile.
            browser_actions_context_menu_max_width = 2131624252;
            browser_actions_context_menu_min_padding = 2131624253;
        }

        public Dimens() {
        }
    }
}
