/*
 * Asks KeyguardManager whether the keyguard is locked, and answers false when the service is
 * unavailable.
 */
package com.priledor.style.picscollage;

import android.app.KeyguardManager;
import android.content.Context;

/** Whether the lock screen is up. */
public final class KeyguardChecker {

    private KeyguardChecker() {
    }

    public static boolean isLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
