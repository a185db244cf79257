// Stand-in for the SenseTime SDK's licence check (no registry serves the SDK).
// There is no SenseTime licence to check against, so the check fails and is retried on the next init.
package com.sensetime.stmobile.utils;

import android.content.Context;

public class STLicenseUtils {
    public static boolean checkLicense(Context context) {
        return false;
    }
}
