package com.priledor.style.picscollage;

/**
 * Whether the user is a VIP (no ads): only when the VIP feature is enabled and the ad-free checker
 * (the purchase state) says so.
 */
public class VipManager {

    /** Answers whether ad-free is active (bought). */
    public interface AdFreeChecker {
        boolean isAdFree();
    }

    private static final VipManager instance = new VipManager();
    private static volatile boolean enabled;
    private static volatile AdFreeChecker adFreeChecker;

    public static VipManager getInstance() {
        return instance;
    }

    public static void setEnabled(boolean enabled) {
        VipManager.enabled = enabled;
    }

    public static void setAdFreeChecker(AdFreeChecker checker) {
        adFreeChecker = checker;
    }

    private VipManager() {
    }

    public boolean isVip() {
        AdFreeChecker checker = adFreeChecker;
        return enabled && checker != null && checker.isAdFree();
    }
}
