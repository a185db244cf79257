/*
 * Reports a click on the emoji panel's "more" entry as a remote event under its topic; TAG holds
 * the class's simple name.
 */
package com.priledor.style.picscollage;

public class EmojiStats {
    public static final String TAG = EmojiStats.class.getSimpleName();

    //更多
    public static void trackEmojiMoreClick() {
        RemoteStats.trackEvent("topic-77jifb07o", "b1screen_emo_clk_more");
    }



}
