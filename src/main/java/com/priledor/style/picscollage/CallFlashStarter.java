package com.priledor.style.picscollage;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.vertical.color.phone.activity.ColorPhoneActivity;

/**
 * Watches the phone's call state: when a call rings and the call-flash config is on, the
 * full-screen call-flash theme (ColorPhoneActivity) opens over it; when the call ends it is
 * reported dismissed.
 */
public class CallFlashStarter {
    private static final String STYLE = "call";
    private static PhoneStateListener listener;
    /** The application the listener was registered for (one per process; a new one registers again). */
    private static Context listenedContext;
    private static boolean showing;

    @SuppressWarnings("deprecation")
    public static synchronized void start() {
        Context context = BaseApplication.getContext();
        if (listener != null && listenedContext == context) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                onCallState(state, phoneNumber);
            }
        };
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        listenedContext = context;
    }

    private static void onCallState(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            ColorPhoneManager manager = ColorPhoneManager.getInstance();
            BaseConfig config = manager == null ? null : manager.getConfig();
            if (config != null && config.isEnabled() && !showing) {
                showing = true;
                Context context = BaseApplication.getContext();
                Intent intent = new Intent(context, ColorPhoneActivity.class);
                intent.putExtra("phone_number", phoneNumber);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                CallFlashManager.getInstance().onShow(STYLE);
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && showing) {
            showing = false;
            CallFlashManager.getInstance().onDismiss(STYLE);
        }
    }
}
