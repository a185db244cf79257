/*
 * Keeps a fixed list of analytics event names, filled once when the class loads, and answers
 * whether a given name is one of them.
 */
package com.priledor.style.picscollage;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsEventFilter {
    private static final List<String> events;

    static {
        // Filled only here; nothing else adds or removes entries, so the answer for a name never
        // changes while the app runs.
        events = new ArrayList<>();

        events.add("camera_photo_taken");
        events.add("edit_page_show");
        events.add("edit_save");
        events.add("Sticker_download");

        events.add("KCAD_Chance_Defuse");
        events.add("KCAD_Show_Defuse");
        events.add("KCAD_Chance_AppHalfScreenAdExpress");
        events.add("KCAD_Show_AppHalfScreenAdExpress");
        events.add("KCAD_Chance_FilterDownloadExpress");
        events.add("KCAD_Show_FilterDownloadExpress");

        events.add("camera_opened");
        events.add("camera_photo_taken");
        events.add("edit_page_show");
        events.add("effects_download");
        events.add("home_icon_beauty_click");
        events.add("home_icon_effect_click");
        events.add("home_icon_camera_clicked");
        events.add("home_icon_funnyquiz_clicked");
        events.add("camera_home_enter");
        events.add("home_camera_enter");
    }

    /**
     * @return Whether the event name is in the list
     */
    public static boolean isTrackedEvent(String eventName) {
        // Exact, case-sensitive equals match over the list; a name listed twice still just gives
        // true, and null gives false.
        return events.contains(eventName);
    }
}
