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

    /** Whether both permissions are granted; where not, a screen's context asks the user for them. */
    public static boolean hasAllPermissions(Context context) {
        boolean granted = isGranted(context, Manifest.permission.READ_SMS)
                && isGranted(context, Manifest.permission.READ_CALL_LOG);
        Activity activity = ActivityUtils.getActivity(context);
        if (!granted && activity != null) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG}, 0);
        }
        return granted;
    }

    /** Whether SMS can be read; with tryRead, a granted permission counts only if a read works. */
    public static boolean checkSmsPermission(boolean tryRead) {
        Context context = AppContext2.getContext();
        if (!isGranted(context, Manifest.permission.READ_SMS)) {
            return false;
        }
        return !tryRead || canQuery(context, Uri.parse("content://sms/inbox"));
    }

    /** Whether the call log can be read; with tryRead, a granted permission counts only if a read works. */
    public static boolean checkCallLogPermission(boolean tryRead) {
        Context context = AppContext2.getContext();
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
