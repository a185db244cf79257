package com.priledor.style.picscollage;

import com.tormerio.iap.HSIAPManager;
import com.tormerio.iap.utils.IAPConfigUtils;

/**
 * Whether the user is a VIP (no ads): only when the VIP feature is enabled and the ad-free checker
 * says so or the user owns a bought product (HSIAPManager).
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
        return enabled && (checker != null && checker.isAdFree() || ownsPurchase());
    }

    /** Whether billing says a product bought for good (a non-consumable on sale) is owned. */
    private static boolean ownsPurchase() {
        for (String sku : IAPConfigUtils.inAppNonConsumableSkuList) {
            if (HSIAPManager.getInstance().hasOwnedSku(sku)) {
                return true;
            }
        }
        return false;
    }
}
