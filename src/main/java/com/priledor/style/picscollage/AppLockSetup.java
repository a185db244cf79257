/*
 * Stages app-lock setup choices in one process-wide instance: a password with its type and a set
 * of package names. launchHomeAndFinish commits them to AppLockProvider, opens
 * AppLockHomeActivity, closes the calling activity and drops the instance, so the next getInstance
 * starts from defaults.
 */
package com.priledor.style.picscollage;

import android.content.Intent;

import com.belbera.zodiac.launcher.applock.AppLockHomeActivity;
import com.belbera.zodiac.launcher.applock.AppLockProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppLockSetup {
    /**
     * Volatile so the double-checked test in getInstance sees a fully built object; set back to
     * null by launchHomeAndFinish.
     */
    private static volatile AppLockSetup instance;
    private String pendingPassword = "";
    /**
     * Defaults to 101, so applyPassword takes the pattern branch unless setPassword chose another
     * type.
     */
    private int pendingType = 101;

    private Set<String> lockedPackages = new HashSet<>();

    private AppLockSetup() {

    }

    public static AppLockSetup getInstance() {
        if (instance == null) {
            synchronized (AppLockSetup.class) {
                if (instance == null) {
                    instance = new AppLockSetup();
                }
            }
        }

        return instance;
    }
    /**
     * Copies the contents, so later edits to the caller's set do not reach the staged one.
     */
    public void setLockedPackages(Set<String> lockedPackages) {
        this.lockedPackages.clear();
        this.lockedPackages.addAll(lockedPackages);
    }

    public Set<String> getLockedPackages() {
        return new HashSet<>(lockedPackages);
    }

    /**
     * Type 101 stores a pattern password and 102 a number password; any other type stores no
     * password.
     */
    public void setPassword(String password, int type) {
        this.pendingPassword = password;
        this.pendingType = type;
    }

    /**
     * Only the password is reset; the pending type stays as last set.
     */
    public void clearPassword() {
        this.pendingPassword = "";
    }

    /**
     * Password and packages are written before the home screen starts, so it opens with them in
     * place.
     */
    public void launchHomeAndFinish(BaseActivity activity) {
        applyPassword();
        saveLockedPackages();

        activity.startActivity(new Intent(activity, AppLockHomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true));

        activity.finish();
        instance = null;
    }

    private void applyPassword() {
        switch (pendingType) {
            case 101:
                AppLockProvider.setPasswordType(101);
                AppLockProvider.setPatternPassword(pendingPassword);
                break;
            case 102:
                AppLockProvider.setPasswordType(102);
                AppLockProvider.setNumberPassword(pendingPassword);
                break;
        }
        SelfLockGuardActivity.setCurrentUserId(AppLockConfig.getCurrentUserId());
    }

    private void saveLockedPackages() {
        ArrayList<String> items = new ArrayList<>();
        for (String packageName : lockedPackages) {
            items.add(packageName);
        }

        AppLockProvider.setLockedApps(items);
        lockedPackages.clear();
    }
}
