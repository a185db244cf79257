package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * GDPR data-usage consent: who must be asked (users in the EU/EEA, the UK and Switzerland, by SIM,
 * network or locale country), the stored answer, listeners told of every change, and the consent
 * dialogs.
 */
public class GdprManager {

    public enum ConsentState {
        TO_BE_CONFIRMED, ACCEPTED, DECLINED
    }

    /** The same answer under the name the settings screen reads. */
    public enum ConsentStatus {
        TO_BE_CONFIRMED, ACCEPTED, DECLINED
    }

    public enum DialogStyle {
        AGREE_STYLE, CONTINUE_STYLE
    }

    public enum AlertStyle {
        AGREE_STYLE, CONTINUE_STYLE
    }

    public interface ConsentListener {
        void onStateChanged(ConsentState oldState, ConsentState newState);
    }

    public interface ConsentCallback {
        void onAccept();

        void onReject();
    }

    private static final String PREFS_NAME = "gdpr_consent";
    private static final String KEY_CONSENT_STATE = "consent_state";

    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB", "CH"));

    private static final List<ConsentListener> listeners = new CopyOnWriteArrayList<>();

    protected GdprManager() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Country of the SIM, else of the network, else of the locale. */
    private static String userCountry() {
        Context context = BaseApplication.getContext();
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    public static boolean isGdprUser() {
        return GDPR_COUNTRIES.contains(userCountry());
    }

    /** The consent feature (switch, dialogs) applies only to GDPR users. */
    public static boolean isGdprEnabled() {
        return isGdprUser();
    }

    public static ConsentState getConsentState() {
        String stored = prefs().getString(KEY_CONSENT_STATE, null);
        if (stored != null) {
            try {
                return ConsentState.valueOf(stored);
            } catch (IllegalArgumentException ignored) {
                // an unknown value counts as not answered
            }
        }
        return ConsentState.TO_BE_CONFIRMED;
    }

    public static ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(getConsentState().name());
    }

    public static void setConsent(boolean granted) {
        setConsentState(granted ? ConsentState.ACCEPTED : ConsentState.DECLINED);
    }

    /** Stores the state and tells every listener, only when it changes. */
    static void setConsentState(ConsentState newState) {
        ConsentState oldState = getConsentState();
        if (oldState == newState) {
            return;
        }
        prefs().edit().putString(KEY_CONSENT_STATE, newState.name()).apply();
        for (ConsentListener listener : listeners) {
            listener.onStateChanged(oldState, newState);
        }
    }

    public static void addListener(ConsentListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ConsentListener listener) {
        listeners.remove(listener);
    }

    /**
     * Consent dialog: agree stores acceptance and calls onAccept; decline calls onReject and leaves
     * the stored answer as it was.
     */
    public static void showConsentDialog(Activity activity, DialogStyle style, String policyUrl,
                                         ConsentCallback callback) {
        show(activity, style == DialogStyle.CONTINUE_STYLE, policyUrl, false, callback);
    }

    /**
     * Blocking consent alert (splash): the answer, accept or decline, is stored, so the listeners
     * learn of it.
     */
    public static void showConsentAlert(Activity activity, AlertStyle style, String policyUrl,
                                        ConsentCallback callback) {
        show(activity, style == AlertStyle.CONTINUE_STYLE, policyUrl, true, callback);
    }

    private static void show(Activity activity, boolean continueStyle, String policyUrl,
                             boolean storeDecline, ConsentCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Your data, your choice")
                .setMessage("We use your data to run, improve and personalize this app and its ads. "
                        + "You can change this any time in Settings.")
                .setCancelable(false)
                .setPositiveButton(continueStyle ? "Continue" : "Agree", (dialog, which) -> {
                    setConsent(true);
                    if (callback != null) {
                        callback.onAccept();
                    }
                })
                .setNegativeButton("Decline", (dialog, which) -> {
                    if (storeDecline) {
                        setConsent(false);
                    }
                    if (callback != null) {
                        callback.onReject();
                    }
                });
        if (storeDecline) {
            // Whoever waits for the alert (the home screen's intro) goes on once it closes.
            builder.setOnDismissListener(dialog -> EventBus.post("NOTIFICATION_GDPR_ALERT_COMPLETED"));
        }
        if (!TextUtils.isEmpty(policyUrl)) {
            // The click handler is set after show so the dialog stays open while the policy is viewed.
            builder.setNeutralButton("Privacy policy", null);
        }
        AlertDialog shown = builder.show();
        if (!TextUtils.isEmpty(policyUrl)) {
            shown.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(policyUrl)));
                } catch (Exception ignored) {
                    // no browser
                }
            });
        }
    }
}
