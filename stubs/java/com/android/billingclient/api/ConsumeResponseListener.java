/*
 * Stand-in for Google Play Billing's ConsumeResponseListener (the billing service is not reachable here).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
