package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;

import com.belbera.zodiac.launcher.dialog.SetAsDefaultWarningActivity;

/**
 * What the set-as-home prompts do once the user accepts one: the set-as-default screen opens for
 * the entry point the prompt stored under "show.set.default.source" (it explains the change and
 * starts the system's way of picking the home app).
 */
public final class DefaultLauncherCallbacks {

    private DefaultLauncherCallbacks() {
    }

    /** type: the prompt's SetAsHomeController type (1 back, 2 quit, 3 clear, 4 unlock). */
    public static void onAlertClicked(int type) {
        Context context = BaseApplication.getContext();
        int source = PrefsStore.get(context).getInt("show.set.default.source", 0);
        Analytics.logEvent("SetAsHome_Prompt_Accepted", "type", String.valueOf(type));
        Intent intent = new Intent(context, SetAsDefaultWarningActivity.class)
                .putExtra("show.set.default.source", source)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
