/*
 * Gives fixed answers with no state: isEnabled and isSupported return true, isDisabled and
 * isBlocked return false, and the lifecycle hooks onCreate through onDestroy do nothing.
 */
package com.priledor.style.picscollage;

public class DownloadDialogFlags {
    public static boolean isEnabled() {
        return true;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static void onStart() {

    }

    public static void onStop() {
    }

    public static void onResume() {

    }

    public static void onPause() {
    }

    public static void onDestroy() {

    }

    public static void onCreate() {

    }

    public static boolean isSupported() {
        return true;
    }



    public static boolean isBlocked() {
        return false;
    }
}
