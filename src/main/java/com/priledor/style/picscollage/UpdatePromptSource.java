package com.priledor.style.picscollage;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Where an update prompt was opened from: the desktop's toolkit (the launcher screen, where the
 * "update" feature lives) or any other screen.
 */
public enum UpdatePromptSource {
    ToolKit,
    Other;

    public static UpdatePromptSource fromContext(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Launcher) {
                return ToolKit;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return Other;
    }
}
