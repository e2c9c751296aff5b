/*
 * Stand-in for the Twitter kit's consumer key and secret (Twitter is not reachable here).
 */
package com.twitter.sdk.android.core;

/**
 * Here a null key or secret is accepted, while the kit throws IllegalArgumentException.
 */
public class TwitterAuthConfig
{
    final String consumerKey;
    final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret)
    {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
