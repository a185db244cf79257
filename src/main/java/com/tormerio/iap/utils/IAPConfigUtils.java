/*
 * Keeps the list of owned product IDs in memory and in a preferences file, records per-order
 * verification flags, reads verification settings from AssetConfig, and classifies product IDs by
 * two public lists. The owned list is loaded lazily from preferences on first read and replaced as
 * a whole on save; both operations are synchronized on the class and share one
 * CopyOnWriteArrayList instance.
 */
package com.tormerio.iap.utils;

import android.text.TextUtils;

import com.tormerio.iap.workflow.google.Purchase;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PreferenceStore;
import com.priledor.style.picscollage.AssetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IAPConfigUtils {

    private static final String PREFS_IAB_STATE_FILE = "IAB_STATE";
    private static final String PREFS_OWNED_PRODUCTS = "OWNED_PRODUCTS";
    private static final String PREFS_VERIFY_STATE = "_VERIFY_STATE";

    /**
     * Filled from outside this class; isConsumable and isNonConsumable only test membership, so an
     * ID in neither list answers false to both.
     */
    public static ArrayList<String> inAppConsumableSkuList = new ArrayList<>();
    public static ArrayList<String> inAppNonConsumableSkuList = new ArrayList<>();

    /**
     * Null until the first save or read; afterwards the same instance is cleared and refilled, so
     * lists previously returned by getOwnedProducts see later saves.
     */
    private static List<String> globalOwnedProducts = null;

    public synchronized static void saveOwnedProducts(List<String> inventoryItems) {
        if (globalOwnedProducts == null) {
            globalOwnedProducts = new CopyOnWriteArrayList<>();
        } else {
            globalOwnedProducts.clear();
        }

        if (inventoryItems != null && inventoryItems.size() != 0) {
            globalOwnedProducts.addAll(inventoryItems);
            // Joins IDs with a trailing comma, so [a, b] is stored as a,b, and String.split drops
            // the trailing empty piece when it is read back.
            StringBuilder sb = new StringBuilder();
            for (String owned : inventoryItems) {
                sb.append(owned).append(",");
            }
            Logger.d("LibIAP", "saveOwnedProducts:" + sb);
            PreferenceStore.of(BaseApplication.get(), PREFS_IAB_STATE_FILE).putString(PREFS_OWNED_PRODUCTS, sb.toString());
        } else {
            // Null or empty input leaves the cache empty and removes the stored value.
            PreferenceStore.of(BaseApplication.get(), PREFS_IAB_STATE_FILE).remove(PREFS_OWNED_PRODUCTS);
        }
    }

    public synchronized static List<String> getOwnedProducts() {
        if (globalOwnedProducts != null) {
            // Returns the shared live list, not a copy.
            return globalOwnedProducts;
        } else {
            globalOwnedProducts = new CopyOnWriteArrayList<>();
            String skuList = PreferenceStore.of(BaseApplication.get(), PREFS_IAB_STATE_FILE).getString(PREFS_OWNED_PRODUCTS, "");
            if (!TextUtils.isEmpty(skuList)) {
                try {
                    Collections.addAll(globalOwnedProducts, skuList.split(","));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return globalOwnedProducts;
        }
    }

    public static void saveHasVerified(Purchase purchase) {
        // The key is the order ID plus the _VERIFY_STATE suffix; hasVerified defaults to false for
        // orders never saved.
        PreferenceStore.of(BaseApplication.get(), PREFS_IAB_STATE_FILE).putBoolean(purchase.getOrderId() + PREFS_VERIFY_STATE, true);
    }

    public static boolean hasVerified(String orderId) {
        return PreferenceStore.of(BaseApplication.get(), PREFS_IAB_STATE_FILE).getBoolean(orderId + PREFS_VERIFY_STATE, false);
    }

    public static String getVerifyAppID () {
        // Looks up the nested keys libIAP, Verify, ByServer, AppID; the other two getters differ
        // only in the last keys.
        return AssetConfig.getString("", "libIAP", "Verify", "ByServer", "AppID");
    }

    public static String getVerifyUrl() {
        return AssetConfig.getString("", "libIAP", "Verify", "ByServer", "Url");
    }

    public static String getVerifyKey() {
        return AssetConfig.getString("", "libIAP", "Verify", "ByDevice", "SignatureKey");
    }

    public static boolean isConsumable(String sku) {
        return inAppConsumableSkuList.contains(sku);
    }

    public static boolean isNonConsumable(String sku) {
        return inAppNonConsumableSkuList.contains(sku);
    }

}
