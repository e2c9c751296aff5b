/*
 * Drives PurchaseManager through AppActivity's PurchaseManager_ methods as the game would, with
 * purchases signed by a generated RSA key. readyToBuy registers one product, launches, initializes
 * with APP_KEY's public key and queries the catalogue. Purchases signed with OTHER_KEY must then
 * be rejected. After each async call the main looper is idled before the finish flags are read.
 */
package com.dortevex.okp;

import static com.dortevex.okp.AppActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest
{
    /**
     * Two independent 2048-bit pairs, made once per test class. Only APP_KEY's public half is
     * given to initialize.
     */
    private static final KeyPair APP_KEY = newKeyPair();
    private static final KeyPair OTHER_KEY = newKeyPair();

    private static KeyPair newKeyPair()
    {
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        }
        catch (Exception e)
        {
            // Wraps the checked exception so the static fields can be initialized with it.
            throw new IllegalStateException(e);
        }
    }

    /** Launches the game with the store's catalogue queried, as it does before a purchase. */
    private static AppActivity readyToBuy()
    {
        // Only gem_100 is registered. gem_unknown is queried too, but it gets no cache entry, so
        // its getters return "".
        BillingClient.addProduct("gem_100", "100 Gems", "A pile of gems", "¥480", "JPY");
        AppActivity activity = launch();
        // The X.509-encoded public key in standard Base64, the form verifyPurchase decodes.
        activity.PurchaseManager_Initialize(Base64.getEncoder().encodeToString(APP_KEY.getPublic().getEncoded()));
        activity.PurchaseManager_QueryProductDetailsAsync(new String[] {"gem_100", "gem_unknown"});
        // Lets the connection and product query callbacks run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void gameSequenceFromInitializeToConsume() throws Exception
    {
        AppActivity activity = readyToBuy();
        assertTrue(activity.PurchaseManager_IsInitialized());
        assertTrue(activity.PurchaseManager_IsInitConnectionSuccess());
        assertTrue(activity.PurchaseManager_IsQueryProductDetailsFinish());
        assertTrue(activity.PurchaseManager_IsQueryProductDetailsSuccess());
        assertEquals(BillingClient.BillingResponseCode.OK, activity.PurchaseManager_GetQueryProductDetailsResponseCode());
        assertEquals("100 Gems", activity.PurchaseManager_GetQueryProductTitle("gem_100"));
        assertEquals("A pile of gems", activity.PurchaseManager_GetQueryProductDescription("gem_100"));
        assertEquals("¥480", activity.PurchaseManager_GetQueryProductPrice("gem_100"));
        assertEquals("JPY", activity.PurchaseManager_GetQueryProductCurrencyCode("gem_100"));
        assertEquals("", activity.PurchaseManager_GetQueryProductPrice("gem_unknown"));

        // The next purchase is paid and signed with APP_KEY's private key, so it verifies.
        BillingClient.payNextPurchase(APP_KEY.getPrivate());
        activity.PurchaseManager_PurchaseRequest("gem_100");
        // Still false before idling, because the result arrives only through the listener.
        assertFalse(activity.PurchaseManager_IsPurchaseFinish());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.PurchaseManager_IsPurchaseFinish());
        assertEquals(BillingClient.BillingResponseCode.OK, activity.PurchaseManager_GetPurchaseResponseCode());
        assertEquals("gem_100", activity.PurchaseManager_GetPurchaseProductId());
        assertFalse(activity.PurchaseManager_IsDeferredPurchase());
        JSONObject receipt = new JSONObject(activity.PurchaseManager_GetPurchaseReceipt());
        assertEquals(receipt.getString("orderId"), activity.PurchaseManager_GetPurchaseTransactionId());
        assertFalse(activity.PurchaseManager_GetPurchasePayload().isEmpty());

        activity.PurchaseManager_QueryPurchasesAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.PurchaseManager_IsQueryPurchasesFinish());
        assertTrue(activity.PurchaseManager_IsExistQueryPurchases());
        // The query finds the same signed purchase that the update delivered.
        assertEquals(activity.PurchaseManager_GetPurchaseReceipt(), activity.PurchaseManager_GetQueryPurchaseReceipt());
        assertEquals("gem_100", activity.PurchaseManager_GetQueryPurchaseProductId());

        // Consuming by the receipt's purchaseToken removes it, so the next query finds no
        // purchase.
        activity.PurchaseManager_ConsumeAsync(receipt.getString("purchaseToken"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.PurchaseManager_IsConsumeFinish());
        activity.PurchaseManager_QueryPurchasesAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.PurchaseManager_IsExistQueryPurchases());
    }

    @Test
    public void unpaidPurchaseEndsCanceled()
    {
        AppActivity activity = readyToBuy();
        // Without payNextPurchase the purchase ends USER_CANCELED, and the product id stays ""
        // from the reset in purchaseRequest.
        activity.PurchaseManager_PurchaseRequest("gem_100");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.PurchaseManager_IsPurchaseFinish());
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, activity.PurchaseManager_GetPurchaseResponseCode());
        assertEquals("", activity.PurchaseManager_GetPurchaseProductId());
    }

    @Test
    public void unknownProductEndsAtOnceWithAnError()
    {
        AppActivity activity = readyToBuy();
        activity.PurchaseManager_PurchaseRequest("gem_unknown");
        // Finished without idling, because an unknown id ends synchronously.
        assertTrue(activity.PurchaseManager_IsPurchaseFinish());
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, activity.PurchaseManager_GetPurchaseResponseCode());
    }

    @Test
    public void purchaseWithABadSignatureIsNotTaken()
    {
        AppActivity activity = readyToBuy();
        // Signed with the other key, the purchase is dropped by both paths. The purchase still
        // finishes, but with empty fields.
        BillingClient.payNextPurchase(OTHER_KEY.getPrivate());
        activity.PurchaseManager_PurchaseRequest("gem_100");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.PurchaseManager_IsPurchaseFinish());
        assertEquals("", activity.PurchaseManager_GetPurchaseProductId());
        assertEquals("", activity.PurchaseManager_GetPurchaseReceipt());

        activity.PurchaseManager_QueryPurchasesAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.PurchaseManager_IsQueryPurchasesFinish());
        assertFalse(activity.PurchaseManager_IsExistQueryPurchases());
    }
}
