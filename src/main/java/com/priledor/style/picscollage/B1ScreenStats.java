/*
 * Reads the B1 screen switch from TopicConfig, defaulting to false, and reports click and "more"
 * click events under the same topic.
 */
package com.priledor.style.picscollage;

public class B1ScreenStats {
    public static boolean isSwitchOn() {
        return TopicConfig.getBoolean("topic-7746nx01q", "b1screen_switch", false);
    }

    public static void trackClick() {
        RemoteStats.trackEvent("topic-7746nx01q", "b1screen_cf_clk");
    }


    public static void trackClickMore(){
        RemoteStats.trackEvent("topic-7746nx01q", "b1screen_cf_clk_more");
    }
}
