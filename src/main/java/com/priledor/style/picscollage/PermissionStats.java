/*
 * Records analytics events for permission prompts, keyed by a numeric permission type. Both log
 * paths run only when ListUtils.isSameRegion() is true. Show and accept events go through
 * logPermissionEvent, which keeps a per-permission show counter and an accepted flag in the
 * "permission" preference store. logDetainEvent logs the display or confirm click of a retention
 * prompt without storing anything.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;

public class PermissionStats {
    /**
     * Created when the class is first loaded, so BaseApplication must already hold its context by
     * then.
     */
    private static PreferenceStore prefs = PreferenceStore.getInstance(BaseApplication.getContext(), "permission");

    public static void logShow(int type, String from) {
        logPermissionEvent(type, from, false);
    }

    public static void logAccept(int type, String from) {
        logPermissionEvent(type, from, true);
    }
    @SuppressLint("SwitchIntDef")
    public static void logDetainEvent(int type, boolean isShow) {
        if (ListUtils.isSameRegion()) {
            String keyName = "";
            switch (type) {
                case 1: // camera
                    keyName = isShow ? "permission_camera_detain_show" : "permission_camera_detain_confirm_click";
                    break;
                case 2: // storage
                    keyName = isShow ? "permission_storage_detain_show" : "permission_storage_detain_confirm_click";
                    break;
                case 5: // microphone
                    keyName = isShow ? "permission_microphone_detain_show" : "permission_microphone_detain_confirm_click";
                    break;
                default:
                    break;
            }
            TrackerEventLogger.log(keyName);
        }
    }

    /**
     * Types 1 to 8 each map to one accept key and one show key; isAccept selects which event is
     * recorded.
     */
    private static void logPermissionEvent(int type, String from, boolean isAccept) {
        if (ListUtils.isSameRegion()) {
            String keyAccept = "";
            String keyShow = "";
            switch (type) {
                case 1:
                    keyAccept = "permission_camera_accept";
                    keyShow = "permission_camera_show";
                    break;
                case 2:
                    keyAccept = "permission_storage_accept";
                    keyShow = "permission_storage_show";
                    break;
                case 3:
                    keyAccept = "permission_location_accept";
                    keyShow = "permission_location_show";
                    break;
                case 4:
                    keyAccept = "permission_contacts_accept";
                    keyShow = "permission_contacts_show";
                    break;
                case 5:
                    keyAccept = "permission_microphone_accept";
                    keyShow = "permission_microphone_show";
                    break;
                case 6:
                    keyAccept = "permission_phone_accept";
                    keyShow = "permission_phone_show";
                    break;
                case 7:
                    keyAccept = "permission_sms_accept";
                    keyShow = "permission_sms_show";
                    break;
                case 8:
                    keyAccept = "permission_floating_accept";
                    keyShow = "permission_floating_show";
                    break;
                default:
                    break;
            }
            // Events are only logged until the permission has been accepted once
            if (!prefs.getBoolean(keyAccept, false)) {
                if (isAccept) {
                    // The accept event carries the number of times the prompt was shown. For
                    // example, a prompt shown three times and then accepted logs count "3", after
                    // which the flag stops all further events for that type.
                    int count = prefs.getInt(keyShow, 0);
                    TrackerEventLogger.log(keyAccept, "count", String.valueOf(count), "from", from);
                    prefs.putBoolean(keyAccept, true);
                } else {
                    int count = prefs.getInt(keyShow, 0);
                    // The counter is incremented before logging, and the show event itself carries
                    // only the source, not the count.
                    prefs.putInt(keyShow, count + 1);
                    TrackerEventLogger.log(keyShow,"from", from);
                }
            }
        }
    }
}
