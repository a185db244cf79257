/*
 * Holds integer resource id constants for view ids and tags, plus a reference to the
 * FixedRatioLayout styleable attribute array. Most fields in Id are compile-time constants, while
 * a group of them is left blank and assigned in a static initializer instead.
 */
package com.priledor.style.picscollage;

public final class ResourceIds {

    public static final class Id {
        public static final int action_container = 2132019841;
        public static final int action_divider = 2132019896;
        public static final int action_image = 2132019842;
        public static final int action_text = 2132019843;
        public static final int actions = 2132019904;
        public static final int async = 2132017383;
        public static final int blocking = 2132017384;
        public static final int chronometer = 2132019901;
        public static final int forever = 2132017385;
        /**
         * Declared blank and assigned in the static block below. Such fields are not compile-time
         * constants, so other classes read them at run time instead of inlining the number, and
         * they cannot serve as switch case labels.
         */
        public static final int ghost_view;
        public static final int icon = 2132017470;
        public static final int icon_group = 2132019905;
        public static final int info = 2132019902;
        public static final int italic = 2132017276;
        public static final int line1 = 2132017208;
        public static final int line3 = 2132017209;
        public static final int normal = 2132017277;
        public static final int notification_background = 2132019871;
        public static final int notification_main_column = 2132019898;
        public static final int notification_main_column_container = 2132019897;
        public static final int parent_matrix;
        public static final int right_icon = 2132019903;
        public static final int right_side = 2132019899;
        public static final int save_image_matrix;
        public static final int save_non_transition_alpha;
        public static final int save_scale_type;
        public static final int tag_transition_group = 2132017245;
        public static final int tag_unhandled_key_event_manager = 2132017246;
        public static final int tag_unhandled_key_listeners = 2132017247;
        public static final int text = 2132017248;
        public static final int text2 = 2132017249;
        public static final int time = 2132019900;
        public static final int title = 2132017253;
        public static final int transition_current_scene;
        public static final int transition_layout_save;
        public static final int transition_position;
        public static final int transition_scene_layoutid_cache = 2132017258;
        public static final int transition_transform;

        static {
            // Each blank final field above must be assigned exactly once here, or the class does
            // not compile.
            ghost_view = 2132017187;
            parent_matrix = 2132017232;
            save_image_matrix = 2132017236;
            save_non_transition_alpha = 2132017237;
            save_scale_type = 2132017238;
            transition_current_scene = 2132017255;
            transition_layout_save = 2132017256;
            transition_position = 2132017257;
            transition_transform = 2132017259;
        }
    }

    public static final class styleable {
        /**
         * Assigning an array copies only the reference, so this is the same array object as
         * R.styleable.FixedRatioLayout, and changes to its elements show through both names.
         */
        public static final int[] FixedRatioLayout = R.styleable.FixedRatioLayout;
    }
}
