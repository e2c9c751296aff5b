/*
 * Stand-in for Google Play Billing's ProductDetails of a one-time product.
 */
package com.android.billingclient.api;

/**
 * Here getOneTimePurchaseOfferDetails() never returns null and there is no product type, while
 * Play Billing gives null for subscription products.
 */
public class ProductDetails
{
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String title, String description, String formattedPrice, String priceCurrencyCode)
    {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice, priceCurrencyCode);
    }

    public String getProductId()
    {
        return productId;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
    {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails
    {
        private final String formattedPrice;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, String priceCurrencyCode)
        {
            this.formattedPrice = formattedPrice;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice()
        {
            return formattedPrice;
        }

        public String getPriceCurrencyCode()
        {
            return priceCurrencyCode;
        }
    }
}
