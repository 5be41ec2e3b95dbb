/* Stand-in for Google Play Billing: a purchase read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final int purchaseState;
    private final String purchaseToken;
    volatile boolean acknowledged;

    /**
     * The signature is ignored here; the library keeps it for getSignature.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        orderId = json.optString("orderId");
        packageName = json.optString("packageName");
        productId = json.getString("productId");
        purchaseTime = json.optLong("purchaseTime");
        purchaseState = json.optInt("purchaseState");
        purchaseToken = json.getString("purchaseToken");
        acknowledged = json.optBoolean("acknowledged");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Always one product, read from productId; the library's list can hold several.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
