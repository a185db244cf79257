package com.priledor.style.picscollage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The permissions the unread-message badges read messages and missed calls with (SMS and call
 * log). Some systems report a permission as granted but still refuse the read, so a check may also
 * try one read of the content itself.
 */
public final class MessagePermissionHelper {

    private MessagePermissionHelper() {
    }

    /** Answer code of the request askPermissions makes. */
    public static final int REQUEST_CODE = 0;
    /** Run on the user's answer to that request. */
    private static Runnable onAnswer;

    /** Whether both permissions are granted. */
    public static boolean hasAllPermissions(Context context) {
        return isGranted(context, Manifest.permission.READ_SMS)
                && isGranted(context, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * Asks the user for both permissions from context's screen, whose onRequestPermissionsResult
     * runs answer; false where context has no screen to ask from.
     */
    public static boolean askPermissions(Context context, Runnable answer) {
        Activity activity = ActivityUtils.getActivity(context);
        if (activity == null) {
            return false;
        }
        onAnswer = answer;
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG}, REQUEST_CODE);
        return true;
    }

    /** A screen's onRequestPermissionsResult hands each answer here. */
    public static void onRequestPermissionsResult(int requestCode) {
        Runnable answer = onAnswer;
        if (requestCode == REQUEST_CODE && answer != null) {
            onAnswer = null;
            answer.run();
        }
    }

    /** Whether SMS can be read; with tryRead, a granted permission counts only if a read works. */
    public static boolean checkSmsPermission(boolean tryRead) {
        Context context = BaseApplication.getContext();
        if (!isGranted(context, Manifest.permission.READ_SMS)) {
            return false;
        }
        return !tryRead || canQuery(context, Uri.parse("content://sms/inbox"));
    }

    /** Whether the call log can be read; with tryRead, a granted permission counts only if a read works. */
    public static boolean checkCallLogPermission(boolean tryRead) {
        Context context = BaseApplication.getContext();
        if (!isGranted(context, Manifest.permission.READ_CALL_LOG)) {
            return false;
        }
        return !tryRead || canQuery(context, CallLog.Calls.CONTENT_URI);
    }

    /** Both checks of a permission request are done. */
    public static void onPermissionChecked() {
        Logger.d("MessagePermission", "checked: sms " + checkSmsPermission(false)
                + ", call log " + checkCallLogPermission(false));
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean canQuery(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
