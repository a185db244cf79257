/*
 * Parses one purchase JSON into fields once, at construction; the getters only read them. The raw
 * JSON and signature are kept exactly as received, since a signature check works on that exact
 * text and not on the parsed fields.
 */
package com.tormerio.iap.workflow.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play billing reports it: the purchase JSON (orderId, productId, purchaseToken,
 * developerPayload...) with its signature and item type ("inapp" or "subs"). A JSON that does not
 * parse leaves the fields empty.
 */
public class Purchase {
    protected String itemType;
    protected String orderId;
    protected String packageName;
    protected String sku;
    protected long purchaseTime;
    protected int purchaseState;
    protected String developerPayload;
    protected String token;
    protected String originalJson;
    protected String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        try {
            // On a parse failure the parsed fields keep their defaults: null strings and 0 for
            // time and state, while itemType, originalJson and signature are still set.
            JSONObject o = new JSONObject(jsonPurchaseInfo);
            orderId = o.optString("orderId");
            packageName = o.optString("packageName");
            // The SKU is read from the JSON key productId.
            sku = o.optString("productId");
            purchaseTime = o.optLong("purchaseTime");
            purchaseState = o.optInt("purchaseState");
            developerPayload = o.optString("developerPayload");
            // Prefers a "token" key and falls back to "purchaseToken"; when both are missing the
            // token is the empty string.
            token = o.optString("token", o.optString("purchaseToken"));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        // Prints the item type and the raw JSON, not the parsed fields.
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
