/*
 * Holds shared constants for the in-app billing bundle keys and the library's negative error
 * codes, plus helpers used by the other classes: starting two background HandlerThreads, choosing
 * a callback Handler, building the billing service bind intent, turning codes into readable text,
 * and pulling the response code out of a Bundle or Intent. Service codes from zero upward and the
 * library's codes at or below -1000 are kept apart, which getResponseDesc relies on.
 */
package com.tormerio.iap.utils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.priledor.style.picscollage.Logger;

public class Utils {

    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final String RESPONSE_CODE = "RESPONSE_CODE";


    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";

    /**
     * Library codes count down from this base, so a code's distance from it is its index into the
     * helper message table in getResponseDesc.
     */
    private static final int IAP_ERROR_BASE = -1000;
    public static final int IAP_REMOTE_EXCEPTION = -1001;
    public static final int IAP_BAD_RESPONSE = -1002;
    public static final int IAP_VERIFICATION_FAILED = -1003;
    public static final int IAP_SEND_INTENT_FAILED = -1004;
    public static final int IAP_USER_CANCELLED = -1005;
    public static final int IAP_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IAP_MISSING_TOKEN = -1007;
    public static final int IAP_UNKNOWN_ERROR = -1008;
    public static final int IAP_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IAP_INVALID_CONSUMPTION = -1010;
    public static final int IAP_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -1011;

    public static HandlerThread iapThread;
    public static HandlerThread queryThread;

    /**
     * Both thread fields stay null until this runs; each call creates and starts two new threads.
     */
    public static void initThread() {
        iapThread = new HandlerThread("IAP-Thread");
        iapThread.start();

        queryThread = new HandlerThread("IAP-Query-Thread");
        queryThread.start();
    }

    public static Handler getValidHandler(Handler handler) {
        if (handler != null) {
            return handler;
        } else {
            // With no handler given, callbacks go to the calling thread's looper, or to the main
            // looper when the caller has none, such as a plain background thread.
            return Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler(Looper.myLooper());
        }
    }

    public static Intent getInAppBillingServiceIntent() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which newer Android releases require for
        // bindService.
        intent.setPackage("com.android.vending");
        return intent;
    }


    public static String getResponseDesc(int code) {
        // Each table is split on slashes and indexed by position, so entry i must describe code i
        // for service codes, and code -1000 minus i for library codes.
        String[] iabMsgs =
                ("ResponseCode:0 desc:OK/ResponseCode:1 desc:User Canceled/ResponseCode:2 desc:Unknown/ResponseCode:3 desc:Billing Unavailable"
                        + "/ResponseCode:4 desc:Item unavailable/ResponseCode:5 desc:Developer Error/ResponseCode:6 desc:Error"
                        + "/ResponseCode:7 desc:Item Already Owned/ResponseCode:8 desc:Item not owned").split("/");
        String[] iabHelperMsgs =
                ("ResponseCode:0 desc:OK/ResponseCode:-1001 desc:Remote exception during initialization"
                        + "/ResponseCode:-1002 desc:Bad response received" + "/ResponseCode:-1003 desc:Purchase signature verification failed" +
                        "/ResponseCode:-1004 desc:Send intent failed" + "/ResponseCode:-1005 desc:User cancelled" +
                        "/ResponseCode:-1006 desc:Unknown purchase response" + "/ResponseCode:-1007 desc:Missing token" +
                        "/ResponseCode:-1008 desc:Unknown error" + "/ResponseCode:-1009 desc:Subscriptions not available" +
                        "/ResponseCode:-1010 desc:Invalid consumption attempt").split("/");

        // Worked example: -1003 gives index 3, the signature verification entry; -1011 gives index
        // 11, past the eleven entries, so the generic helper text is returned.
        if (code <= IAP_ERROR_BASE) {
            int index = IAP_ERROR_BASE - code;
            if (index >= 0 && index < iabHelperMsgs.length) {
                return iabHelperMsgs[index];
            } else {
                return "ResponseCode:" + String.valueOf(code) + " desc:Unknown IAB Helper Error";
            }
        } else if (code < 0 || code >= iabMsgs.length) {
            return "ResponseCode:" + String.valueOf(code) + " desc:Unknown";
        } else {
            return iabMsgs[code];
        }
    }

    public static int getResponseCodeFromBundle(Bundle bundle) {
        Object responseCodeObj = bundle.get(Utils.RESPONSE_CODE);
        int responseCode;
        // A missing code is treated as 0, the OK entry in the service table.
        if (responseCodeObj == null) {
            Logger.d("LibIAP", "Bundle with null response code, assuming OK (known issue)");
            responseCode = 0;
        } else if (responseCodeObj instanceof Integer) {
            responseCode = (int) responseCodeObj;
        } else if (responseCodeObj instanceof Long) {
            // A Long is unboxed and then narrowed to int.
            responseCode = (int) (long) responseCodeObj;
        } else {
            Logger.d("LibIAP", "Unexpected type for bundle response code. " + responseCodeObj.getClass().getName());
            // Any other type maps to 6, the Error entry in the service table.
            responseCode = 6;
        }
        return responseCode;
    }

    public static int getResponseCodeFromIntent(Intent intent) {
        // Mirrors getResponseCodeFromBundle on the intent's extras, with the same defaults of 0
        // for a missing code and 6 for an unexpected type.
        Bundle extras = intent.getExtras();
        Object responseCodeObj = extras.get(Utils.RESPONSE_CODE);
        int responseCode;

        if (responseCodeObj == null) {
            Logger.d("LibIAP", "Intent with no response code, assuming OK (known issue)");
            responseCode = 0;
        } else if (responseCodeObj instanceof Integer) {
            responseCode = (int) responseCodeObj;
        } else if (responseCodeObj instanceof Long) {
            responseCode = (int) (long) responseCodeObj;
        } else {
            Logger.d("LibIAP", "Unexpected type for intent response code. " + responseCodeObj.getClass().getName());
            responseCode = 6;
        }
        return responseCode;
    }
}
