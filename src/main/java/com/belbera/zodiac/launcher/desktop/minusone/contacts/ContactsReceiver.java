/*
 * Broadcast receiver that, on phone-state broadcasts, registers a single process-wide
 * PhoneStateListener, which follows call states and hands each finished call to CallRecorder. The
 * call details sit in static fields: RINGING marks an incoming call and notes its time and number.
 * OFFHOOK marks a call as answered, or as outgoing when no ring came first. IDLE posts the
 * recording and a state reset to the main thread. A static flag stops further registrations once
 * one succeeds.
 */
package com.belbera.zodiac.launcher.desktop.minusone.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppConstants;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.CallFilter;
import com.priledor.style.picscollage.CallRecorder;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.MainThreadHandler;
import com.priledor.style.picscollage.PrefsStore;

public class ContactsReceiver extends BroadcastReceiver {

    private static final String TAG = ContactsReceiver.class.getSimpleName();
    private static long callDuration = 0;
    /**
     * This is set on RINGING and reset on OFFHOOK, so a connected call's duration runs from
     * pick-up or dialling to hang-up.
     */
    private static long callStartTime = 0;
    // -1: unknown, 0: incoming call, 1: outgoing call
    private static int callSource = -1;
    /**
     * Separates connected calls, whether answered or outgoing, from incoming calls that only rang.
     */
    private static boolean wasOffHook = false;
    /**
     * Holds the ringing number; IDLE falls back to its own reported number only when this is
     * empty.
     */
    private static String callNumber = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Logger.d(TAG, "Action: " + action);
        // Only phone-state broadcasts act; repeated ones are harmless because startListening
        // checks its flag.
        if (!TextUtils.isEmpty(action) && TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            PhoneListener.startListening();
        }
    }


    public static class PhoneListener extends PhoneStateListener {
        private CallFilter callFilter;
        private static boolean listening = false;

        private PhoneListener() {
            // The constructor reads appContext, so startListening must assign it before
            // getInstance first loads Holder.
            callFilter = new CallFilter(appContext);
        }


        /**
         * Lazy holder: the instance is built on the first getInstance call through class
         * initialisation.
         */
        static class Holder {
            private static final PhoneListener instance = new PhoneListener();
        }

        private static Context appContext;


        public static void startListening() {
            if (!listening) {
                appContext = BaseApplication.getAppContext();
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                    // If registration throws, listening stays false and the next broadcast tries
                    // again. The log line below runs either way.
                    telephonyManager.listen(getInstance(), LISTEN_CALL_STATE);
                    listening = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d(TAG, "Start listen telephone state: ");
            } else {
                Logger.d(TAG, "PhoneListener is already init ");
            }
        }
        public static PhoneListener getInstance() {
            return Holder.instance;
        }


        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            // While the filter is disabled or disallows calls, every state change is ignored,
            // including resets.
            if (callFilter.isEnabled() && callFilter.allowsCall()) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        final String number = TextUtils.isEmpty(callNumber) ? incomingNumber : callNumber;
                        // For a connected call, duration is now minus the start time. For example,
                        // off-hook at 10:00:00 and idle at 10:02:30 give 150000 ms.
                        if (wasOffHook) {
                            callDuration = System.currentTimeMillis() - callStartTime;
                            // The static fields are read when the posted task runs, and the reset
                            // follows the recording.
                            MainThreadHandler.post(() -> {
                                CallRecorder.record(number, callStartTime, callDuration, callSource);
                                resetCallState();
                            });
                        } else if (callSource == 0) {
                            MainThreadHandler.post(() -> {
                                CallRecorder.record(number, callStartTime, 0L, callSource);
                                resetCallState();
                            });
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        callSource = 0;
                        callStartTime = System.currentTimeMillis();
                        if (!TextUtils.isEmpty(incomingNumber)) {
                            callNumber = incomingNumber;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        wasOffHook = true;
                        // An off-hook with no prior ring is treated as outgoing, and its logged
                        // source depends on a stored boolean.
                        if (callSource == -1) {
                            callSource = 1;
                            if (PrefsStore.get(AppConstants.PREFS_NAME).getBoolean("minus.one.page.contacts.phone", false)) {
                                Analytics.logEvent("System_Call_From", new String[]{"call_from", "b1screen"});
                            } else {
                                Analytics.logEvent("System_Call_From", new String[]{"call_from", "other"});
                            }
                        }

                        // The start time restarts here, so for answered incoming calls the ring
                        // time is replaced by the pick-up time.
                        callStartTime = System.currentTimeMillis();
                        break;
                    default:
                        break;
                }
            }
        }
        private void resetCallState() {
            wasOffHook = false;
            callDuration = 0;
            callStartTime = 0;
            callSource = -1;
            callNumber = "";
        }
    }
}
