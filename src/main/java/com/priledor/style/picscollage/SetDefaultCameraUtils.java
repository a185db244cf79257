package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.lantavel.colorcam.defaultcamera.CameraChooseActivity;

/**
 * Making this app the camera that the camera button (the secure still-image camera intent) opens:
 * whether it already is, and the chooser (CameraChooseActivity) that asks the user. The prompt is
 * offered at most three times, once a session (CameraChooseActivity counts it).
 */
public final class SetDefaultCameraUtils {

    private static final int MAX_PROMPTS = 3;

    private SetDefaultCameraUtils() {
    }

    private static Intent cameraButtonIntent() {
        return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE);
    }

    /** Whether the camera button opens this app. */
    public static boolean isDefaultCamera() {
        Context context = BaseApplication.getContext();
        ResolveInfo info = context.getPackageManager().resolveActivity(cameraButtonIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Whether asking makes sense: some app answers the camera button at all. */
    public static boolean isPromptEnabled() {
        Context context = BaseApplication.getContext();
        return !context.getPackageManager().queryIntentActivities(cameraButtonIntent(), 0).isEmpty();
    }

    public static void openCameraChooser() {
        Context context = BaseApplication.getContext();
        Intent intent = new Intent(context, CameraChooseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the chooser when this app is not the default camera, unless asked thrice already or this session. */
    public static void checkAndPromptDefault() {
        if (!isPromptEnabled() || isDefaultCamera()) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
        if (prefs.getInt("showPromptSetCameraDefaultCount", 0) >= MAX_PROMPTS
                || prefs.getLong("lastShowPromptSetCameraDefaultSession", -1) == AppLockConfig.getSessionId()) {
            return;
        }
        openCameraChooser();
    }
}
