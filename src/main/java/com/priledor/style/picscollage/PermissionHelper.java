/*
 * Requests camera, storage and account permissions for a BaseActivity2 or support Fragment and
 * reports the outcome through callbacks, logging shown and accepted prompts to PermissionStats.
 * requestPermissions throttles repeated calls through the shared lastClickTime, calls onGranted at
 * once when the permission is already held, and otherwise subscribes to PermissionRequester
 * results. A denial that still allows asking shows a dialog whose OK re-enters requestPermissions
 * with the same arguments; a denial without that option shows a dialog that opens the app's system
 * settings page. requestRecordVideoPermissions asks for audio and storage together and decides
 * only after both answers arrive.
 */
package com.priledor.style.picscollage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

@SuppressLint("CheckResult")
public class PermissionHelper {

    /**
     * Elapsed realtime of the last request that passed isThrottled; being static, one window
     * covers every target and permission type, and it starts at 0.
     */
    private static volatile long lastClickTime;
    /**
     * Checks against the application context from AppContextHolder, not the requesting activity.
     */
    public static boolean hasPermissions(final String permission) {
        return PermissionUtil.hasPermissions(AppContextHolder.getContext(), new String[]{permission});
    }

    /**
     * Does nothing, and calls no callback, when the activity is null, e.g. for a detached
     * fragment. The dialog cannot be cancelled, so the user must pick OK or Cancel; a detain event
     * is logged with true when shown and with false when OK is pressed.
     */
    private static void showRationaleDialog(Activity activity, int titleId, int messageId, final DialogCallback callback, final int requestCode) {
        if (activity == null) {
            return;
        }
        AlertDialogBuilder.create(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositive();
                        PermissionStats.logDetainEvent(requestCode, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative();
                    }
                })
                .setCancelable(false)
                .show();
        PermissionStats.logDetainEvent(requestCode, true);
    }

    /**
     * On the paths in this class onGranted is called alone, while a user refusing from a dialog
     * gets onCanceled followed by onFinished.
     */
    public interface PermissionRequestCallback {
        void onGranted();

        void onCanceled();

        void onFinished();
    }


    /**
     * Receives the button choice of a rationale or settings dialog; the settings dialog only ever
     * calls onNegative.
     */
    public interface DialogCallback {
        void onPositive();

        void onNegative();
    }


    /***
     * 发起申请存储卡 Dialog
     *
     * @param trigger  触发来源
     */
    public static void requestStorage(final Fragment fragment, final PermissionRequestCallback callback, final String trigger) {
        // Type 3 asks for WRITE_EXTERNAL_STORAGE only.
        requestPermissions(fragment, callback, 3, trigger);
    }

    /**
     * 发起申请存储卡 Dialog
     *
     * @param trigger  触发来源
     */
    public static void requestStorage(final BaseActivity2 activity, final PermissionRequestCallback callback, final String trigger) {
        requestPermissions(activity, callback, 3, trigger);
    }

    /**
     * 发起申请获取账号权限 Dialog
     */
    public static void requestAccounts(final BaseActivity2 activity, final PermissionRequestCallback callback, final String trigger) {
        // Type 4 asks for GET_ACCOUNTS.
        requestPermissions(activity, callback, 4, trigger);
    }

    /**
     * 发起申请获取账号权限 Dialog
     */
    public static void requestAccounts(final Fragment fragment, final PermissionRequestCallback callback, final String trigger) {
        requestPermissions(fragment, callback, 4, trigger);
    }

    /***
     * 发起申请获取摄像机权限 Dialog
     */
    public static void requestCamera(final BaseActivity2 activity, final PermissionRequestCallback callback, final String trigger) {
        // Type 1 asks for CAMERA.
        requestPermissions(activity, callback, 1, trigger);
    }

    /**
     * Returns true when the last accepted call lies less than time ms back, without moving
     * lastClickTime, so the window counts from the last accepted call. Example with 800: accepted
     * at 10000, a call at 10500 is dropped, one at 10900 passes and sets lastClickTime to 10900. A
     * zero or negative gap is not throttled.
     */
    private static boolean isThrottled(long time) {
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTimeTemp = (currentClickTime - lastClickTime);
        if (0 < elapsedTimeTemp && elapsedTimeTemp < time) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    // type: 1 camera, 2 storage and location, 3 storage, 4 accounts
    // stats codes: 1 camera, 2 storage, 3 location, 4 accounts, 5 record audio
    private static void requestPermissions(final Object target, final PermissionRequestCallback callback, final int type, final String trigger) {
        // A throttled request returns without any callback, and the retry from a rationale dialog
        // also passes through this check.
        if (isThrottled(800L)) {
            return;
        }
        Activity activity;
        PermissionRequester requester;
        // Only a BaseActivity2 or a support Fragment is served; any other target returns silently.
        // A Fragment's activity may be null, which later suppresses the rationale dialog.
        if (target instanceof BaseActivity2) {
            activity = (BaseActivity2) target;
            requester = new PermissionRequester((BaseActivity2) activity);
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            activity = fragment.getActivity();
            requester = new PermissionRequester(fragment);
        } else {
            return;
        }
        // Already-held permissions skip the prompt and call only onGranted; for type 2 only
        // storage is checked, so location is not requested then.
        if ((type == 2 || type == 3)
                && hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (type == 1 && hasPermissions(Manifest.permission.CAMERA)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (type == 4 && hasPermissions(Manifest.permission.GET_ACCOUNTS)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        final Activity finalHost = activity;
        String[] permissions = {};
        switch (type) {
            case 4:
                permissions = new String[]{Manifest.permission.GET_ACCOUNTS};

                // Stats codes differ from type codes: type 3 logs storage as 2, and type 2 logs
                // both storage (2) and location (3).
                PermissionStats.logShow(4, trigger);
                break;
            case 2:
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,};

                PermissionStats.logShow(2, trigger);
                PermissionStats.logShow(3, trigger);
                DebugHelper.logDebug("permission_storage_show");
                DebugHelper.logDebug("permission_location_show");
                break;
            case 3:
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

                PermissionStats.logShow(2, trigger);
                DebugHelper.logDebug("permission_storage_show");
                break;
            case 1:
                permissions = new String[]{Manifest.permission.CAMERA};

                PermissionStats.logShow(1, trigger);
                DebugHelper.logDebug("permission_camera_show");
                break;
            default:
                break;
        }

        // Final copies so the anonymous subscriber can capture them.
        final String[] requested = permissions;
        final Activity host = finalHost;
        // Each PermissionResult names one permission; only the one for requested[0] drives
        // callbacks and dialogs, so with type 2 the location answer only reaches the logging
        // below.
        requester.request(requested)
                .subscribe(new PermissionResultCallback<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult result) throws Exception {
                        if (TextUtils.equals(result.name, requested[0])) {
                            if (result.granted) {
                                // A storage grant is announced to AlbumManager before the caller's
                                // onGranted.
                                if (TextUtils.equals(result.name, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    AlbumManager.getInstance().onStoragePermissionGranted();
                                }

                                if (callback != null) {
                                    callback.onGranted();
                                }
                            } else if (result.shouldShowRequestPermissionRationale) {
                                int titleId = 0;
                                int msgId = 0;
                                int requestCode = 0;
                                switch (type) {
                                    case 4:
                                        titleId = AppResources.PhotoAndSubtitleIds.permission_account_denied_title;
                                        msgId = AppResources.PhotoAndSubtitleIds.permission_account_denied_msg;
                                        requestCode = 4;
                                        break;
                                    case 2:
                                    case 3:
                                        titleId = AppResources.PhotoAndSubtitleIds.permission_storage_denied_title;
                                        msgId = AppResources.PhotoAndSubtitleIds.permission_storage_denied_msg;
                                        requestCode = 2;
                                        break;
                                    case 1:
                                        titleId = AppResources.PhotoAndSubtitleIds.permission_camera_denied_title;
                                        msgId = AppResources.PhotoAndSubtitleIds.permission_camera_denied_msg;
                                        requestCode = 1;
                                        break;
                                }
                                // A type missing from the switch leaves both ids 0 and ends here
                                // without notifying the callback.
                                if (titleId == 0 || msgId == 0) {
                                    return;
                                }
                                DialogCallback rationaleDialogCallback = new DialogCallback() {

                                    @Override
                                    public void onPositive() {
                                        requestPermissions(target, callback, type, trigger);
                                    }

                                    @Override
                                    public void onNegative() {
                                        if (callback != null) {
                                            callback.onCanceled();
                                            callback.onFinished();
                                        }
                                    }
                                };
                                // requestCode here is the PermissionStats code, 2 for both storage
                                // types, not the type itself.
                                showRationaleDialog(host, titleId, msgId, rationaleDialogCallback, requestCode);
                            } else {
                                int msg = 0;
                                int titleId = 0;
                                switch (type) {
                                    case 4:
                                        titleId = AppResources.PhotoAndSubtitleIds.permission_account_neverask_title;
                                        msg = AppResources.PhotoAndSubtitleIds.permission_account_neverask_msg;
                                        break;
                                    case 2:
                                    case 3:
                                        titleId = AppResources.PhotoAndSubtitleIds.permission_storage_neverask_title;
                                        msg = AppResources.PhotoAndSubtitleIds.permission_storage_neverask_msg;
                                        break;
                                    case 1:
                                        titleId = AppResources.PhotoAndSubtitleIds.permission_camera_neverask_title;
                                        msg = AppResources.PhotoAndSubtitleIds.permission_camera_neverask_msg;
                                        break;
                                }

                                if (msg == 0 || titleId == 0) {
                                    return;
                                }

                                // OK is handled inside showGoToSettingsDialog, which opens
                                // settings with request code 23242; the callback hears nothing on
                                // that path, and only Cancel reports onCanceled and onFinished.
                                showGoToSettingsDialog(host, titleId, msg, new DialogCallback() {
                                    @Override
                                    public void onPositive() {

                                    }

                                    @Override
                                    public void onNegative() {
                                        if (callback != null) {
                                            callback.onCanceled();
                                            callback.onFinished();
                                        }
                                    }
                                });
                            }
                        }
                        // Runs for every granted result, including ones other than requested[0],
                        // mapping permission names to the stats codes listed above; unknown names
                        // map to -1 and log nothing.
                        if (result.granted) {
                            int permissionType;
                            switch (result.name) {
                                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                    permissionType = 2;
                                    break;
                                case Manifest.permission.CAMERA:
                                    permissionType = 1;
                                    break;
                                case Manifest.permission.GET_ACCOUNTS:
                                    permissionType = 4;
                                    break;
                                case Manifest.permission.ACCESS_FINE_LOCATION:
                                    permissionType = 3;
                                    break;
                                default:
                                    permissionType = -1;
                            }

                            switch (permissionType) {
                                case 2:
                                    PermissionStats.logAccept(2, trigger);
                                    DebugHelper.logDebug("permission_storage_allow");
                                    break;
                                case 3:
                                    PermissionStats.logAccept(3, trigger);
                                    DebugHelper.logDebug("permission_location_allow");
                                    break;
                                case 1:
                                    PermissionStats.logAccept(1, trigger);
                                    DebugHelper.logDebug("permission_camera_allow");
                                    break;
                                case 4:
                                    PermissionStats.logAccept(4, trigger);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * request record video permissions
     */
    public static void requestRecordVideoPermissions(final Fragment fragment, final DialogCallback callback) {
        // Not throttled, and builds a new requester each time. The callback gets onPositive only
        // when both permissions are granted, and onNegative when the user cancels a follow-up
        // dialog.
        PermissionRequester requester = new PermissionRequester(fragment);
        // An array so the lambda can update counts it captures, since captured locals must be
        // effectively final.
        final int[] permissionGrantResult = {0, 0, 0};//permission granted、denied、never ask
        // Both prompts are logged as shown up front, before any answer.
        PermissionStats.logShow(5, "video");
        PermissionStats.logShow(2, "video");
        DebugHelper.logDebug("permission_storage_show");
        requester.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((PermissionResultCallback<PermissionResult>) permissionResult -> {
                    if (permissionResult.granted) {
                        permissionGrantResult[0]++;

                        // Audio and storage grants are logged separately; only storage also
                        // notifies AlbumManager.
                        if(permissionResult.name.equals(Manifest.permission.RECORD_AUDIO)){
                            PermissionStats.logAccept(5, "video");
                        } else if(permissionResult.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            AlbumManager.getInstance().onStoragePermissionGranted();

                            PermissionStats.logAccept(2, "video");
                            DebugHelper.logDebug("permission_storage_allow");
                        }
                    } else if (permissionResult.shouldShowRequestPermissionRationale) {
                        permissionGrantResult[1]++;
                    } else {
                        permissionGrantResult[2]++;
                    }

                    // Assumes exactly two results, so the decision runs once, when the second
                    // arrives. A rationale denial outranks a permanent one: audio granted and
                    // storage rationale-denied gives {1, 1, 0} and the rationale dialog, while {1,
                    // 0, 1} gives the settings dialog.
                    if (permissionGrantResult[0] + permissionGrantResult[1] + permissionGrantResult[2] > 1) {// both permission results received
                        if (permissionGrantResult[1] > 0) {// has rationale denied
                            DialogCallback rationaleDialogCallback = new DialogCallback() {

                                @Override
                                public void onPositive() {
                                    // Retrying asks for both permissions again, even one already
                                    // granted.
                                    requestRecordVideoPermissions(fragment, callback);
                                }

                                @Override
                                public void onNegative() {
                                    if (callback != null) {
                                        callback.onNegative();
                                    }
                                }
                            };
                            // Detain events for this dialog are logged under stats code 5, record
                            // audio.
                            showRationaleDialog(fragment.getActivity(), AppResources.PhotoAndSubtitleIds.permission_record_video_denied_title, AppResources.PhotoAndSubtitleIds.permission_record_video_denied_msg, rationaleDialogCallback, 5);
                        } else if (permissionGrantResult[2] > 0) {// has never ask
                            showGoToSettingsDialog(fragment.getActivity(), AppResources.PhotoAndSubtitleIds.permission_record_video_neverask_title, AppResources.PhotoAndSubtitleIds.permission_record_video_neverask_msg, new DialogCallback() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {
                                    if (callback != null) {
                                        callback.onNegative();
                                    }
                                }
                            });
                        } else {
                            if (callback != null) {
                                callback.onPositive();
                            }
                        }
                    }
                });
    }

    /**
     * The settings button opens the app's details page through ACTION_APPLICATION_DETAILS_SETTINGS
     * with a "package:" URI for this app, and its result comes back to the activity under
     * requestCode. Only Cancel reaches the callback, which may be null.
     */
    public static void showGoToSettingsDialog(final Activity activity, final int titleId, final int messageId, final DialogCallback callback, final int requestCode) {
        //noinspection ConstantConditions
        AlertDialogBuilder.create(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(AppResources.PhotoAndSubtitleIds.launcher_widget_settings_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != callback) {
                            callback.onNegative();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    public static void showGoToSettingsDialog(final Activity activity, final int titleId, final int messageId, final DialogCallback callback) {
        // Uses the fixed request code 23242 for the settings screen result.
        showGoToSettingsDialog(activity, titleId, messageId, callback, 23242);
    }


    public interface PermissionStatusCallback {
        void onGranted();

        void onDenied();

        void onRationaleNeeded();
    }


    /** Whether the app may draw overlay windows (always below API 23). */
    public static boolean canShowFloatWindow(android.content.Context context) {
        // The version check runs first because Settings.canDrawOverlays exists only from API 23.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || android.provider.Settings.canDrawOverlays(context);
    }

    /** Asks the system for the permissions; the answer comes to the activity's result callback. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Logs each answer of a permission request. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Stops at the shorter of the two arrays, so mismatched lengths cannot overrun either.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Logger.log(grantResults[i] == PackageManager.PERMISSION_GRANTED ? "allowed" : "denied", permissions[i]);
        }
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int checkPermission(android.content.Context context, String permission) {
        return PermissionCompat.checkSelfPermission(context, permission);
    }

    /**
     * 检查权限状态
     */
    public static void checkPermission(Activity activity, String permission, PermissionStatusCallback callback) {
        // Checks run in this order: a due rationale gives onDenied, a granted permission gives
        // onGranted, and anything else, such as a first request or a permanent refusal, gives
        // onRationaleNeeded. A null callback skips all checks.
        if (callback == null) {
            return;
        }

        if (PermissionCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Logger.log("denied", permission);
            callback.onDenied();
        } else if (PermissionCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            Logger.log("allowed", permission);
            callback.onGranted();
        } else {
            callback.onRationaleNeeded();
        }
    }
}
