/*
 * Asks the system keyguard service whether it is locked, and returns false when that service
 * cannot be obtained.
 */
package com.priledor.style.picscollage;

import android.app.KeyguardManager;
import android.content.Context;

public class KeyguardUtils {

    /** True while the lock screen is showing. */
    public static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
