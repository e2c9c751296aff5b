/*
 * Stand-in for Google Play Billing's BillingClient (the billing service is not reachable here).
 * It answers unpaid: the catalogue is empty and no purchase is paid until the host, a test's own
 * call, adds a product (addProduct) or pays the next purchase (payNextPurchase, with the private
 * key that signs it). Owned purchases are kept for the process. Callbacks come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> catalogue = new HashMap<>();
    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static PrivateKey nextPurchaseKey;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener)
    {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        Log.i("Billing", "client created");
    }

    /** Host side: puts a one-time product in the store's catalogue. */
    public static synchronized void addProduct(String productId, String title, String description, String formattedPrice, String currencyCode)
    {
        catalogue.put(productId, new ProductDetails(productId, title, description, formattedPrice, currencyCode));
    }

    /** Host side: the next purchase is paid, and its JSON is signed with this key (SHA1withRSA). */
    public static synchronized void payNextPurchase(PrivateKey signingKey)
    {
        nextPurchaseKey = signingKey;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, and pending purchases never occur, because every paid
         * purchase is already PURCHASED.
         */
        public Builder enablePendingPurchases()
        {
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(listener);
        }
    }

    /**
     * Always answers OK on the next main-loop turn; unlike a real connection to Play, it never
     * fails or disconnects.
     */
    public void startConnection(BillingClientStateListener listener)
    {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection()
    {
        Log.i("Billing", "connection ended");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
    {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class)
        {
            for (QueryProductDetailsParams.Product product : params.productList)
            {
                ProductDetails details = catalogue.get(product.productId);
                if (details != null && ProductType.INAPP.equals(product.productType))
                {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * Shows no Play purchase screen: only the first product is read, whether it is paid rests on
     * payNextPurchase alone, a missing key is reported as a user cancel, and the returned result
     * is OK in every case.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        PrivateKey key;
        synchronized (BillingClient.class)
        {
            key = nextPurchaseKey;
            nextPurchaseKey = null;
        }
        if (key == null)
        {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "The purchase was not paid"), null));
        }
        else
        {
            Purchase purchase = signedPurchase(details.getProductId(), key);
            owned.add(purchase);
            Log.i("Billing", "paid " + purchase.getOriginalJson());
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        boolean consumed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        BillingResult result = consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with that token");
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * Ignores the product type in the params and returns every owned purchase.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
    {
        List<Purchase> purchases = new ArrayList<>(owned);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    private static Purchase signedPurchase(String productId, PrivateKey key)
    {
        try
        {
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", productId)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(json.getBytes());
            return new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        }
        catch (GeneralSecurityException | JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
