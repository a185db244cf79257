package com.priledor.style.picscollage;

import android.content.Intent;

/**
 * Sorts an ACTION_CLOSE_SYSTEM_DIALOGS broadcast by its "reason": the Home key, the Recents key,
 * the screen lock, the assistant, or a voice interaction; the matching action runs (none for
 * other reasons).
 */
public class SystemEventHandler {

    public void dispatch(Intent intent, Runnable onHomeKey, Runnable onRecentApps, Runnable onLock,
                         Runnable onAssist, Runnable onVoiceInteraction) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        Runnable action = null;
        if ("homekey".equals(reason)) {
            action = onHomeKey;
        } else if ("recentapps".equals(reason)) {
            action = onRecentApps;
        } else if ("lock".equals(reason)) {
            action = onLock;
        } else if ("assist".equals(reason)) {
            action = onAssist;
        } else if ("voiceinteraction".equals(reason)) {
            action = onVoiceInteraction;
        }
        if (action != null) {
            action.run();
        }
    }
}
