/*
 * Wraps the Play Billing client for a game that polls instead of taking callbacks: each async call
 * clears its finish flag, the callback stores the response code, debug message and purchase
 * fields, and only then sets the flag, which the game reads back through the getters. Calls must
 * come in order: initialize stores the public key and opens the connection,
 * queryProductDetailsAsync fills the product cache, and only cached products can reach
 * purchaseRequest. Purchase outcomes arrive through onPurchasesUpdated, because the instance is
 * the client's own listener. Both that path and queryPurchasesAsync drop any purchase that
 * verifyPurchase rejects.
 */
package com.dortevex.okp;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing for the game, which polls the Is...Finish flags and then reads the getters.
 * Each finish flag is cleared when its call starts. A purchase is taken only when its signature
 * verifies with the app's base64 public key.
 */
public class PurchaseManager implements PurchasesUpdatedListener
{
    /**
     * Built once in the constructor and never replaced. enablePendingPurchases lets PENDING
     * purchases reach onPurchasesUpdated, where they set _isDeferredPurchase.
     */
    private final BillingClient _billingClient;
    /**
     * Set by initialize. verifyPurchase decodes it on every check, so initialize must run before
     * any purchase callback can be accepted.
     */
    private String _base64PublicKey;

    /**
     * Becomes true when setup finishes, whatever the result. The disconnect callback only logs, so
     * this flag and the next keep their values after a disconnect.
     */
    private boolean _isInitialized;
    private boolean _isInitConnectionSuccess;

    /**
     * Keyed by product id. Entries are only ever put, never removed, so products from earlier
     * queries stay buyable and readable by the getters.
     */
    private final Map<String, ProductDetails> _productDetails = new HashMap<>();
    private boolean _isQueryProductDetailsFinish;
    /**
     * True only when the last query's code is OK. The code and message beside it belong to the
     * same query.
     */
    private boolean _isQueryProductDetailsSuccess;
    private int _queryProductDetailsResponseCode;
    private String _queryProductDetailsDebugMessage = "";

    private boolean _isPurchaseFinish;
    private int _purchaseResponseCode;
    private String _purchaseDebugMessage = "";
    /**
     * True when the last verified purchase in an update is PENDING. The getters then hold a
     * purchase that is not yet paid.
     */
    private boolean _isDeferredPurchase;
    /**
     * These four fields are emptied by purchaseRequest and filled by onPurchasesUpdated. When
     * several verified purchases arrive together, the last one wins.
     */
    private String _purchaseProductId = "";
    private String _purchaseReceipt = "";
    private String _purchaseTransactionId = "";
    private String _purchasePayload = "";

    /**
     * Set when the consume callback fires. The response code is only logged, not stored.
     */
    private boolean _isConsumeFinish;

    private boolean _isQueryPurchasesFinish;
    /**
     * Describes the first verified purchase found by the last queryPurchasesAsync. It is false
     * when there is none.
     */
    private boolean _isExistQueryPurchases;
    private boolean _isQueryPurchasePending;
    private String _queryPurchaseProductId = "";
    private String _queryPurchaseReceipt = "";
    private String _queryPurchaseTransactionId = "";
    private String _queryPurchasePayload = "";

    public PurchaseManager(Context context)
    {
        _billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * The key must be set before startConnection, so that it is in place before any purchase
     * callback arrives.
     */
    public void initialize(String base64PublicKey)
    {
        _base64PublicKey = base64PublicKey;

        _billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                _isInitialized = true;
                // For example, the response code BILLING_UNAVAILABLE gives _isInitialized true and
                // success false, and the game is told false.
                _isInitConnectionSuccess = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                AppActivity.ConnectionSetupFinish(_isInitConnectionSuccess);
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                // Only logs. Nothing here reconnects, and the init flags are left as they were.
                Log.d("IAP", "Billing service disconnected.");
            }
        });
    }

    public void queryProductDetailsAsync(List<String> productIds)
    {
        // Cleared before the request, so a poll cannot see the previous query's result as this
        // one's.
        _isQueryProductDetailsFinish = false;

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Every id is asked for as a one-time in-app product. Ids the store does not know are
        // simply absent from the reply.
        for (String productId : productIds)
        {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        _billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener()
                {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
                    {
                        _queryProductDetailsResponseCode = billingResult.getResponseCode();
                        _queryProductDetailsDebugMessage = billingResult.getDebugMessage();
                        _isQueryProductDetailsSuccess = (_queryProductDetailsResponseCode == BillingClient.BillingResponseCode.OK);
                        // A null list leaves the cache as it was, while code and message still
                        // record the failure.
                        if (productDetailsList != null)
                        {
                            for (ProductDetails details : productDetailsList)
                            {
                                // A later query replaces the details for the same id.
                                _productDetails.put(details.getProductId(), details);
                            }
                        }
                        // Written last, after code, message and cache, so a poll that sees true
                        // reads a complete result.
                        _isQueryProductDetailsFinish = true;
                    }
                });
    }

    public void purchaseRequest(Activity activity, String productId)
    {
        _isPurchaseFinish = false;
        // Nothing of an earlier purchase is left for the getters.
        _isDeferredPurchase = false;
        _purchaseProductId = "";
        _purchaseReceipt = "";
        _purchaseTransactionId = "";
        _purchasePayload = "";

        // Only products returned by queryProductDetailsAsync can be bought.
        ProductDetails details = _productDetails.get(productId);
        // An uncached id finishes at once with ITEM_UNAVAILABLE, before any request reaches the
        // client.
        if (details == null)
        {
            endPurchase(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Unknown product: " + productId);
            return;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .build();
        // The return value only says whether the flow started. The outcome comes later through
        // onPurchasesUpdated.
        BillingResult result = _billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
        {
            // A flow that never started finishes here with the launch's own code, since no update
            // will report it.
            endPurchase(result.getResponseCode(), result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Collects the products of every verified purchase for AppActivity. The fields below keep
        // only one purchase.
        List<String> productIds = new ArrayList<>();
        if (purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                // A rejected purchase is logged by order id and skipped. With no verified
                // purchase, the fields stay empty from purchaseRequest.
                if (!verifyPurchase(purchase))
                {
                    Log.w("IAP", "Purchase signature does not verify: " + purchase.getOrderId());
                    continue;
                }
                // Only the first product of a purchase becomes the product id, while all of its
                // products go to productIds.
                _purchaseProductId = purchase.getProducts().get(0);
                _purchaseReceipt = purchase.getOriginalJson();
                _purchaseTransactionId = purchase.getOrderId();
                _purchasePayload = purchase.getSignature();
                _isDeferredPurchase = (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING);
                productIds.addAll(purchase.getProducts());
            }
        }
        // The game is told even when the list is empty, for example on USER_CANCELED, together
        // with the response code.
        AppActivity.PurchasesProduct(productIds.toArray(new String[0]), billingResult.getResponseCode(), billingResult.getDebugMessage());
        // The finish flag follows the listener's code, not verification. A paid purchase with a
        // bad signature still ends OK but with empty fields.
        endPurchase(billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    /**
     * The one way a purchase finishes, shared by the unknown-product, failed-launch and listener
     * paths. The flag is set after code and message.
     */
    private void endPurchase(int responseCode, String debugMessage)
    {
        _purchaseResponseCode = responseCode;
        _purchaseDebugMessage = debugMessage;
        _isPurchaseFinish = true;
    }

    /**
     * The token comes from the purchaseToken field of the receipt JSON.
     */
    public void consumeAsync(String purchaseToken)
    {
        _isConsumeFinish = false;

        _billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new ConsumeResponseListener()
                {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String token)
                    {
                        Log.d("IAP", "Consume " + token + " : " + billingResult.getResponseCode());
                        _isConsumeFinish = true;
                    }
                });
    }

    public void queryPurchasesAsync()
    {
        // Cleared first, as in the other async calls.
        _isQueryPurchasesFinish = false;

        _billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener()
                {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
                    {
                        // The first purchase whose signature verifies is reported.
                        _isExistQueryPurchases = false;
                        // Stops at the first verified purchase. Later purchases, and any that fail
                        // verification, are not reported.
                        for (Purchase purchase : purchases)
                        {
                            if (verifyPurchase(purchase))
                            {
                                _isExistQueryPurchases = true;
                                _queryPurchaseProductId = purchase.getProducts().get(0);
                                _queryPurchaseReceipt = purchase.getOriginalJson();
                                _queryPurchaseTransactionId = purchase.getOrderId();
                                _queryPurchasePayload = purchase.getSignature();
                                _isQueryPurchasePending = (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING);
                                break;
                            }
                        }
                        _isQueryPurchasesFinish = true;
                    }
                });
    }

    public void onDestroy()
    {
        // The client is final and built only in the constructor, so nothing here opens a new
        // connection.
        _billingClient.endConnection();
    }

    /**
     * SHA1withRSA over the original JSON, with the X.509 public key given in Base64.
     */
    private boolean verifyPurchase(Purchase purchase)
    {
        try
        {
            // The key is decoded again on every call, so a key changed by a later initialize
            // applies at once.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(_base64PublicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            // The exact original JSON text is what was signed. Reformatting it would break
            // verification.
            signature.update(purchase.getOriginalJson().getBytes());
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        }
        catch (Exception e)
        {
            Log.w("IAP", "Purchase verification failed: " + e);
            return false;
        }
    }

    public boolean isInitialized()
    {
        return _isInitialized;
    }

    public boolean isInitConnectionSuccess()
    {
        return _isInitConnectionSuccess;
    }

    public boolean isQueryProductDetailsFinish()
    {
        return _isQueryProductDetailsFinish;
    }

    public boolean isQueryProductDetailsSuccess()
    {
        return _isQueryProductDetailsSuccess;
    }

    public int getQueryProductDetailsResponseCode()
    {
        return _queryProductDetailsResponseCode;
    }

    public String getQueryProductDetailsDebugMessage()
    {
        return _queryProductDetailsDebugMessage;
    }

    /**
     * The four product getters return "" for an id that is not cached. For example, an id the
     * store did not return gives an empty title.
     */
    public String getQueryProductTitle(String productId)
    {
        ProductDetails details = _productDetails.get(productId);
        return (details != null) ? details.getTitle() : "";
    }

    public String getQueryProductDescription(String productId)
    {
        ProductDetails details = _productDetails.get(productId);
        return (details != null) ? details.getDescription() : "";
    }

    public String getQueryProductPrice(String productId)
    {
        ProductDetails details = _productDetails.get(productId);
        return (details != null) ? details.getOneTimePurchaseOfferDetails().getFormattedPrice() : "";
    }

    public String getQueryProductCurrencyCode(String productId)
    {
        ProductDetails details = _productDetails.get(productId);
        return (details != null) ? details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() : "";
    }

    public boolean isPurchaseFinish()
    {
        return _isPurchaseFinish;
    }

    public int getPurchaseResponseCode()
    {
        return _purchaseResponseCode;
    }

    public boolean isDeferredPurchase()
    {
        return _isDeferredPurchase;
    }

    public String getPurchaseDebugMessage()
    {
        return _purchaseDebugMessage;
    }

    public String getPurchaseProductId()
    {
        return _purchaseProductId;
    }

    public String getPurchaseReceipt()
    {
        return _purchaseReceipt;
    }

    public String getPurchaseTransactionId()
    {
        return _purchaseTransactionId;
    }

    public String getPurchasePayload()
    {
        return _purchasePayload;
    }

    public boolean isConsumeFinish()
    {
        return _isConsumeFinish;
    }

    public boolean isQueryPurchasesFinish()
    {
        return _isQueryPurchasesFinish;
    }

    public boolean isExistQueryPurchases()
    {
        return _isExistQueryPurchases;
    }

    public boolean isQueryPurchasePending()
    {
        return _isQueryPurchasePending;
    }

    public String getQueryPurchaseProductId()
    {
        return _queryPurchaseProductId;
    }

    public String getQueryPurchaseReceipt()
    {
        return _queryPurchaseReceipt;
    }

    public String getQueryPurchaseTransactionId()
    {
        return _queryPurchaseTransactionId;
    }

    public String getQueryPurchasePayload()
    {
        return _queryPurchasePayload;
    }
}
