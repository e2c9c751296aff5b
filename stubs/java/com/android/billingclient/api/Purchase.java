/*
 * Stand-in for Google Play Billing's Purchase: its fields are read from the original JSON, which
 * the signature signs.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * getProducts() reads only productId here, while Play Billing reads a productIds array when the
 * JSON has one.
 */
public class Purchase
{
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException
    {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public String getSignature()
    {
        return signature;
    }

    public List<String> getProducts()
    {
        return Collections.singletonList(json.optString("productId"));
    }

    public String getOrderId()
    {
        return json.optString("orderId");
    }

    public String getPurchaseToken()
    {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState()
    {
        return json.optInt("purchaseState");
    }

    public static final class PurchaseState
    {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}
