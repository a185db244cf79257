/*
 * Extends Purchase with the buyer's Google account and an event id, and reads extra values out of
 * the developer payload JSON. Each getter parses the payload again on every call. An empty or
 * unparseable payload gives a fallback value instead of an error.
 */
package com.tormerio.iap;

import android.text.TextUtils;

import com.tormerio.iap.workflow.google.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class HSPurchase extends Purchase {

    /**
     * These are the keys read from the developer payload JSON by the getters below.
     */
    public static final String IHS_EXTRA_DATA_VERIFICATION_MODE = "verification_mode";
    public static final String IHS_EXTRA_DATA_USER_INFO = "user_info";
    public static final String IHS_EXTRA_DATA_MID = "mid";
    public static final String IHS_EXTRA_DATA_PURCHASE_TYPE = "purchase_type";

    protected String googleAccount;
    protected long googleEventID = 0;

    public HSPurchase(String itemType, String jsonPurchaseInfo, String signature,String googleAccount,long googleEventID) {
        super(itemType, jsonPurchaseInfo, signature);
        this.googleAccount = googleAccount;
        this.googleEventID = googleEventID;
    }

    /**
     * Rebuilds the purchase from the other purchase's item type, original JSON and signature, then
     * adds the account and event id.
     */
    public HSPurchase(Purchase purchase,String googleAccount,long googleEventID) {
        this(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature(),googleAccount,googleEventID);
    }

    /**
     * Returns null if the payload is empty or unparseable, or if user_info is missing or is not a
     * JSON object.
     */
    public JSONObject getUserInfo() {
        if (!TextUtils.isEmpty(developerPayload)) {
            try {
                JSONObject jsonObject = new JSONObject(developerPayload);
                return jsonObject.optJSONObject(IHS_EXTRA_DATA_USER_INFO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getGoogleAccount() { return googleAccount; }
    public long getGoogleEventID() {
        return googleEventID;
    }

    /**
     * An empty or unparseable payload gives VERIFICATION_ON_SERVER (1). Valid JSON without
     * verification_mode gives optInt's default of 0, which is VERIFICATION_ON_DEVICE.
     */
    public int getVerificationMode() {
        //no payload is ON_SERVER
        int verificationMode = HSIAPManager.VERIFICATION_ON_SERVER;
        if (!TextUtils.isEmpty(developerPayload)) {
            try {
                JSONObject jsonObject = new JSONObject(developerPayload);
                verificationMode = jsonObject.optInt(IHS_EXTRA_DATA_VERIFICATION_MODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return verificationMode;
    }

    /**
     * Returns null only if the payload is empty or unparseable. A valid payload without mid gives
     * an empty string, because optString defaults to "".
     */
    public String getMid() {
        String mid = null;
        if (!TextUtils.isEmpty(developerPayload)) {
            try {
                JSONObject jsonObject = new JSONObject(developerPayload);
                mid = jsonObject.optString(IHS_EXTRA_DATA_MID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mid;
    }

    /**
     * valueOf matches case-sensitively, so only "GIFT" or "SERVICE" work. A missing key gives "",
     * which makes valueOf throw; that and any parse failure are caught and give null.
     */
    public HSPurchaseType getHSPurchaseType() {
        HSPurchaseType hsPurchaseType = null;
        if (!TextUtils.isEmpty(developerPayload)) {
            try {
                JSONObject jsonObject = new JSONObject(developerPayload);
                String purchaseType = jsonObject.optString(IHS_EXTRA_DATA_PURCHASE_TYPE);
                hsPurchaseType = HSPurchaseType.valueOf(purchaseType);
            } catch (Exception e) {
            }
        }
        return hsPurchaseType;
    }

    public enum HSPurchaseType{
        GIFT,SERVICE
    }
}
