package com.priledor.style.picscollage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Decides whether the first-open permission tip is worth showing: only while the camera, storage
 * or location permission it asks for is still missing.
 */
public class PermissionTipPolicy {
    public static boolean shouldShow() {
        Context context = BaseApplication.getContext();
        for (String permission : new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
