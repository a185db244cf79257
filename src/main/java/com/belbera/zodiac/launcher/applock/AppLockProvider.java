package com.belbera.zodiac.launcher.applock;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priledor.style.picscollage.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * App-lock settings and state, stored in the "app_lock" preferences: the password type
 * (101 pattern, 102 PIN) and the pattern and PIN, the locked apps, the relock mode (1 on screen
 * off, 2 after leaving the app), pattern-path hiding and the intruder-selfie settings. Some values
 * are read and written under more than one name by the callers; each pair below is one stored
 * value. Packages allowed for a moment (system settings while granting) and a pause of locking
 * (while an ad opens) live only in memory.
 */
public final class AppLockProvider {

    public static final int LOCK_TYPE_PATTERN = 101;
    public static final int LOCK_TYPE_PIN = 102;

    public static final int RELOCK_SCREEN_OFF = 1;
    public static final int RELOCK_AFTER_APP_CLOSED = 2;

    private static final String PREFS_NAME = "app_lock";
    private static final String KEY_LOCK_TYPE = "lock_type";
    private static final String KEY_PATTERN = "pattern_password";
    private static final String KEY_PIN = "pin_password";
    private static final String KEY_LOCKED_APPS = "locked_apps";
    private static final String KEY_RELOCK_MODE = "relock_mode";
    private static final String KEY_PATH_HIDDEN = "path_hidden";
    private static final String KEY_INTRUDER_SELFIE_ENABLED = "intruder_selfie_enabled";
    private static final String KEY_INTRUDER_SELFIE_ATTEMPTS = "intruder_selfie_attempts";
    private static final String KEY_NEW_INTRUDER_PHOTO = "new_intruder_photo";
    private static final String KEY_SECURITY_QUESTION = "security_question";
    private static final String KEY_SECURITY_ANSWER = "security_answer";

    private static final Set<String> allowedPackages = Collections.synchronizedSet(new HashSet<>());
    private static volatile boolean lockingSuspended;

    private AppLockProvider() {
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- password ----

    public static int getLockType() {
        return prefs().getInt(KEY_LOCK_TYPE, LOCK_TYPE_PATTERN);
    }

    public static void setLockType(int type) {
        prefs().edit().putInt(KEY_LOCK_TYPE, type).apply();
    }

    public static void setPasswordType(int type) {
        setLockType(type);
    }

    public static String getPattern() {
        return prefs().getString(KEY_PATTERN, "");
    }

    public static String getPatternPassword() {
        return getPattern();
    }

    public static void setPatternPassword(String pattern) {
        prefs().edit().putString(KEY_PATTERN, pattern).apply();
    }

    public static String getPin() {
        return prefs().getString(KEY_PIN, "");
    }

    public static String getPinPassword() {
        return getPin();
    }

    public static void setPinPassword(String pin) {
        prefs().edit().putString(KEY_PIN, pin).apply();
    }

    public static void setNumberPassword(String pin) {
        setPinPassword(pin);
    }

    /** App lock is on once a password of the current type has been set. */
    public static boolean isAppLockEnabled() {
        return !TextUtils.isEmpty(getLockType() == LOCK_TYPE_PIN ? getPin() : getPattern());
    }

    public static boolean isLockEnabled() {
        return isAppLockEnabled();
    }

    public static boolean isLocked() {
        return isAppLockEnabled();
    }

    // ---- locked apps ----

    public static List<String> getLockedApps() {
        String stored = prefs().getString(KEY_LOCKED_APPS, "");
        List<String> apps = new ArrayList<>();
        for (String pkg : stored.split(",")) {
            if (!pkg.isEmpty()) {
                apps.add(pkg);
            }
        }
        return apps;
    }

    public static void setLockedApps(List<String> packages) {
        prefs().edit().putString(KEY_LOCKED_APPS, TextUtils.join(",", new ArrayList<>(new java.util.LinkedHashSet<>(packages)))).apply();
    }

    public static boolean isAppLocked(String packageName) {
        return getLockedApps().contains(packageName);
    }

    public static void addLockedApp(String packageName) {
        List<String> apps = getLockedApps();
        if (!apps.contains(packageName)) {
            apps.add(packageName);
            setLockedApps(apps);
        }
    }

    public static void removeLockedApp(String packageName) {
        List<String> apps = getLockedApps();
        if (apps.remove(packageName)) {
            setLockedApps(apps);
        }
    }

    // ---- locking at run time ----

    /** Lets a package open without the lock screen until allowances are cleared. */
    public static void allowPackage(String packageName) {
        allowedPackages.add(packageName);
    }

    public static boolean isPackageAllowed(String packageName) {
        return allowedPackages.contains(packageName);
    }

    public static void clearAllowedPackages() {
        allowedPackages.clear();
    }

    public static void suspendLocking() {
        lockingSuspended = true;
    }

    public static void resumeLocking() {
        lockingSuspended = false;
    }

    public static boolean isLockingSuspended() {
        return lockingSuspended;
    }

    // ---- settings ----

    public static int getRelockMode() {
        return prefs().getInt(KEY_RELOCK_MODE, RELOCK_AFTER_APP_CLOSED);
    }

    public static void setRelockMode(int mode) {
        prefs().edit().putInt(KEY_RELOCK_MODE, mode).apply();
    }

    public static boolean isPathHidden() {
        return prefs().getBoolean(KEY_PATH_HIDDEN, false);
    }

    public static void setPathHidden(boolean hidden) {
        prefs().edit().putBoolean(KEY_PATH_HIDDEN, hidden).apply();
    }

    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean(KEY_INTRUDER_SELFIE_ENABLED, true);
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_INTRUDER_SELFIE_ENABLED, enabled).apply();
    }

    /** Wrong unlocks in one showing of the lock screen before the intruder photo is taken. */
    public static int getIntruderSelfieAttempts() {
        return prefs().getInt(KEY_INTRUDER_SELFIE_ATTEMPTS, 2);
    }

    public static void setIntruderSelfieAttempts(int attempts) {
        prefs().edit().putInt(KEY_INTRUDER_SELFIE_ATTEMPTS, attempts).apply();
    }

    public static boolean hasNewIntruderPhoto() {
        return prefs().getBoolean(KEY_NEW_INTRUDER_PHOTO, false);
    }

    public static void setNewIntruderPhoto(boolean hasNew) {
        prefs().edit().putBoolean(KEY_NEW_INTRUDER_PHOTO, hasNew).apply();
    }

    // ---- security question (forgot password) ----

    public static String getSecurityQuestion() {
        return prefs().getString(KEY_SECURITY_QUESTION, null);
    }

    public static void setSecurityQuestion(String question, String answer) {
        prefs().edit().putString(KEY_SECURITY_QUESTION, question)
                .putString(KEY_SECURITY_ANSWER, answer.trim().toLowerCase(java.util.Locale.ROOT)).apply();
    }

    /** The stored answer, case and outer spaces ignored. */
    public static boolean checkSecurityAnswer(String answer) {
        String stored = prefs().getString(KEY_SECURITY_ANSWER, null);
        return stored != null && answer != null && stored.equals(answer.trim().toLowerCase(java.util.Locale.ROOT));
    }
}
