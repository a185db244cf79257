package com.priledor.style.picscollage;

import android.content.Context;
import android.text.TextUtils;

/** Where a theme is applied from: ThemeManager lives in the launcher (main) process only. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * True in the main process, where ThemeManager applies a theme itself; the other processes
     * (customize) go through the launcher's CustomizeService.
     */
    public static boolean useThemeManager(Context context) {
        String process = BaseApplication.getProcessName();
        return TextUtils.isEmpty(process) || TextUtils.equals(process, context.getPackageName());
    }
}
