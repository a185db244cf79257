/*
 * On the first runVersionCheck only, it decides whether the previously installed version code
 * marks this install as a black version. It stores that flag and a checked marker in default
 * preferences, so later calls change nothing. For example, with a last version code of 3 and a
 * threshold from LayoutConstants.getDefaultSpanCount() of 5, it stores true; a code of 0 or 5
 * stores false.
 */
package com.priledor.style.picscollage;

public final class VersionChecker {
    public static void runVersionCheck() {
        updateBlackVersionFlag();
    }

    private static void updateBlackVersionFlag() {
        int oldAppVersionCode = BaseApplication.getVersionInfo().lastVersionCode;
        // record black version flag
        if (!PreferenceStore.getDefault().getBoolean("version_checker_black_checked", false)) {
            if (oldAppVersionCode > 0 && oldAppVersionCode < LayoutConstants.getDefaultSpanCount()) {
                // less than N(not include N) is black version
                PreferenceStore.getDefault().putBoolean("version_checker_black", true);
            } else {
                PreferenceStore.getDefault().putBoolean("version_checker_black", false);
            }
            // record checked
            PreferenceStore.getDefault().putBoolean("version_checker_black_checked", true);
        }
    }
}
