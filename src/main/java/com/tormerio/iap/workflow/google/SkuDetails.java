/*
 * Parses one product's JSON at construction and keeps the raw text for toString. Unlike Purchase,
 * a malformed JSON throws JSONException and no object is made.
 */
package com.tormerio.iap.workflow.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product (id, type, price, title, description) as getSkuDetails returns them.
 */
public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;
    private final String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        // optString gives the empty string for a missing key, so absent fields read as "" and
        // never as null.
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        // The raw JSON is printed, not the parsed fields.
        return "SkuDetails(" + itemType + "):" + json;
    }
}
