package com.priledor.style.picscollage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's GDPR consent to data collection, kept in the "consent_manager" preferences: state
 * (static side, read by the app) and the ad library's view of it (instance side). Consent is
 * required only for users in the EEA (by the locale's country); for everyone else ads may
 * collect data without asking.
 */
public class ConsentManager {
    private static final String PREFS = "consent_manager";
    private static final String KEY_STATE = "state";
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB", "IS", "LI", "NO", "CH"));

    public enum State {
        ACCEPTED,
        DECLINED,
        TO_BE_CONFIRMED
    }

    /** The state as the analytics side names it. */
    public enum Status {
        ACCEPTED,
        DECLINED,
        TO_BE_CONFIRMED
    }

    public interface StateListener {
        void onStateChanged(State oldState, State newState);
    }

    public interface ConsentEventListener {
        void onEvent(String name, Bundle extras);
    }

    private static final List<StateListener> listeners = new CopyOnWriteArrayList<>();
    private static final ConsentManager INSTANCE = new ConsentManager();

    private Context context;
    private boolean active;
    private int consentFlags;
    private int consentFlagsMask;
    private ConsentEventListener eventListener;

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static State getState() {
        return State.valueOf(prefs().getString(KEY_STATE, State.TO_BE_CONFIRMED.name()));
    }

    public static Status getStatus() {
        return Status.valueOf(getState().name());
    }

    /** Stores the answer and tells the listeners when it changed. */
    public static void setState(State state) {
        State old = getState();
        prefs().edit().putString(KEY_STATE, state.name()).apply();
        if (old != state) {
            for (StateListener listener : listeners) {
                listener.onStateChanged(old, state);
            }
        }
    }

    public static void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    private static boolean isConsentRequired() {
        return EEA_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void activate() {
        active = true;
        if (eventListener != null) {
            Bundle extras = new Bundle();
            extras.putString("state", getState().name());
            eventListener.onEvent("Consent_Activated", extras);
        }
    }

    public synchronized void setEventListener(ConsentEventListener listener) {
        this.eventListener = listener;
    }

    /** Flags the ad SDKs get while consent is missing (e.g. restricted data processing). */
    public synchronized void setConsentFlags(int flags, int mask) {
        this.consentFlags = flags;
        this.consentFlagsMask = mask;
    }

    /** 1 when the user accepted, 0 when declined, -1 while unanswered. */
    public int getConsentStatus() {
        switch (getState()) {
            case ACCEPTED:
                return 1;
            case DECLINED:
                return 0;
            default:
                return -1;
        }
    }

    public boolean isConsentGiven() {
        return getState() == State.ACCEPTED;
    }

    public boolean hasConsent() {
        return !isConsentRequired() || isConsentGiven();
    }

    public boolean isGdprGranted() {
        return hasConsent();
    }

    public boolean isGdprConsentGranted() {
        return hasConsent();
    }

    public boolean isDataCollectionAllowed() {
        return hasConsent();
    }

    /** The maximum ad content rating the user set; "unknow" when none was set. */
    public String getContentRating() {
        return prefs().getString("content_rating", "unknow");
    }
}
