package com.priledor.style.picscollage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.lantavel.colorcam.settings.SettingsActivity;

/**
 * Hands the settings screen the answer to its storage request (PermissionHelper's request code
 * 3): granted, denied (it may be asked again), or denied for good (only the system settings can
 * grant it now).
 */
public class StoragePermissionHandler {
    private static final int REQUEST_STORAGE = 3;

    public static void onRequestPermissionsResult(SettingsActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && allGranted(grantResults)) {
            activity.onStorageGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            activity.onStorageDenied();
        } else {
            activity.showStoragePermanentlyDenied();
        }
    }

    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
